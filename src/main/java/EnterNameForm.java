import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Name entry for a new high score. Keys 2-9 type their letters, repeated presses of the same key
 * within a second step through them; 0 types a space and the right soft key deletes. The left
 * soft key (OK) stores the name in TripleX.playerName and exits with -6.
 */
public class EnterNameForm extends TXCanvas {
  static private EnterNameForm instance = new EnterNameForm();
  private static final String[] letters = {
      " ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
  private static final int maxLength = 8;
  private static final long repeatTime = 1000;

  private String title;
  private Image image;
  private StringBuffer name;
  private int lastKey = -1;
  private int letterIndex;
  private long lastTime;

  public EnterNameForm() {
    super.buttons = new String[2];
    super.buttons[0] = "OK";
    super.buttons[1] = "DEL";
  }

  public static EnterNameForm getInstance() {
    return instance;
  }

  public void setInitValues(String title, Image image, String name) {
    this.title = title;
    this.image = image;
    this.name = new StringBuffer(name.trim());
    lastKey = -1;
  }

  protected void onStart() {
  }

  protected void onInit() {
  }

  protected void onDone() {
  }

  protected void onTick(long delay) {
    step();
    repaint();
  }

  protected void keyPressed(int keyCode) {
    long now = System.currentTimeMillis();
    if (keyCode == -6) {
      TripleX.playerName = name.toString();
      exit(-6);
    }
    else if (keyCode == -7) {
      if (name.length() > 0) name.setLength(name.length() - 1);
      lastKey = -1;
    }
    else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM1) {
      String keyLetters = letters[keyCode - Canvas.KEY_NUM0];
      // The same key again within a second changes the last letter instead of adding one.
      if (keyCode == lastKey && now - lastTime < repeatTime && name.length() > 0) {
        letterIndex = (letterIndex + 1) % keyLetters.length();
        name.setCharAt(name.length() - 1, keyLetters.charAt(letterIndex));
      }
      else if (name.length() < maxLength) {
        letterIndex = 0;
        name.append(keyLetters.charAt(0));
      }
      lastKey = keyCode;
      lastTime = now;
    }
    repaint();
  }

  protected void onPaint(Graphics g) {
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    g.setFont(f);
    g.setColor(255, 0, 0);
    g.drawString(title, getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
    if (image != null)
      g.drawImage(image, getWidth() / 2, 22, Graphics.TOP | Graphics.HCENTER);
    int y = getHeight() - 50;
    g.setColor(0xffffff);
    g.drawRect(10, y - 2, getWidth() - 21, f.getHeight() + 3);
    String text = name.toString();
    g.drawString(text, 14, y, Graphics.TOP | Graphics.LEFT);
    // The cursor after the last letter
    g.fillRect(14 + f.stringWidth(text), y + f.getHeight() - 2, 6, 2);
  }
}
