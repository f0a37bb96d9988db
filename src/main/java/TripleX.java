/*
 * Runs the MIDlet: a worker thread shows two logo splashes, loads five sounds and 73 images behind
 * a progress canvas, restores saved scores and settings from a record store, then loops over the
 * main menu. Choosing a game builds a random road in preparePath and hands control to the in-game
 * canvas through tick(), which reacts to each result code by advancing levels, showing forms or
 * recording a high score. Level, difficulty, score, player name, enemies and sounds are static
 * fields shared with other classes, while the road segments are reached through getSegInfo().
 * save_game and load_game use the same field order, so they must change together. quit() saves and
 * then clears the instance, which ends the menu loop in run().
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TripleX extends MIDlet implements Runnable {
  TXForm form;
  TXSplash splash;
  /**
   * One entry per road segment, rebuilt by preparePath for each level; its length drops by 50 per
   * level.
   */
  private TXSegInfo[] segInfo;
  /**
   * Enemies of levels 2 and 3 (levelNumber 1 and 2); null until preparePath runs for one of those
   * levels, and a level-3 road reuses an existing array.
   */
  public static TXEnemyObject[] enemy;
  /**
   * Set only when preparePath builds the road for levelNumber 2.
   */
  public static TXBoatObject boat;
  public boolean isPaused() {
    return this.paused;
  }

  public TXSegInfo[] getSegInfo() {
    return segInfo;
  }

  final String httpString = "";
  final String togleStr = "\n# = toggle sound on / off";
  static BestData bestData;
  static Score scoreTable;
  private boolean exit = false;
  /**
   * True when a single level was picked from the menu; winning then ends the run, and scores go to
   * that level's own table instead of table 0.
   */
  static boolean levelGame = false;
  /**
   * A value of 0 makes playSound return without playing; run() sets it to 1 before loading.
   */
  static int soundOn;
  static int gain = 0;
  /**
   * Raised by the loading screen when EXIT is pressed; loadArt checks it to stop early.
   */
  static boolean exitLoad = false;

  private final String helpText =
      "You control a new breed of secret agent, Xander Cage. Your mission is to defeat Yorgi of the crime ring Anarchy 99. To advance to a new level, you must finish with at least the posted number of points before the timer runs out. Completing all three levels unlocks the ability to play individual levels.\n" +
      "<Left> <Right> or <4> <6> = steer Xander's car\n" +
      "<Down> or <8> = reduce speed\n" +
      "<Up> or <2> = super charge\n" +
      "<1> or <9> = change weapon\n" +
      "<3> or <5>  = fire active weapon\n" +
      togleStr;

  /**
   * Indexed by levelNumber (0 to 2), like levelText.
   */
  private final String[] shortHelpText = {
      "Prove yourself by avoiding the road hazards before time runs out.\n" +
      "<Left> <Right> or <4> <6> = steer Xander's car\n" +
      "<Down> or <8> = reduce speed\n" +
      "<Up> or <2> = super charge\n" +
      togleStr
      ,
      "Destroy Yorgi's Anarchy 99 vans before time runs out.\n" +
      "<Up> or <2> = super charge\n" +
      "<1> or <9> = change weapon\n" +
      "<3> or <5>  = fire active weapon\n" +
      togleStr +
      "\nAnarchy 99 Van = 300 pts."
      ,
      "Destroy Yorgi's sub before it reaches the city with the Silent Night Gas.\n" +
      "<Up> or <2> = super charge\n" +
      "<1> or <9> = change weapon\n" +
      "<3> or <5>  = fire active weapon\n" +
      togleStr +
      "\nAnarchy 99 Van = 300 pts."
  };

  private final String aboutText =
      "Published by Northgate Media\n" +
      "Developed by Bluefin Mobile\n" +
      "xXx: Triple Threat\n" +
      "Version 1.1.3\n" +
      "(c) 2002 Harbor Lane Films\n" + "Bluefin and the Bluefin spiral logo are trademarks of Bluefin, Inc. in the United States and/or other countries.\n" + "BLUEFIN TEAM\n" + "Designer:\n" + "Paul Granger\n" + "Programmers:\n" + "Paul Granger\n" + "Mark Ellison\n" + "Art director:\n" + "Tom Hadley\n" + "Artist:\n" + "Victor Lang\n" + "Technical Writer:\n" + "Nina Carver\n" + "Testers:\n" + "Clara Benton\n" + "Sam Whitfield\n" + "Producers:\n" + "Henry Oakes\n" + "Frank Dalton\n" + "Executive Producer:\n" + "Ray Holbrook\n";

  /**
   * Only the first instance registers itself and creates the worker thread; startApp starts that
   * thread.
   */
  public TripleX(){
    if(instance == null) {
      instance = this;
      thread = new Thread(this);
      bestData = new BestData();
    }
  }

  /**
   * Shows the name form until playerName is non-empty, then pads it with spaces to 8 characters.
   */
  private void enterName() {
    int name_field = 0;

    while (name_field == 0) {
      EnterNameForm.getInstance().setInitValues("Enter Your Name", imageLogo.lock(), playerName);
      EnterNameForm.getInstance().start();
      if (playerName.length() > 0) {
        // Pad the name to 8 characters.
        name_field = 1;
        while (playerName.length() < 8)
          playerName = playerName + " ";
      }
    }
  }

  /**
   * Reads record 1 in the order save_game writes it: 4 tables of 5 entries, each an int score, an
   * int name length and that many chars, then difLevel, maxLevel, firstTime and the player name.
   * Returns false when the store is missing or the data is short.
   */
  private boolean load_game() {
    RecordStore rms = null;
    ByteArrayInputStream bais = null;

    try {
      rms = RecordStore.openRecordStore("Save", false);
      bais = new ByteArrayInputStream(rms.getRecord(1));
      rms.closeRecordStore();
    }
    catch (RecordStoreException e) {
      // No store: scores are reset and firstTime = 1 makes run() ask for a name.
      BestData.initValues();
      firstTime = 1;
      return false; // No save game or invalid
    }

    if (rms == null) {
      BestData.initValues();
      firstTime = 1;
      return false; // Can't load or create one
    }

    DataInputStream dis = new DataInputStream(bais);
    try {
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 5; j++) {
          int name_length;

          // Cleared first because the loop below appends char by char.
          BestData.bestScoreName[i][j] = "";
          BestData.bestScore[i][j] = dis.readInt();
          name_length = dis.readInt();
          for (int k = 0; k < name_length; k++)
            BestData.bestScoreName[i][j] += dis.readChar();
        }
      }

      difLevel = dis.readInt();

      maxLevel = dis.readInt();

      firstTime = dis.readInt();

      int name_length;
      name_length = dis.readInt();
      playerName = "";
      for (int k = 0; k < name_length; k++)
        playerName += dis.readChar();

      // Whatever firstTime was stored, a successful load sets it to 0, so the name prompt is
      // skipped.
      firstTime = 0;
    }
    catch (IOException e) {
      // On a truncated record, any values read before the failure keep their new contents.
      return false; // Invalid saved game
    }

    return true;
  }

  /**
   * Writes scores and settings to the "Save" store, creating it if needed; returns true only when
   * the record was stored.
   */
  private boolean save_game() {
    boolean success = false;

    RecordStore rms;
    try {
      rms = RecordStore.openRecordStore("Save", true);
    }
    catch (RecordStoreException e) {
      return false; // Can't load or create one
    }

    if (rms == null)
      return false;

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try {
      // Save best scores data
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 5; j++) {
          dos.writeInt(BestData.bestScore[i][j]);
          dos.writeInt(BestData.bestScoreName[i][j].length());
          for (int k = 0; k < BestData.bestScoreName[i][j].length(); k++)
            dos.writeChar(BestData.bestScoreName[i][j].charAt(k));
        }
      }

      dos.writeInt(difLevel);
      dos.writeInt(maxLevel);
      dos.writeInt(firstTime);
      dos.writeInt(playerName.length());
      for (int k = 0; k < playerName.length(); k++)
        dos.writeChar(playerName.charAt(k));
    }
    catch (IOException ioe) {
      return false; // Can't write the saved game
    }

    byte[] array = baos.toByteArray();
    try {
      // The first record added to an empty store gets ID 1, which is the ID load_game reads and
      // later saves overwrite.
      if (rms.getNumRecords() == 0) {
        rms.addRecord(array, 0, array.length);
      }
      else {
        rms.setRecord(1, array, 0, array.length);
      }
      success = true;
      rms.closeRecordStore();
    }
    catch (RecordStoreException e) {
    }

    return success;
  }

  // Builds the road for the current level: runs of segments with random curves,
  // road objects, and the enemies of levels 2 and 3.
  protected void preparePath() {
    // Levels 0, 1 and 2 get 800, 750 and 700 segments.
    segInfo = new TXSegInfo[800 - levelNumber * 50];

    int i = 0;
    while (i < segInfo.length) {
      // Cases 0 and 5 give straights of 50 and 100 segments, cases 1 to 4 curves of 10 or 15 with
      // curve +1 or -1, cases 7 to 10 runs of 3 or 1, and case 6 or anything else a 20-segment
      // straight.
      int segType = TXMath.rand() % 11;
      int segLength = 20;
      int curve = 0;
      int slope = 0;

      switch (segType) {
        case 0:
          segLength = 50;
          break;
        case 1:
          segLength = 10;
          curve = 1;
          break;
        case 2:
          segLength = 10;
          curve = -1;
          break;
        case 3:
          segLength = 15;
          curve = 1;
          break;
        case 4:
          segLength = 15;
          curve = -1;
          break;
        case 5:
          segLength = 100;
          break;
        case 7:
          segLength = 3;
          slope = 1;
          break;
        case 8:
          segLength = 3;
          slope = -1;
          break;
        case 9:
          segLength = 1;
          slope = 1;
          break;
        case 10:
          segLength = 1;
          slope = -1;
          break;
        default:
          break;
      }

      // The last run is cut so it never writes past the array.
      int end = i + segLength;
      if (end > segInfo.length)
        end = segInfo.length;
      for (; i < end; i++) {
        segInfo[i] = new TXSegInfo();
        segInfo[i].curve = curve;
      }
    }

    // Each absoluteCurve adds the previous sum plus its own curve onto what the new segment holds;
    // for curves 0, 1, 1, -1 the sums grow 0, 1, 2, 1.
    segInfo[0].absoluteCurve = segInfo[0].curve;
    // The final 40 segments get no accumulated curve and no road objects.
    for (int j = 1; j < segInfo.length - 40; j++) {
      segInfo[j].absoluteCurve += segInfo[j - 1].absoluteCurve + segInfo[j].curve;

      if (levelNumber == 0) {
        // One hazard per block of 'step' segments; blocks get shorter with difficulty and distance
        int step = 8 - difLevel - j / 340;
        // With difLevel 0 and j below 340 the step is 8; with difLevel 2 and j from 680 it is 4,
        // the lowest value since j stays under 760, so the step is never zero.
        if (j % step == step - 1) {
          // Picks a random segment inside the block that ends at j; for step 8 and j = 7 that is
          // one of segments 0 to 7.
          int idx = j - step + 1 + TXMath.rand() % step;
          segInfo[idx].obj = new TXRoadObject();
          segInfo[idx].obj.objID = TXMath.rand() % 4 + 1;
          segInfo[idx].obj.gone = false;
          // When rand() is non-negative the sideways position falls between -199 and 200.
          segInfo[idx].obj.objX = 200 - TXMath.rand() % 400;
        }
      }
      else if (j % 50 == 49) {
        int idx = j - 50 + 1 + TXMath.rand() % 50;
        segInfo[idx].obj = new TXRoadObject();
        segInfo[idx].obj.objID = 5;
        segInfo[idx].obj.gone = false;
        segInfo[idx].obj.objX = 200 - TXMath.rand() % 400;
      }

      // For k = 0 and 1 the enemies start at z 7424 and 13824, with 25 life each and the first
      // shot 3 seconds from now.
      if (levelNumber == 1) {
        enemy = new TXEnemyObject[2];
        for (int k = 0; k < enemy.length; k++) {
          enemy[k] = new TXEnemyObject();
          enemy[k].x_pos = 0;
          enemy[k].z_pos = 1024 + 25 * (k + 1) * 256;
          enemy[k].life = 25;
          enemy[k].blowState = 0;
          enemy[k].nextShootingTime = System.currentTimeMillis() + 3000L;
        }
      }
      else if (levelNumber == 2) {
        boat = new TXBoatObject();
        boat.z_pos = 4864;
        // The level-3 road keeps any enemy array left from level 2 and resets each entry, giving
        // 10 life.
        if (enemy == null)
          enemy = new TXEnemyObject[2];
        for (int k = 0; k < enemy.length; k++) {
          if (enemy[k] == null)
            enemy[k] = new TXEnemyObject();
          enemy[k].x_pos = 0;
          enemy[k].z_pos = 1024 + 25 * (k + 1) * 256;
          enemy[k].life = 10;
          enemy[k].blowState = 0;
          enemy[k].nextShootingTime = System.currentTimeMillis() + 3000L;
        }
      }
    }
  }

  /////// Common functions /////////////////////////////////////
  static final String  SndN[] = {
	  "/title.ott","/knock.ott","/shot01.ott","/shot01.ott","/boom.ott"};
  /**
   * Loop counts match SndN by index: the title tune repeats 100 times, effects play once.
   */
  static final int playLoops[] = {100,1,1,1,1};

  public byte[] soundData;
  public static Sound[] sounds = new Sound[5];

  /**
   * Builds all five Sound objects; soundData ends up holding the bytes of the last file. An I/O
   * error is passed on to loadArt.
   */
  private void loadSounds() throws Exception {
    try {
		  for(int i=0;i<5;i++) {
      soundData = loadBytes(SndN[i]);
			sounds[i] = new Sound(soundData, 1);
		}
    }
    catch(IOException ioe) {
      throw ioe;
    }
  }

  /**
   * Stops every sound first, so only one plays at a time; index must be 0 to 4 and loadSounds must
   * have run.
   */
  public static void playSound(int index) {
    if (soundOn == 0)
      return;

    stopSound();

			sounds[index].play(playLoops[index]);
  }

  public static boolean soundIsPlaying(int index) {
			if (sounds[index].getState()==0)return true;

    return false;
  }

  /**
   * Needs all five entries filled by loadSounds.
   */
  public static void stopSound() {
      for(int i=0;i<5;i++) {
      			sounds[i].stop();
      }
  }

  /**
   * Reads a whole resource into a byte array by measuring it with skip(), then reopening and
   * reading it.
   */
  public byte[] loadBytes(String name) throws Exception {
      byte[] data;

      try {
        InputStream input;
        int size;
        // The String class is used only to resolve the absolute resource path.
        Class cls = name.getClass();

        input =
          cls.getResourceAsStream(name);

        // Measure the resource, then reopen it and read it whole
        size = (int)input.skip(Integer.MAX_VALUE);

        input.close();

        input =
          cls.getResourceAsStream(name);

        data = new byte[size];
        int offset = 0;
        // read() may return fewer bytes than asked, so the loop continues until size bytes are in.
        while(offset < size)
          offset += input.read(data, offset, size - offset);

        input.close();
      }
      catch(IOException ioe) {
        throw ioe;
      }

      return data;
  }

  public static void vibrate(int var) {
  }
  ////// End of common functions/////////////////////////////////////

  private static TripleX instance;

  /**
   * Returns null after quit().
   */
  public static TripleX getInstance() {
    return(instance);
  }

  // Path parameters
  static int levelNumber = 0;
  /**
   * Set to 2 once the full game is finished; saved and restored with the scores.
   */
  static int maxLevel = 0;
  static int splashNumber = 0;

  /**
   * 1 means no saved data was found, so run() asks for a name.
   */
  static int firstTime = 0;

  /**
   * 0 to 2 from the difficulty menu; higher values shorten the gap between level-1 hazards.
   */
  static int difLevel = 0;

  static int currentImage = 0; // Определяет отображаемое (текущее) сообщение (картинку)
  static int maxImage     = 0; // Определяет максимальное число сообщений (картинок) при загрузке

  /**
   * Point goal of each level, shown when the canvas reports code 9995.
   */
  static int[] levelScore = { 850, 2000, 2500 };

  /**
   * Only AST_MENU is handled by the loop in run().
   */
  private int appState;
  private final int AST_MENU = 0;
  private final int AST_GAME = 1;

  private String levelText[] = {
      "Let's see what you've got.\n\nTurn up the heat! Steer around the road hazards to earn points before time expires.",
      "You just entered the Xander Zone!\n\nYour car is fitted with MACHINE GUNS and a LAUNCHER. Yorgi's Anarchy 99 goons will try to stop you.",
      "Yorgi has released his remote control AHAB sub filled with Silent Night Gas! Blast it with rockets."
  };

  private boolean paused;

  static int score = 0;
  static String playerName = "Xander  ";

  // Game resources
  public ImageEx imageLogo = null;
  public ImageEx imageMenuEx = null;
  public ImageEx imageAbout = null;
  public ImageEx imageLogo1 = null;
  public ImageEx imageLogo2 = null;
  public ImageEx imageLoad = null;
  public ImageEx imageTitleEx = null;
  public ImageEx imageItemsEx[] = new ImageEx[25];
  public ImageEx imageHorizont  = null;
  public ImageEx imageHorizont2  = null;
  public ImageEx imageLight  = null;
  public ImageEx[] imageVan = new ImageEx[8];
  public ImageEx[] imageRocket = new ImageEx[3];
  public ImageEx[] imageWeapon = new ImageEx[2];
  public ImageEx imageSpark = null;
  public ImageEx[] imageBlowVan = new ImageEx[3];
  public ImageEx imageFire = null;
  public ImageEx imagePopal = null;
  public ImageEx[] imageCar = new ImageEx[3];
  public ImageEx[] imageBar = new ImageEx[4];
  public ImageEx imageBox = null;
  public ImageEx[] imageBlowBar = new ImageEx[2];
  public ImageEx[] imageLevel = new ImageEx[3];
  public ImageEx[] imageBoat = new ImageEx[6];
  public ImageEx[] imageBoom = new ImageEx[4];

  public static  Image imageMenu = null;
  public static  Image[] imageItems = new Image[25];
  public static  Image imageTitle = null;
  public static  ImageEx imageEnd = null;

  private Splash splashScreen;

  /**
   * Loading screen: each load call runs the canvas, whose tick does the actual load and exits,
   * while the paint draws the logo and a progress bar.
   */
  private static final class Splash extends TXCanvas {
    private Image splashImage;
    private boolean isLocal;
    private String currentPath;
    private ImageEx currentImage;
    private int exitCodeN;

    private final TripleX owner;

    public Splash(TripleX owner) {
      this.owner = owner;

      super.buttons = new String[2];
      super.buttons[0] = "";
      super.buttons[1] = "EXIT";
    }

    public void setImage(Image data) {
      this.splashImage = data;
    }

    protected void onStart() {
    }

    protected void onInit() {
      // Resets the exit code to 1 when the canvas initialises; keyPressed replaces it with 444 on
      // abort.
      exitCodeN = 1;
    }

    protected void onDone() {
    }

    /**
     * Loads the path set by the calling method through the local or remote loader; if loading
     * throws, exit() is skipped and the screen keeps running.
     */
    protected void onTick(long timeMs) {
      try {
        if(isLocal)
          currentImage = ImageEx.loadImage(currentPath);
        else
          currentImage = ImageEx.loadRemoteImage(currentPath);

        exit(exitCodeN);
      }
      catch(Exception ioe) {
      }

      repaint();

      step();
    }

    /**
     * Counts one step of progress, runs the canvas until the image is loaded, and returns it;
     * returns null and sets exitLoad if the user aborted.
     */
    public ImageEx loadImage(String path) throws Exception {
      ++TripleX.currentImage;

      isLocal = false;
      currentPath = path;

      // A zero result from start() is treated as failure; loadArt catches the exception and
      // returns false.
      if(start() == 0)
        throw new Exception();

      if(exitCodeN == 444) {
        exitLoad = true;
        return(null);
      }

      // The field is cleared so a later call cannot hand back this image again.
      ImageEx j = currentImage;
      currentImage = null;
      return(j);
    }

    public ImageEx loadLocImage(String path) throws Exception {
      ++TripleX.currentImage;

      currentPath = path;
      isLocal = true;

      if(start() == 0)
        throw new Exception();

      if(exitCodeN == 444) {
        exitLoad = true;
        return(null);
      }

      ImageEx j = currentImage;
      currentImage = null;
      return(j);
    }

    protected void onPaint(Graphics g) {
      g.setClip(0, 0, getWidth(), getHeight());
      g.setColor(0x00);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (splashImage != null)
        g.drawImage(splashImage, getWidth() / 2, getHeight() / 2 - 13, Graphics.HCENTER | Graphics.VCENTER);

      // Отображение загрузочного бара
      g.setColor(255, 0, 0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.drawRect(0, getHeight() - 40, getWidth() - 1, 15);
      // The long math keeps width times count from overflowing; with width 128 and 30 of 73 images
      // the bar is 3840 / 73 = 52 pixels and the text reads 41%.
      int loadWidth = (int) ((long) getWidth() * TripleX.currentImage / maxImage);
      String loadString = "Loading " + ((long) TripleX.currentImage * 100 / maxImage) + "%";
      g.fillRect(0, getHeight() - 40, loadWidth, 15);

      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      // Draw the caption twice: red over the whole bar, then white clipped to the filled part
      for (int k = 0; k < 2; k++) {
        g.drawString(loadString, getWidth()/2 + 3, getHeight() - 38, Graphics.HCENTER | Graphics.TOP);
        if (k == 0) {
          g.setColor(0xffffff);
          g.setClip(0, getHeight() - 40,loadWidth, 15);
        }
      }
      g.setClip(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode)
    {
      // Right soft key (EXIT) aborts loading
      if (getKeyAction(keyCode) == -7)
        exit(exitCodeN = 444);
    }

    /**
     * Digit, star, hash and the key codes -5, -6 and -7 pass through unchanged; other codes map to
     * game actions, or to 0 if the platform rejects the code.
     */
    private final int getKeyAction(int keyCode) {
      switch (keyCode) {
        case '*':
        case '#':
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case -6:
        case -7:
        case -5:
          return(keyCode);
      }

      int res = 0;

      try {
        res = getGameAction(keyCode);
      }
      catch (IllegalArgumentException iae) {
      }

      return(res);
    }
  }

  /**
   * Loads frames named prefix plus number; "van" with offset 0 loads /van0.png to /van7.png, while
   * "e0" with offset 1 starts at /e01.png.
   */
  private void loadSequence(String resPrefix, ImageEx[] imageArray, int offsetN) throws Exception {
    for (int j = 0; j < imageArray.length; j++) {
      imageArray[j] = splashScreen.loadImage("/" + resPrefix + (j + offsetN) +".png");
    }
  }

  /**
   * Loads sounds and all game images, showing progress; returns false on any error or when the
   * user aborts.
   */
  private boolean loadArt() {
    exitLoad = false;

    try {
      currentImage = 0;
      maxImage = 73; // Всего сообщений в сплэш-скрине при загрузке

      // Sounds load before the loading screen exists and are not counted in its progress.
      loadSounds();

      splashScreen = new Splash(this);

      // The logo is loaded outside the counter and shown behind the progress bar.
      imageLogo = ImageEx.loadRemoteImage("/Logo.png");

      splashScreen.setImage(imageLogo.lock());

      imageTitleEx = splashScreen.loadImage("/title.png");
      // Images kept as static Image fields are locked once and their ImageEx dropped.
      imageTitle = imageTitleEx.lock();
      imageTitleEx = null;
      // Frees the second logo that run() showed before loading began.
      imageLogo2.release();
      imageLogo2 = null;

      imageHorizont = splashScreen.loadImage("/Hor.png");
      imageHorizont2 = splashScreen.loadImage("/Hor2.png");
      imageLight = splashScreen.loadImage("/shot.png");
      imageSpark = splashScreen.loadImage("/spark.png");
      imageFire = splashScreen.loadImage("/fire.png");

      imageCar[0] = splashScreen.loadImage("/Car0.png");
      imageCar[1] = splashScreen.loadImage("/CarL1.png");
      imageCar[2] = splashScreen.loadImage("/CarR1.png");

      imageBar[0] = splashScreen.loadImage("/Bar0.png");
      imageBar[1] = splashScreen.loadImage("/Hole2.png");
      imageBar[2] = splashScreen.loadImage("/Cone.png");
      imageBar[3] = splashScreen.loadImage("/Zabor.png");
      imageBox = splashScreen.loadImage("/box.png");

      imageMenuEx = splashScreen.loadImage("/menu.png");

      // Abort checks sit between load steps; the frames below are checked only after all sequences
      // finish.
      if(exitLoad) {
        return(false);
      }

      imageMenu = imageMenuEx.lock();
      imageMenuEx = null;

      // These 25 items use the local loader, and each one is checked for an abort.
      for(int i = 0; i < 25; ++i) {
        imageItemsEx[i] = splashScreen.loadLocImage("/i" + i + ".png");

        if(exitLoad) {
          return(false);
        }
        else {
          imageItems[i] = imageItemsEx[i].lock();
          imageItemsEx[i] = null;
        }
      }

      imagePopal = splashScreen.loadLocImage("/popal.png");

      // Номер первого кадра обычно равен 0
      loadSequence("weapon", imageWeapon, 0);
      loadSequence("van",    imageVan,    0);
      loadSequence("r",      imageRocket, 0);

      // Номер первого кадра может отличаться от стандартного
      loadSequence("bar00", imageBlowBar, 1);

      loadSequence("level", imageLevel, 0);

      loadSequence("e0", imageBlowVan, 1);
      loadSequence("boat0", imageBoat, 1);

      loadSequence("Boom", imageBoom, 0);

      if(exitLoad) {
        return(false);
      }

      imageEnd = splashScreen.loadImage("/end.png");

      // The logo stays locked until this point because the loading screen draws it.
      imageLogo.release();

      return(true);
    }
    catch (Exception e) { return(false); }
  }

  /**
   * Runs the in-game canvas repeatedly and acts on its result code until a result ends the
   * session.
   */
  private void tick() {
    exit = false;
    while(!exit) {
      switch(TXIngameCanvas.getInstance().start()) {
        case 7:	// Level completed
          form.setText("Congratulations!", "Mission accomplished.\n" + "Your Score:" + score);

          form.start();
          // A single-level game ends after the win; the full game moves to the next level.
          if (levelGame) {
            exit = true;
            bestScoreShow();
          }
          else {
            levelNumber++;
            // Passing level 3 of the full game ends it and records maxLevel 2, keeping levelNumber
            // in range for the text arrays.
            if (levelNumber == 3) {
              levelNumber = 2;
              maxLevel = 2;
              exit = true;
              bestScoreShow();
            }
          }

          if (!exit) {
            TXSplash.splashImage = imageLevel[levelNumber].lock();
            this.splash.start();
            imageLevel[levelNumber].release();

            form.setText("Triple Threat", levelText[levelNumber]);
            form.start();

            preparePath();
            TXIngameCanvas.getInstance().newGame();
          }
          break;
        // Swaps in the in-game menu items and restores the main ones after the choice.
        case 111:	// In-game menu
          Menu.Item[] tempMenu;
          tempMenu = Menu.getInstance().menuItems;
          Menu.getInstance().menuItems = Menu.getInstance().ingameMenuItems;
          Menu.getInstance().menuItems[0].selected = 0;
          switch(Menu.getInstance().start()) {
          case Menu.IDC_RESTART:	// Restart
            // A full-game restart goes back to level 0, a single-level restart replays the same
            // level.
            if (!levelGame) levelNumber = 0;
            score = 0;
            preparePath();
            TXIngameCanvas.getInstance().newGame();
            break;
          case Menu.IDC_EXITMENU:	// Quit
            exit = true;
            break;
          case Menu.IDC_INGAMEHELP:	// Help
            form.setText("Help", shortHelpText[levelNumber]);
            form.start();
            break;
          }
          Menu.getInstance().menuItems = tempMenu;
          break;
        case 9995:	// Point goal not met
          form.setText("Triple Threat", "Finished line crossed. Point goal of " + levelScore[levelNumber] + " not met.");
          form.start();
          form.setText("Game Over", "Try again");
          form.start();
          bestScoreShow();
          exit = true;
          break;
        case 9996:	// Sub escaped
          form.setText("Triple Threat", "The AHAB sub escaped.\n" + "Try again.");
          form.start();
          bestScoreShow();
          exit = true;
          break;
        case 9997:	// Game over
          form.setText("Triple Threat", "Game Over");
          form.start();
          bestScoreShow();
          exit = true;
          break;
        case 9999:	// Game over
          form.setText("Triple Threat", "Game Over");
          form.start();
          bestScoreShow();
          exit = true;
          break;
        // Win of the whole game: shows the ending image, then the score table.
        case 9998:	// Whole game won
          maxLevel = 2;
          form.setText("Triple Threat", "Kick back with Yelena in Bora Bora.");
          form.start();
          TXSplash.splashImage = imageEnd.lock();
          this.splash.start();
          imageEnd.release();
          bestScoreShow();
          exit = true;
          break;
      }
    }
  }

  protected void destroyApp(boolean unconditional) {
  }

  /**
   * Shows one stored table: 0 for the full game, 1 to 3 for single levels; -1 marks no new entry.
   */
  protected void scoreTableShow(int table) {
    Score.getInstance().SetValues("HIGH SCORES", -1, false, table);
    for(int i = 0; i < 5; ++i) {
      Score.getInstance().highScore[i] = BestData.bestScore[table][i];
      Score.getInstance().scoreName[i] = BestData.bestScoreName[table][i];
    }
    Score.getInstance().start();
  }

  /**
   * Inserts the current score into the right table if it ranks, asks for the name, shows the table
   * and saves.
   */
  protected void bestScoreShow() {
    int i = 0;
    int j;
    int k = -1;
    int offset = 0;

    // Single-level games use tables 1 to 3, the full game table 0.
    if (levelGame) offset = levelNumber + 1;

    // Zero scores are not recorded.
    if (score > 0) {
      // The table is kept in descending order and a tied score goes above the old one; with 500,
      // 400, 300, 200, 100 a score of 300 lands at row 2.
      while ((i < 5) && (score < BestData.bestScore[offset][i]))
        i++;
      if (i < 5) k = i;
    }

    if (k != -1) {
      EnterNameForm.getInstance().setInitValues("Enter Your Name",imageLogo.lock(),playerName);
      EnterNameForm.getInstance().start();

      // Moves lower rows down one place, dropping the fifth entry.
      for (j = 4; j > k; j--) {
        BestData.bestScore[offset][j] = BestData.bestScore[offset][j-1];
        BestData.bestScoreName[offset][j] = BestData.bestScoreName[offset][j-1];
      }
      BestData.bestScore[offset][k] = score;
      BestData.bestScoreName[offset][k] = playerName;
    }

    Score.getInstance().SetValues("HIGH SCORES", k, true, offset);
    for(i = 0; i < 5; ++i) {
      Score.getInstance().highScore[i] = BestData.bestScore[offset][i];
      Score.getInstance().scoreName[i] = BestData.bestScoreName[offset][i];
    }

    Score.getInstance().start();

    save_game();
  }

  private Thread thread;
  /**
   * Thread body: logo splashes, loading, saved data, name prompt and then the main menu loop until
   * quit() clears the instance.
   */
  public void run() {
    form = new TXForm();

    try {
      imageLogo1 = ImageEx.loadImage("/logo1.png");
    }
    catch(Exception ioe) {
    }

    try {
      imageLogo2 = ImageEx.loadImage("/logo2.png");
    }
    catch(Exception ioe) {
    }

    splash = TXSplash.getInstance();
    // Both logos show for 1500 ms each, the first on white.
    TXSplash.splashImage = imageLogo1.lock();
    splash.setTime(1500);
    splash.setColor(0xffffff);
    splash.start();

    imageLogo1.release();
    imageLogo1 = null;

    splash = TXSplash.getInstance();
    TXSplash.splashImage = imageLogo2.lock();
    splash.setTime(1500);
    splash.start();

    // Defaults are set before loading so a missing save still leaves valid tables and a name.
    BestData.initValues();
    playerName = "Xander  ";
    soundOn = 1;

    // If loading fails or is aborted, saved data is read and written back unchanged before
    // leaving.
    if(!loadArt()) {
      load_game();
      quit();
      return;
    }

    difLevel = 0;

    splash = TXSplash.getInstance();
    TXSplash.splashImage = imageTitle;
    splash.setTime(3000);

    splash.start();
    imageTitle = null;

    maxLevel = 0;

    // The name prompt appears only when no saved data was read.
    load_game();
    if (firstTime == 1)
      enterName();

    try {
      stopSound();
      playSound(0);	// Title music

      for(;;) {
        // quit() sets instance to null, which ends this loop.
        if (instance == null) return;

        switch(appState) {
          case AST_MENU:
            // The result is the id of the menu row chosen.
            switch(Menu.getInstance().start()) {
            case Menu.IDC_EXIT:	// Quit
              quit();
              break;
            case Menu.IDC_HELP:	// Help
              form.setText("Help", helpText);
              form.start();
              break;
            case Menu.IDC_ABOUT:	// About
              form.setText("About", aboutText);
              form.start();
              break;

            // Full game from level 0 with the score reset; tick() returns when the session ends.
            case Menu.IDC_NEWGAME:	// "Start Game"
              levelNumber = 0;
              score = 0;

              TXSplash.splashImage = imageLevel[0].lock();
              splash.start();
              imageLevel[0].release();

              form.setText("Triple Threat", levelText[levelNumber]);
              form.start();
              form.setText("Controls", shortHelpText[levelNumber]);
              form.start();

              preparePath();

              levelGame = false;
              TXIngameCanvas.getInstance().newGame();
              tick();
              break;

            case Menu.IDC_LEVEL1:	// Level 1
              score = 0;
              beginLevel(0);
              break;
            case Menu.IDC_LEVEL2:	// Level 2
              score = 0;
              beginLevel(1);
              break;
            case Menu.IDC_LEVEL3:	// Level 3
              score = 0;
              beginLevel(2);
              break;

            // The difficulty only affects roads built after this choice.
            case Menu.IDC_NORMAL:	// Difficulty
              difLevel = 0;
              break;
            case Menu.IDC_ADVANCED:
              difLevel = 1;
              break;
            case Menu.IDC_XXXTREME:
              difLevel = 2;
              break;

            case Menu.IDC_RECORD1:	// Best scores per level
              scoreTableShow(1);
              break;
            case Menu.IDC_RECORD2:
              scoreTableShow(2);
              break;
            case Menu.IDC_RECORD3:
              scoreTableShow(3);
              break;
            case Menu.IDC_FULLGAME:	// Best scores of the whole game
              scoreTableShow(0);
              break;
            case Menu.IDC_EXITBACK:	// Quit
              quit();
              break;
            }

            break;
        }
      }

    }
    catch(Exception e) {
    }

  }

  /**
   * Starts a single-level game at the given level (0 to 2) and blocks in tick() until it ends.
   */
  public void beginLevel(int level) {
    form.setText("Controls", shortHelpText[level]);
    form.start();

    levelNumber = level;

    TXSplash.splashImage = imageLevel[levelNumber].lock();
    splash.start();
    imageLevel[levelNumber].release();

    form.setText("Triple Threat", levelText[levelNumber]);
    form.start();

    preparePath();

    levelGame = true;
    TXIngameCanvas.getInstance().newGame();
    tick();
  }

  /**
   * Only records the flag; the worker thread is not stopped.
   */
  protected void pauseApp() {
    paused=true;
  }

  /**
   * Starting a thread twice throws, so a later call to startApp is absorbed by the catch.
   */
  protected void startApp() {
    paused=false;
    try {
      if(this.thread != null)
        this.thread.start();
    }
    catch(Exception ex) {
    }
  }

  /**
   * Saves before the MIDlet is destroyed; clearing instance stops the menu loop.
   */
  public void quit() {
    save_game();

    instance.paused = false;

    instance.destroyApp(true);
    instance.notifyDestroyed();

    instance = null;
  }

  /**
   * Builds a Sound from soundData when created, which after loadSounds holds the last loaded file,
   * and plays it 10 times.
   */
  public class Soundplay {
	 	Sound sound= new Sound(soundData, 1);

 		public Soundplay() {
 		}

		public void play(){
		sound.play(10);

		}
  }
}
