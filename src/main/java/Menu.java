/*
 * Runs a menu screen built from horizontal slices of shared images, with several levels of items
 * that slide into and out of view. Each level is an array of Item, linked to other levels by
 * children and parent. The current level is menuItems, and element 0's selected field holds the
 * cursor for that whole level. A key press sets nextItems (open another level) or callID (leave
 * with a result). onTick then slides the rows off sideways, swaps levels or calls exit(callID),
 * and onStart resets the positions so the new level rises in from below. Positions are fixed-point
 * with 8 fraction bits.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu extends TXCanvas {
	public static final int IDC_STARTGAME		= 0;
	public static final int IDC_OPTIONS			= 1;
	public static final int IDC_EXIT			= 2;
	public static final int IDC_NEWGAME			= 3;
	public static final int IDC_SELECTLEVEL		= 4;
	public static final int IDC_LEVEL1			= 5;
	public static final int IDC_LEVEL2			= 6;
	public static final int IDC_LEVEL3			= 7;
	public static final int IDC_ABOUT			= 8;
	public static final int IDC_CREDITS			= 9;
	public static final int IDC_CONTINUE		= 10;
	public static final int IDC_RESTART			= 11;
	public static final int IDC_EXITMENU		= 12;
	public static final int IDC_HIGHSCORE		= 13;
	public static final int IDC_HELP			= 14;
	public static final int IDC_DIFFICULTY		= 15;
	public static final int IDC_NORMAL			= 16;
	public static final int IDC_ADVANCED		= 17;
	public static final int IDC_XXXTREME		= 18;
	public static final int IDC_RECORD1			= 19;
	public static final int IDC_RECORD2			= 20;
	public static final int IDC_RECORD3			= 21;
	public static final int IDC_RECORD0			= 22;
	public static final int IDC_FULLGAME		= 23;
	public static final int IDC_LEVELS			= 24;
	public static final int IDC_EXITBACK		= 25;
	public static final int IDC_INGAMEHELP		= 26;

	/**
	 * One menu entry: an image index in TripleX.imageItems, a crop range for the selected state, a
	 * crop range for the normal state, an optional header crop, and links to other levels.
	 */
	public class Item {		
		/**
		 * The range xS..xN is the selected crop and xN..xEnd is the normal crop. For example, (0,
		 * 93, 185) gives a selected slice at x 0 with width 93 and a normal slice at x 93 with
		 * width 92.
		 */
		public Item( int xS, int xN, int xEnd, int image, int id ) {
			this.xS = xS;
			this.wS = (xN - xS);
			this.xN = xN;
			this.wN = (xEnd - xN);
			this.image = image;
			this.ID = id;
			this.addImage = -1;
		}
		/**
		 * Level opened by FIRE or goNext; null makes the item a leaf that ends the menu with its
		 * ID.
		 */
		public Item[] children;
		/**
		 * Set only on element 0 of a level; it is the level that key -7 returns to, and it
		 * supplies the header.
		 */
		public Item[] parent;
		public int image;
		public int xN;					// Normal item coord/width
		public int wN;											
		public int xS;					// Selected item coord/width 
		public int wS;							
		public int xH = -1;				// Header coord/width
		public int wH = -1;						
		public int numberH = 0;			// Header image number		
		
		public int ID = 0;
		
		/**
		 * When not -1, this image is drawn instead of image while the item is not selected, using
		 * the normal crop.
		 */
		public int addImage;
		/**
		 * Meaningful only on element 0, where it is the highlighted index of the whole level.
		 */
		public int selected;
	}

	public Item[] menuItems;
	/**
	 * A non-null value makes onTick slide the current level out and then show this one.
	 */
	private Item[] nextItems;
	/**
	 * -1 means no result is pending; any other value is passed to exit() once the slide-out
	 * finishes.
	 */
	private int callID = -1;
	
	public Item[] mainMenuItems;
	public Item[] begMenuItems;
	public Item[] ingameMenuItems;
	public Item[] stMenuItems;
		
	private static Menu instance = new Menu();
	private int menuItemsY;
	private int menuItemsX;
	private int menuHeaderX;
	private int menuHeaderY;
	/**
	 * Rows whose index parity equals this value slide left, and the others slide right. onStart
	 * flips it, so consecutive levels split in opposite directions.
	 */
	private int leftRowParity;
	
	/**
	 * Pixels per second. onTick converts them to fixed point per tick: at tDelta 50 ms,
	 * 50*512<<8/1000 = 6553, about 25.6 pixels.
	 */
	private final int menuItemsVSpeed = 512;	// Scrolling Y velocity
	private final int menuItemsHSpeed = 512;	// Scrolling X velocity
	private final int menuHeaderVSpeed = 64;	// Scrolling header Y velocity
	private final int menuHeaderHSpeed = 512;	// Scrolling header X velocity
	
	/**
	 * Deadline in milliseconds for the key sequence handled under KEY_NUM9.
	 */
	private long timeToPressNine;			
	private boolean starPressed = false;
	private boolean eraseBkgnd = true;
	/**
	 * onPaint draws nothing until onInit sets this; onDone clears it.
	 */
	private boolean initialized = false;
	
	public static Menu getInstance() {
		return instance;
	}
	
	/**
	 * Assumes every row is as tall as the first item's image plus a 4 pixel gap, matching the step
	 * in onPaint. For example, 4 rows of a 20 pixel image give 96. When imageItems[0] is null, it
	 * uses 16 per row.
	 */
	protected int getItemsHeight() {
		if (TripleX.imageItems[0] == null) {
			return menuItems.length * 16;
		}
		return menuItems.length * (TripleX.imageItems[menuItems[0].image].getHeight() + 4);
	}
	
	/**
	 * Builds every level once and links them. The menu starts at the main level.
	 */
	public Menu() {
		Item[] arr = {
	     		new Item( 0, 93,  185,  0, IDC_STARTGAME ),
	     		new Item( 0, 66,  132,  1, IDC_OPTIONS	),
	     		new Item( 0, 37,  73,   2, IDC_HELP	),
	     		new Item( 0, 33,  64,  17, IDC_EXIT		)
	     	};
		// The normal state of this entry draws addImage from x 0, so the normal crop is overridden
		// after construction.
		arr[0].addImage = 21;
		arr[0].xN = 0;
		arr[0].wN = 93;

	     	// The fourth entry's selected crop starts at 102, so it is cut from the middle of its
	     	// image.
	     	Item[] stArr = {
	     		new Item( 0, 64,  128, 18, IDC_NEWGAME			),
	     		new Item( 0, 81,  160,  4, IDC_SELECTLEVEL		),
	     		new Item( 0, 78,  156,  7, IDC_HIGHSCORE		),
	     		new Item( 102, 128,  153,  6, IDC_EXITBACK		)
	     	};
	     	
	     	Item[] subArr = {
	     		new Item( 0, 115,  228, 11, IDC_LEVEL1	),
	     		new Item( 0, 112,  222, 12, IDC_LEVEL2 	),
	     		new Item( 0, 102,  202, 13, IDC_LEVEL3)};
			subArr[0].addImage = 23;
			subArr[0].xN = 0;
			subArr[0].wN = 114;
			subArr[1].addImage = 24;
			subArr[1].xN = 0;
			subArr[1].wN = 111;
			subArr[2].addImage = 22;
			subArr[2].xN = 0;
			subArr[2].wN = 100;

		Item[] subScore = {
	     		new Item( 0, 115,  228, 11, IDC_RECORD1	),
	     		new Item( 0, 112,  222, 12, IDC_RECORD2  ),
	     		new Item( 0, 102,  202, 13, IDC_RECORD3  )};
			subScore[0].addImage = 23;
			subScore[0].xN = 0;
			subScore[0].wN = 114;
			subScore[1].addImage = 24;
			subScore[1].xN = 0;
			subScore[1].wN = 111;
			subScore[2].addImage = 22;
			subScore[2].xN = 0;
			subScore[2].wN = 100;
	     	
	     	
	     	final Item[] optArr = {
	     		new Item( 0, 51,  102, 20, IDC_NORMAL	),
	     		new Item( 0, 66,  130,  9, IDC_ADVANCED	),
	     		new Item( 0, 63,  126, 10, IDC_XXXTREME	)
	     	};

	     	Item[] difArr = {
	     		new Item( 0, 68,  136,  8, IDC_DIFFICULTY	),
	     		new Item( 0, 41,  82, 3, IDC_ABOUT	)
	     	};

	     	// This level has no parent, so key -7 leaves from it with IDC_EXIT rather than going
	     	// back.
	     	Item[] ingameArr = {
	     		new Item( 0, 60,  120, 5, IDC_CONTINUE	),
	     		new Item( 0, 51,  102, 6, IDC_RESTART	),
	     		new Item( 0, 31,  61, 19, IDC_INGAMEHELP),	     		
	     		new Item( 102, 128,  153, 6, IDC_EXITMENU  )
	     	};

	     	Item[] scoreEditArr = {
	     		new Item( 0, 67,  129, 14, IDC_FULLGAME	),
	     		new Item( 0, 43,  83, 16, IDC_LEVELS	)
	     	};

	     	// IDC_STARTGAME and IDC_OPTIONS equal 0 and 1, so they also index arr. The header
	     	// fields are drawn above a child level whose parent entry is this item.
	     	arr[IDC_STARTGAME].xH = 0;
	     	arr[IDC_STARTGAME].wH = 92;
	     	arr[IDC_STARTGAME].numberH = 0;
	     	
	     	arr[IDC_OPTIONS].xH = 0;
	     	arr[IDC_OPTIONS].wH = 67;
	     	arr[IDC_OPTIONS].numberH = 1;
	     	
	     	stArr[1].xH = 0;
	     	stArr[1].wH = 81;
	     	stArr[1].numberH = 4;
	     	
	     	stArr[2].xH = 0;
	     	stArr[2].wH = 78;
	     	stArr[2].numberH = 7;
	     	   	 	
	     	scoreEditArr[1].xH = 0;
	     	scoreEditArr[1].wH = 78;
	     	scoreEditArr[1].numberH = 7;
	     	   	 		     	 	
	     	difArr[0].xH = 0;
	     	difArr[0].wH = 68;
	     	difArr[0].numberH = 8;	     	 	
	     	
	     	// Only element 0 of each child array gets a parent, because onPaint, onTick and key -7
	     	// read the link only from there.
	     	scoreEditArr[0].parent = stArr;
	     	stArr[0].parent = arr;
	     	subArr[0].parent = stArr;
	     	difArr[0].parent = arr;
	     	optArr[0].parent = difArr;
	     	subScore[0].parent = scoreEditArr;
	     	
	     	// Any item with no children here is a leaf.
	     	arr[IDC_STARTGAME	].children = stArr;
	     	arr[IDC_OPTIONS		].children = difArr;
	     	stArr[1].children = subArr;
	     	difArr[0].children = optArr;
	     	stArr[2].children = scoreEditArr;
	     	scoreEditArr[1].children = subScore;

		    
	     	mainMenuItems = arr;
	     	ingameMenuItems = ingameArr;
	     	stMenuItems = stArr;
	
	     	menuItems = arr;
	     	
		}
			
		/**
		 * Puts the rows just below the screen (screen height plus items height) and the header
		 * half a screen width to the left, ready to slide in.
		 */
		protected void onStart() {
			menuItemsX = 0;
			
			menuItemsY = (getHeight() + getItemsHeight()) << 8;
			menuHeaderX = -getWidth() << 7;
			leftRowParity = ~leftRowParity & 1;
			menuHeaderX = -getWidth() << 7;
			menuHeaderY = 0;
			
			// Sets the deadline 4 seconds in the past so the key-sequence window starts closed.
			timeToPressNine = System.currentTimeMillis() - 4000;
			
			// On the difficulty level, the cursor starts at the stored difficulty.
			if (menuItems[0].ID == IDC_NORMAL)
				menuItems[0].selected = TripleX.difLevel;
		}

		protected void onInit() {
			initialized = true;
		}

		protected void onDone() {
			initialized = false;
		}

		/**
		 * Clips each row to its crop width and draws the image shifted left by the crop start, so
		 * only that slice appears, centred horizontally.
		 */
		protected void onPaint(Graphics g) {
			if (!initialized) {
				return;
			}
			int pcX = g.getClipX();
			int pcY = g.getClipY();
			int pcWidth = g.getClipWidth();
			int pcHeight = g.getClipHeight();
			
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			g.drawImage(TripleX.imageMenu, getWidth() / 2, -2, Graphics.TOP | Graphics.HCENTER );
			
			Image menuItem;
			int xItem,yItem, wItem;
			
			int sel = menuItems[0].selected;
			
			yItem = menuItemsY / 256; 
			
			for (int i = 0; i < menuItems.length; i++) {
				Item item = menuItems[i];
				menuItem = TripleX.imageItems[item.image];
				int xD = menuItemsX / 256;
				
				// During slide-out, menuItemsX grows, so even and odd rows move in opposite
				// directions.
				if ((i & 1) == leftRowParity) 
					xD = -xD;
				
				if (sel == i) {
					wItem = item.wS;
					xItem = item.xS;
				} else {
					wItem = item.wN;
					xItem = item.xN;
					if (item.addImage != -1) {
						menuItem = TripleX.imageItems[item.addImage];
					}
				}
				// With maxLevel below 2, the level-select row shows image 15 with a fixed width of
				// 81, whatever its selection state.
				if (TripleX.maxLevel < 2  && item.ID == IDC_SELECTLEVEL ) {
					// level selection is shown with its locked image until enough levels are open
					int tWidth = 81;
					int tLeft = 0;
					int tX = xD + (getWidth() - tWidth) / 2;
					Image lockedItem = TripleX.imageItems[15];
					g.setClip(tX, yItem, tWidth, lockedItem.getHeight());					
					g.drawImage(lockedItem, tX - tLeft, yItem, Graphics.LEFT | Graphics.TOP );											
				} else {
					int dX = xD + (getWidth() - wItem) / 2; 
					g.setClip(dX, yItem, wItem, menuItem.getHeight());					
					g.drawImage(menuItem, dX - xItem, yItem, Graphics.LEFT | Graphics.TOP );
				}
				// Advances by the drawn image's height plus 4, the same step that getItemsHeight
				// assumes.
				yItem += menuItem.getHeight() + 4;
			}
			// Sub-levels show a header: the crop of the entry that is selected in the parent
			// level.
			if (menuItems[0].parent != null) {
				int headerDY = 12;

				
				// The two score levels draw two caption lines and move the header up to y 4.
				if (menuItems[0].ID == IDC_FULLGAME || menuItems[0].ID == IDC_RECORD1) {
					g.setClip(0, 0, getWidth(), getHeight() );
					headerDY = 4;
					g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					g.drawString("menuItemsX " + (menuItemsX / 256), 0, 0, Graphics.TOP | Graphics.LEFT);					
					g.setColor(0xffffff);
					if (menuItems[0].ID == IDC_FULLGAME) {						
						g.drawString("Select full game", getWidth() / 2, 21 , Graphics.TOP | Graphics.HCENTER);
						g.drawString("or separate levels", getWidth() / 2, 21 + 13 , Graphics.TOP | Graphics.HCENTER);
					} else {
						g.drawString("Select a level", getWidth() / 2, 21 , Graphics.TOP | Graphics.HCENTER);
						g.drawString("to view scores", getWidth() / 2, 21 + 13 , Graphics.TOP | Graphics.HCENTER);
					}
				}
				
				
				
				Item item = menuItems[0].parent[menuItems[0].parent[0].selected];

				
				if (item.xH != -1) {				
					int hX = menuHeaderX / 256;
					int dX = hX + (getWidth() - item.wH) / 2;
					menuItem = TripleX.imageItems[item.numberH];
					g.setClip(dX, headerDY, item.wH, menuItem.getHeight());
					// menuHeaderY drops during slide-out, so the header moves up while the clip
					// stays put.
					g.drawImage(menuItem, dX - item.xH, headerDY + (menuHeaderY / 256), Graphics.LEFT | Graphics.TOP );
				}								
			}			
			// Restores the caller's clip, since every row changed it.
			g.setClip(pcX, pcY, pcWidth, pcHeight);
			eraseBkgnd = true;
		}
			
		protected void keyPressed(int key) {
			int keyCode = getKeyAction(key);
			boolean	requestRepaint = false;
			
			switch (keyCode) {    
			// Wraps around and skips the level-select row while it is locked. This relies on the
			// level having some other item.
			case DOWN:
				{	
					int sel = menuItems[0].selected;
					do {
						sel++;
						if (sel >= menuItems.length) {
							sel = 0;
						}
					} while ((TripleX.maxLevel < 2 && menuItems[sel].ID == IDC_SELECTLEVEL));
					menuItems[0].selected = sel;					
					eraseBkgnd = false;					
					repaint();
				}
				break;
			case UP:    
				{
					int sel = menuItems[0].selected;					
					do {
						sel--;
						if (sel < 0) {
							sel = menuItems.length - 1;
						}
					} while ((TripleX.maxLevel < 2 && menuItems[sel].ID == IDC_SELECTLEVEL));
					menuItems[0].selected = sel;					
					eraseBkgnd = false;					
					repaint();
				}
				break;
			case FIRE:
				// Unlike goNext, a leaf here always sets callID, even on the difficulty level.
				nextItems = menuItems[menuItems[0].selected].children;			
				clearCommands();
				if (nextItems == null) {
					callID = menuItems[menuItems[0].selected].ID;
				}
				step();
				repaint();				
				break;
			// On the main or in-game level, this leaves with IDC_EXIT. Elsewhere it returns to the
			// parent, and it does nothing when there is none.
			case -7: 
				if (menuItems == ingameMenuItems || menuItems == mainMenuItems) {
					callID = IDC_EXIT;
					requestRepaint = true;
				} else {
					nextItems = menuItems[0].parent;
					if (nextItems != null) {
						clearCommands();
						requestRepaint = true;
					}
				}
				if (requestRepaint) {
					step();
					repaint();
				}								 
				break;
			case -6:
				goNext();
				break;
			// soundOn toggles between 0 and 1.
			case KEY_POUND:
				TripleX.soundOn = (1 - TripleX.soundOn);
				if (TripleX.soundOn == 0) {
					TripleX.stopSound();
				} else {
					TripleX.playSound(0);
				}
				break;
			// A KEY_NUM9 press opens a 5 second window. Inside it, KEY_NUM0 on IDC_NEWGAME sets
			// starPressed. After that, KEY_NUM9 or KEY_NUM7 on IDC_NEWGAME leaves with callID
			// IDC_LEVEL2 or IDC_LEVEL3.
			case KEY_NUM9:
				// A press outside the window, or before KEY_NUM0, opens a new 5 second window. A
				// press after KEY_NUM0 acts only on IDC_NEWGAME.
				if (timeToPressNine > System.currentTimeMillis()) {
					if (starPressed) {
						if (menuItems[menuItems[0].selected].ID == IDC_NEWGAME) {
							clearCommands();
							if (nextItems == null) {
								callID = IDC_LEVEL2;								
							}
							step();
							repaint();
						}
					} else {
						timeToPressNine = System.currentTimeMillis() + 5000;
					}
				} else {
					timeToPressNine = System.currentTimeMillis() + 5000;
				}
				break;
			// Number keys 1 to 4 jump to that row and then act like key -6. KEY_NUM2 refuses a
			// locked level-select row.
			case KEY_NUM1:
				menuItems[0].selected = 0;
				eraseBkgnd = false;					
				repaint();
				goNext();
				break;
			case KEY_NUM2:
				if (menuItems.length > 1 && (TripleX.maxLevel >= 2 || menuItems[1].ID != IDC_SELECTLEVEL)) {
					menuItems[0].selected = 1;
					eraseBkgnd = false;					
					repaint();
					goNext();
				}
				break;
			case KEY_NUM3:
				if (menuItems.length > 2) {
					menuItems[0].selected = 2;
					eraseBkgnd = false;					
					repaint();
					goNext();
					}
				break;
			case KEY_NUM4:
				if (menuItems.length > 3) {
					menuItems[0].selected = 3;
					eraseBkgnd = false;					
					repaint();
					goNext();
				}
				break;
			case KEY_NUM7:
				if (timeToPressNine > System.currentTimeMillis()) {
					if (menuItems[menuItems[0].selected].ID == IDC_NEWGAME && starPressed) {
						clearCommands();
						if (nextItems == null) {
							callID = IDC_LEVEL3;
						}
						step();
						repaint();
					}					
				}
				break;
			case KEY_NUM0:
				if (timeToPressNine > System.currentTimeMillis() && menuItems[menuItems[0].selected].ID == IDC_NEWGAME) {
					starPressed = true;
				}
				break;
			default:
				break;
			}
		}
	
		/**
		 * Finds the next step for the highlighted item. A leaf on the difficulty level stores the
		 * index in TripleX.difLevel and returns to the parent instead of leaving. Entering that
		 * level preselects the stored difficulty.
		 */
		private void goNext() {
			nextItems = menuItems[menuItems[0].selected].children;
			if (nextItems == null) {				
				if (menuItems[0].ID == IDC_NORMAL) {
					nextItems = menuItems[0].parent;					
					TripleX.difLevel = menuItems[0].selected;
				} else {
				
					callID = menuItems[menuItems[0].selected].ID;
				}
			} else {
				if (nextItems[0].ID == IDC_NORMAL)
					nextItems[0].selected = TripleX.difLevel;
			}
			// Labels are hidden while the rows move; updateCommands restores them when the
			// slide-in ends.
			clearCommands();
			step();
			repaint();
		}
		
		protected void onTick(long tDelta) {
			// Top band reserved above the rows. It grows by one image height when a header is
			// shown, using image 0's height.
			int headerHeight = 26;
			
			if (!TripleX.soundIsPlaying(0)) {
				TripleX.playSound(0);
			}
			if (menuItems[0].parent != null) {
				Item item = menuItems[0].parent[menuItems[0].parent[0].selected];
				if (item != null && item.xH != -1) {
					headerHeight += TripleX.imageItems[0].getHeight();						
				}
			}
			
			// Centres the rows below the band. For example, with screen height 208, band 26 and
			// items 96: 26 + (208-26-96)/2 = 69, or 17664 in fixed point.
			int y = (headerHeight + (getHeight() - headerHeight - getItemsHeight()) / 2) << 8;
					
			// Slide-in phase: the rows rise and the header moves right, each clamped to its
			// target.
			if (nextItems == null && callID == -1 && (menuItemsY > y || menuHeaderX < 0)) {	
				
				menuItemsY -= (int)((tDelta * menuItemsVSpeed << 8) / 1000);
				menuHeaderX += (int)((tDelta * menuHeaderHSpeed << 8)/ 1000);
				if (menuItemsY < y) {
					menuItemsY = y;
				}
				if (menuHeaderX > 0) {
					menuHeaderX = 0;
				}
				step();
				if (menuItemsY == y && menuHeaderX == 0) {					
					updateCommands();
				}			
			} else {
				// Slide-out phase: once menuItemsX reaches a full screen width, it either exits
				// with callID or swaps in nextItems and restarts through onStart.
				if (nextItems != null || callID != -1) {					
					if (menuItemsX >= (getWidth() << 8)) {
						if (callID != -1) {
							exit(callID);
							// Cleared so that a later return to this screen does not exit at once.
							// The return also skips this tick's repaint.
							callID = -1;
							return;
						} else {
							menuItems = nextItems;
							nextItems = null;
						}					
						onStart();
					} else {
						menuItemsX += (int)((tDelta * menuItemsHSpeed << 8) / 1000);
						menuHeaderY -= (int)((tDelta * menuHeaderVSpeed << 8) / 1000);
						if (menuItemsY < y) {
							menuItemsY = y;
						}
					}
					if (TripleX.getInstance() != null) {				
						step();
					}					
				}
			}
			repaint();
		}

		/**
		 * The second soft-key label is BACK on sub-levels and the in-game level, and EXIT on the
		 * main level.
		 */
		void updateCommands() {
			if (menuItems[0].parent != null || menuItems == ingameMenuItems) {
				buttons = new String[2];
				buttons[0] = "SELECT";
				buttons[1] = "BACK";				
			} else {
				buttons = new String[2];
				buttons[0] = "SELECT";
				buttons[1] = "EXIT";				
			}
		}

		void clearCommands() {
			buttons = null;
		}
		
		/**
		 * The listed codes pass through unchanged. Others go through getGameAction, and a code it
		 * rejects becomes 0, which matches no case in keyPressed.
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
}
