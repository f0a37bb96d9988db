/*
 * Scrollable text screen: setText wraps a string into lines no wider than 176 pixels, onPaint
 * draws them in red below a centred title band, and the inherited game loop calls onTick, which
 * applies held-key scrolling and asks for a repaint. Up and Down scroll once on press and then
 * repeat while held, and keyReleased clears both flags. The -6 soft key ends the loop through
 * exit, so start returns -6.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TXForm extends TXCanvas{
    /**
     * Created at class load; getInstance always returns this object, so setText replaces the text
     * on the one shared screen.
     */
    static private TXForm instance = new TXForm();
    final private int fontHeight=16;
    public static Image splashImage;
    public TXForm() {
        super.buttons = new String[1];
        super.buttons[0] = "OK";
    }

    /** Возвращает единственный экземпляр этого класса */
    public static TXForm getInstance()
    {
        return instance;
    }
    private int cursor = 0;

    public static void setImage(Image im)
    {
        splashImage = im;
    }

    int titleHeight;

    private int currentShift =0;
    private int imageHeight =0;
    /**
     * Line spacing in pixels; onPaint offsets lines by currentShift*shift/2, so each scroll step
     * moves the text 8 pixels.
     */
    final int shift = fontHeight;
    String itemName[] = new String[40];
    int   itemPosition[] = new int[40];
    int itemsNumber;
    String text;
    String title;

    private int   nbrDisplayableLines;
    static int   currentItem;
    private char  widestChar = 'W';
    Font  textFont;
    private int[] lineEndIndices = new int[40];
    private int   firstDisplayedLineIdx = 0;
    private int   lastDisplayedLineIdx = 0;
    private boolean editable = false;
    private int minCharsInLine;
    private int nbrOfChars;
    private StringBuffer textBuff;
    private int constraints;
    private final int screenWidth = 176;
    static boolean fl_up = false;
    static boolean fl_down = false;
    private long timeToScroll;
    /**
     * Milliseconds between repeated scroll steps while Up or Down is held; the first repeat waits
     * twice as long.
     */
    private final long scrollPouse = 250;
    int fontH=0;
    private int key;

    /**
     * Resets scrolling, then splits data into lines: each pass starts after the previous line's
     * stored end, finds the end with getLineEnd and copies that range into itemName, stopping when
     * a line ends on the last character. Any exception is swallowed, keeping the lines built so
     * far.
     */
    public void setText(String title, String data)
    {
        this.title = title;
        currentShift=0;

        titleHeight = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM).getHeight();

        currentItem = 0;
        itemsNumber = 0;

        text = data;

        fl_up = false;
        fl_down= false;
        try {

            textFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);

            nbrDisplayableLines = getHeight() / textFont.getHeight();
            minCharsInLine = getWidth() / textFont.charWidth(widestChar);
            nbrOfChars = text.length();
            // A line takes at least one character, so the text never has more lines than
            // characters.
            itemName = new String[nbrOfChars + 1];
            lineEndIndices = new int[nbrOfChars + 1];
            textBuff = new StringBuffer(nbrOfChars);
            if (text != null) {
               textBuff.insert(0, text);
                int endIdx   = -1;
                int lastIdx  = -1;
                lastDisplayedLineIdx = 0;
                // Разбиваем текст на строки по ширине экрана
                while( endIdx != (textBuff.length() - 1 ) ) {
                    lastIdx = getLineStart(lastDisplayedLineIdx);
                    endIdx  = getLineEnd(lastIdx);
                    lineEndIndices[lastDisplayedLineIdx] = endIdx;
                    char[] lineChars = new char[endIdx - lastIdx + 1];
                    textBuff.getChars(lastIdx, endIdx + 1, lineChars , 0);
                    String line = new String( lineChars );
                    itemName[itemsNumber]=line;
                    itemsNumber++;
                    lastDisplayedLineIdx++;
                }
            }

        }
        catch (Exception e) {

        }
    }
    protected void onStart() {

    }

    /**
     * step sets waitState to 0, so run calls serviceRepaints after this tick and the repaint is
     * drawn before the next sleep.
     */
    protected void onTick(long delay) {
        scrollRun();
        step();
        repaint();
    }

    protected void onInit() {
    }

    protected void onDone() {
    }
    protected void onPaint(Graphics g) {
        if (itemsNumber<=0) return;
        cursor++;
        g.setColor(0);
        g.fillRect(0,0,getWidth(),getHeight());

        // The clip keeps lines scrolled upward from drawing over the title band, which is painted
        // afterward.
        g.setClip(0,titleHeight+3,getWidth(),getHeight()-(titleHeight+3));
        g.setColor(0);
        g.fillRect(0,titleHeight+3,getWidth(),getHeight()-(titleHeight+3));

        for(int i =0;i<itemsNumber;i++)
        {
            
            g.setColor(255,0,0);
            // Line i is drawn at y = titleHeight+3+16i-8*currentShift; with currentShift 3 the
            // first line sits 24 pixels above the band's edge and is clipped away.
            g.drawString(itemName[i],2,(titleHeight+3-currentShift*shift/2)+i*shift, Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(0,0,getWidth(),getHeight());
        g.setColor(0);
        g.fillRect(0,0,getWidth(),titleHeight+3);
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));

            g.setColor(255,0,0);
            int texWid = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth(title);
            g.drawString(title, (getWidth()-texWid)/2, 1, Graphics.TOP | Graphics.LEFT);
            g.drawLine(0, titleHeight+2, getWidth(), titleHeight+2);

    }
    /**
     * Returns the index after the previous line's end; a single space there followed by a
     * non-space is skipped. Example: previous end 9, ' ' at 10, 'a' at 11 gives 11.
     */
    private int getLineStart( int lineIdx ) {
        int lineStart = 0;
        if( lineIdx > 0 ) {
            lineStart = lineEndIndices[lineIdx-1] + 1;
            int textLastIdx = textBuff.length() - 1;
            if( lineStart < textLastIdx && textBuff.charAt( lineStart ) == ' ' ) {
                if( lineStart+1 < textLastIdx && textBuff.charAt( lineStart+1 ) != ' ' ) {
                    lineStart++;
                }
            }
        }
        return lineStart;
    }
    /**
     * Adds character widths from lineStart until the total passes screenWidth, then steps back one
     * character so the line fits; a newline ends the line at once. If the break falls inside a
     * word, the end moves back to the last space after lineStart, which ends the line; a line with
     * no such space is cut mid-word.
     */
    private int getLineEnd(int lineStart) {
        int textLastIdx  = textBuff.length() - 1;
        int endOffset = lineStart;
        int lineWidth = 0;
        while( true ) {
            char ch = textBuff.charAt( endOffset );
            if( ch == '\n' ) {
                // перевод строки заменяем пробелом и заканчиваем строку на нем
                textBuff.deleteCharAt( endOffset );
                textBuff.insert( endOffset, ' ' );
                return endOffset;
            }
            lineWidth += textFont.charWidth( ch );
            if( lineWidth > screenWidth ) {
                endOffset--;
                break;
            }
            if( endOffset == textLastIdx ) break;
            endOffset++;
        }

        // don't end with a half-word at the end of line unless it is the only word in the line
        if( (endOffset < textLastIdx) && (textBuff.charAt( endOffset+1 ) != ' ') ) {
            int idx = endOffset;
            while( idx > (lineStart) ) {
                if( textBuff.charAt( idx ) == ' ' ) {
                    endOffset = idx;
                    break;
                }
                idx--;
            }
        }
        return endOffset;
    }
    private boolean lastLine( int lineIdx ) {
        return textBuff.length() == 0 || lineEndIndices[ lineIdx ] == textBuff.length() - 1;
    }

    /**
     * Runs every tick but acts at most once per scrollPouse; keyPressed pushes timeToScroll 500 ms
     * ahead so a held key repeats only after a pause.
     */
    private void scrollRun() {

        if (System.currentTimeMillis()-timeToScroll>0)
        {
         
          timeToScroll=System.currentTimeMillis()+scrollPouse;
          if (fl_up) scrollUp();
          else
          if (fl_down) scrollDown();

        }

    }
    private void scrollUp()
    {

          if (currentShift>0) currentShift--;
    }
    private void scrollDown()
    {
       // pos is the bottom of the last line plus a 10-pixel margin and the image height; scrolling
       // down stops once that fits above getHeight()-4.
       int pos=(titleHeight+3-currentShift*shift/2)+itemsNumber*shift + 10;
          if (splashImage!=null)
            pos+=splashImage.getHeight();
          if (pos>getHeight()-4)
            currentShift++;

    }
    /**
     * Left, Right and the other handled keys reach repaint; unhandled keys return without one.
     */
    protected void keyPressed(int i) {
        int key = getKeyAction( i );
        switch (key)
        {
           case -6:
                exit(key);
                break;
            case Canvas.UP:
                fl_up = true;
                fl_down= false;
                timeToScroll = System.currentTimeMillis()+scrollPouse*2;
                scrollUp();
                break;
            case Canvas.DOWN:
                fl_up = false;
                fl_down=true;
                timeToScroll = System.currentTimeMillis()+scrollPouse*2;
                scrollDown();
                
                break;
            case Canvas.LEFT:
                break;
            case Canvas.RIGHT:
                break;
            default:
                return;
        }
        repaint();
    }

    protected void keyReleased(int i)
    {
        key=0;
        fl_up = false;
        fl_down= false;
    }

   /**
    * Digits, star, pound and the raw codes -5, -6, -7 are returned unchanged; other codes go
    * through getGameAction, and a rejected code gives 0, which keyPressed ignores.
    */
   private int getKeyAction(int keyCode)
    {
        // цифровые и софт-клавиши возвращаем как есть
        if((keyCode ==Canvas.KEY_NUM0)||
           (keyCode ==Canvas.KEY_NUM1)||
           (keyCode ==Canvas.KEY_NUM2)||
           (keyCode ==Canvas.KEY_NUM3)||
           (keyCode ==Canvas.KEY_NUM4)||
           (keyCode ==Canvas.KEY_NUM5)||
           (keyCode ==Canvas.KEY_NUM6)||
           (keyCode ==Canvas.KEY_NUM7)||
           (keyCode ==Canvas.KEY_NUM8)||
           (keyCode ==-6)||
           (keyCode ==-7)||
           (keyCode ==-5)||
           (keyCode ==Canvas.KEY_NUM9)||
           (keyCode ==Canvas.KEY_STAR)||
           (keyCode ==Canvas.KEY_POUND)||
           (keyCode ==Canvas.KEY_NUM8))
               return keyCode;

        int keyAction = 0;

        try {
            keyAction = getGameAction(keyCode);
        }
        catch (IllegalArgumentException ie) {
        }

        return keyAction;
    }


}
