/*
 * Full-screen splash: onPaint draws splashImage centred on bkgColor with an optional two-line
 * connecting message, and the inherited loop repaints each tick. With setTime the loop exits with
 * code 7 once the deadline passes; otherwise a NEXT button is shown and the -6 soft key exits with
 * -6. onDone clears the image, colour, timer and text flag, so each showing must set them again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TXSplash extends TXCanvas{
    static private TXSplash instance = new TXSplash();
    private int cursor = 0;
    private boolean isTimeSet = false;
    private long timeForShow = 0;
    private int bkgColor;

    public TXSplash() {
        bkgColor = 0; // by default - black
    }

    /** Возвращает единственный экземпляр этого класса */
    public static TXSplash getInstance()
    {
        return instance;
    }

    public static Image splashImage;
    public void setImage(Image im)
    {
        splashImage = im;
    }

    public void setColor(int _bkgColor) {
        bkgColor = _bkgColor;
    }

    private boolean isText = false;

    public void setText() {
        isText = true;
    }

    /**
     * The deadline counts from this call, not from start, so time spent before the screen appears
     * is included.
     */
    public void setTime(long time) {
        isTimeSet = true;
        timeForShow = time + System.currentTimeMillis();
    }

    protected void onStart() {
    }

    protected void onTick(long delay) {
        step();
        repaint();
        if (isTimeSet && timeForShow < System.currentTimeMillis())
            { exit(7); }
    }

    /**
     * Only makes this screen current; the loop itself runs from start.
     */
    public final void startNew() {
        Display.getDisplay(TripleX.getInstance()).setCurrent(this);
    }

    /**
     * A timed splash leaves buttons as it was.
     */
    protected void onInit() {
        if (!isTimeSet) {
            super.buttons = new String[1];
            super.buttons[0] = "NEXT";
        }
    }

    protected void onDone() {
        isTimeSet = false; 
        splashImage = null;
        bkgColor = 0; // black
        isText = false;
    }
    protected void onPaint(Graphics g) {
        // Without an image nothing is drawn here, though drawButtons still runs after onPaint.
        if (splashImage == null) return;
        cursor++;
        g.setColor(bkgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (isText) {
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            g.drawString("Now connecting", getWidth()/2, getHeight() - 24, Graphics.TOP | Graphics.HCENTER);
            g.drawString("to network...", getWidth()/2, getHeight() - 12, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
        }       

    }
    /**
     * Only the -6 code ends the screen; other keys are ignored.
     */
    protected void keyPressed(int i) {
        if (getKeyAction(i) == -6) {
            exit(-6);
        }
    }

     /**
      * Digits, star, pound and -5, -6, -7 pass unchanged; other codes go through getGameAction,
      * with 0 for rejected ones.
      */
     private int getKeyAction(int keyCode)
    {
        // цифровые и софт-клавиши возвращаем как есть
        if ((keyCode ==Canvas.KEY_NUM0)||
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
