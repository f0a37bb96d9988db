/*
 * Shows one of four five-row high-score tables with a title bar and a footer. SetValues must be
 * called before painting: it sets the title, the highlighted row and the table, and decides
 * between a champion banner and a new-place footer. onTick steps and repaints every tick, and each
 * paint advances champCounter, which drives the banner animation. Key -6 leaves the screen through
 * exit.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class Score extends TXCanvas {
	public String defaultName;
	String title;
	private int score;
	private final int N_SCORES = 5;
	/**
	 * Static, so every instance shares the values. SetValues replaces them with new arrays of
	 * zeros and nulls.
	 */
	static int[] highScore;
	static String[] scoreName;
	/**
	 * Highlighted row; a negative value draws every row in the strong style.
	 */
	int selIndex;
	private RecordStore recordStore = null;
	public String lastEnteredName = "Player";
	private static Score instance = new Score();
	boolean isChampion;
	/**
	 * Paints since SetValues; it times the champion banner.
	 */
	private int champCounter;
	boolean isPlace;
	int cursor;
	int tableNumber = 0;
	/**
	 * Indexed by tableNumber, so that value must be 0 to 3.
	 */
	private final String[] tableTitle = {"TRIPLE THREAT", "PROVE YOURSELF", "YELENA'S HERO", "SHOWDOWN"}; 
	
	public Score() {
		buttons = new String[1];
		buttons[0] = "NEXT";
	}
			
	public static Score getInstance() {
		return instance;
	}
	
	/**
	 * An index of 0 with enterScore shows the champion banner, and an index from 1 to 4 shows a
	 * "New #n Result" footer. Any other index shows neither, and the footer shows the table title
	 * instead.
	 */
	public void SetValues(String aTitle, int aSelIndex, boolean enterScore, int aTableNumber) {
			defaultName = new String("Player");
			title = aTitle;
			tableNumber = aTableNumber;
			highScore = new int[N_SCORES];
			scoreName = new String[N_SCORES];
			isChampion = false;
			isPlace = false;
			champCounter = 0;
			selIndex = aSelIndex;
			if (selIndex == 0 && enterScore) {
				isChampion = true;
			} else if (selIndex > 0 && selIndex < N_SCORES && enterScore) {
				isPlace = true;
			}
	}

	protected void onStart() {
	}
	
	protected void onTick(long elapsed) {
		step();
		repaint();		
	}
	
	protected void onInit() {	}

	protected void onDone() { }

	/**
	 * Only key -6 is handled, and its code is passed to exit.
	 */
	protected void keyPressed(int key) {
		int keyCode = getKeyAction(key);
		switch (keyCode) {
		case -6:
			exit(keyCode);
			break;    
		}
	}
	
	/**
	 * Same mapping as in Menu: the listed codes pass through, and others are mapped by
	 * getGameAction or become 0.
	 */
	private int getKeyAction(int keyCode)
	{
		// number keys and soft/select keys are passed through as raw key codes
		switch (keyCode) {
		case KEY_NUM0: 
		case KEY_NUM1: 
		case KEY_NUM2: 
		case KEY_NUM3: 
		case KEY_NUM4: 
		case KEY_NUM5: 
		case KEY_NUM6: 
		case KEY_NUM7: 
		case KEY_NUM8: 
		case -6:
		case -7:
		case -5:
		case KEY_STAR:
		case KEY_POUND:
		case KEY_NUM9:
			return keyCode;
		}

		int result = 0;
		try {
			result = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}

		return result;
	}

	/**
	 * champCounter grows once per paint, so the banner's speed follows the repaint rate.
	 */
	protected void onPaint(Graphics g) {
		champCounter++;
		int cX = 0;
		int cY = 0;
		int width = this.getWidth();
		int height = this.getHeight();
		int fH;

		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE);
		g.setFont(font);
		cX = 0; 
		cY = 0;
		fH = g.getFont().getHeight() + 8;
		g.setColor(0);
		g.fillRect(cX, cY, width, fH);
		cX = width / 2;
		cY = 5;
		g.setColor(0xff0000);			
		if (isChampion) {
			// Counts 1 to 11 show "New Champion" only where count % 4 < 2 (1, 4, 5, 8, 9), which
			// makes it blink. Counts 12 to 19 show "First Place", and from 21 on the title is
			// shown.
			if (champCounter % 4 < 2 && champCounter < 12) {
				g.drawString("New Champion", cX, cY, Graphics.HCENTER | Graphics.TOP);
			} else 
			if (champCounter >= 12 && champCounter < 20) {
				g.drawString("First Place", cX, cY, Graphics.HCENTER | Graphics.TOP);
			} else 
			if (champCounter > 20) {
				g.drawString(title, (width - g.getFont().stringWidth(title)) / 2, cY, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.drawString(title, (width - g.getFont().stringWidth(title)) / 2, cY, Graphics.LEFT | Graphics.TOP);
		}		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setColor(0);
		g.setFont(font);
		g.drawLine(0, 0, width, 0);
		g.drawLine(0, fH, width, fH);
		// Five rows of font height plus 4 pixels each give 5h + 20, so the vertical rules end at
		// the last row's bottom line.
		g.drawLine(0, fH + g.getFont().getHeight() * 5 + 10 * 2, 0, 0);
		g.drawLine(width / 2 + 2, fH + g.getFont().getHeight() * 5 + 10 * 2, width / 2 + 2, fH);
		g.drawLine(width - 1, fH + g.getFont().getHeight() * 5 + 10 * 2, width - 1, 0);
		cX = 2;
		cY = fH;
		for (int i = 0; i < N_SCORES; i++) {
			// A small square is filled in white at the left of the row, then the text colour and
			// font are set: black bold for highlighted rows, grey plain for the rest.
			if ( selIndex < 0 || selIndex == i) {
				g.setColor(0xffffff);
				g.fillRect(cX, cY + 2, 2, 2);
				g.setColor(0);
				font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);				
			} else {				
				g.setColor(0xffffff);
				g.fillRect(cX, cY + 2, 2, 2);
				g.setColor(0x555555);
				font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);				
			}
			g.setFont(font);
			String scoreText = "" + highScore[i];
			// Right-aligns the score, leaving a margin of cX + 1 = 3 pixels.
			g.drawString(scoreText, width - (g.getFont().stringWidth(scoreText)) - 1 - cX, cY + 2, Graphics.LEFT | Graphics.TOP);
			g.drawString(scoreName[i], cX, cY + 2, Graphics.LEFT | Graphics.TOP);
			cY = cY + g.getFont().getHeight();						
			cY += 4;
			g.setColor(0x000000);			
			g.drawLine(0, cY, width , cY);
		}
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE);
		g.setFont(font);
		g.setColor(0x000000);			
		// The footer fills everything from the last row's line to the bottom of the screen.
		g.fillRect(0, cY, width + 1, getHeight() - cY);
		g.setColor(0xff0000);
		if (isPlace) {
			g.drawString("New #" + (selIndex + 1) + " Result", (width - g.getFont().stringWidth("New #" + (selIndex + 1) + " Result")) / 2, cY + 9, Graphics.LEFT | Graphics.TOP);										
		} else {
			g.drawString(tableTitle[tableNumber], (width - g.getFont().stringWidth(tableTitle[tableNumber])) / 2, cY + 9, Graphics.LEFT | Graphics.TOP);
		}			
	}

}
