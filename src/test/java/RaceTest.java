import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Level 1's race, pause and endings: each test starts a new game from the main menu. */
public class RaceTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
  }

  static Object race() throws Exception {
    return Game.screen("TXIngameCanvas");
  }

  /** New Game: the level picture, the intro and the controls, then the race after 3-2-1-GO. */
  static Object newGame() throws Exception {
    Game.menuReady();
    Object menu = Game.screen("Menu");
    // After a game the menu is still on the Start Game list.
    if (Game.get(menu, "menuItems") != Game.get(menu, "stMenuItems")) Game.menuKey('1');
    Game.menuKey('1');
    Game.waitFor("TXSplash");
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXForm");
    Game.press(Game.SOFT_LEFT);
    Game.press(Game.SOFT_LEFT);
    return raceStarted();
  }

  /** How long the last 3-2-1-GO took, in ms. */
  static long countdown;

  static Object raceStarted() throws Exception {
    Game.waitFor("TXIngameCanvas");
    long start = System.currentTimeMillis() - 300;
    while ((Long) Game.get(race(), "startTimeShow") > 0) Thread.sleep(20);
    countdown = System.currentTimeMillis() - start;
    return Game.get(race(), "car");
  }

  static Object[] segInfo() throws Exception {
    return (Object[]) Game.call(Game.call("TripleX", "getInstance"), "getSegInfo");
  }

  /** Puts the car just before the finish line. */
  static void nearFinish(Object car) throws Exception {
    Game.put(car, "z_pos", (segInfo().length - 41) * 256);
  }

  @Test
  public void levelOneWonLeadsToLevelTwo() throws Exception {
    Object car = newGame();
    assertEquals(0, Game.get("TripleX", "levelNumber"));
    assertTrue("3-2-1-GO takes its 5 s", countdown > 4500);
    int z = (Integer) Game.get(car, "z_pos");
    Thread.sleep(1000);
    assertTrue("the car drives by itself", (Integer) Game.get(car, "z_pos") > z);
    Game.put("TripleX", "score", 800);
    nearFinish(car);
    Game.waitFor("TXForm");
    Object form = Game.form();
    assertEquals("Congratulations!", Game.get(form, "title"));
    assertTrue("time left turns into points", (Integer) Game.get("TripleX", "score") > 850);
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXSplash");
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXForm");
    Game.press(Game.SOFT_LEFT);
    raceStarted();
    assertEquals(1, Game.get("TripleX", "levelNumber"));
    Game.pauseToMenu();
  }

  @Test
  public void pointGoalNotMetEndsTheGame() throws Exception {
    Object car = newGame();
    Game.put("TripleX", "score", 0);
    Game.put(car, "life", 3000);
    nearFinish(car);
    Game.waitFor("TXForm");
    Object form = Game.form();
    assertEquals("Triple Threat", Game.get(form, "title"));
    assertTrue(((String) Game.get(form, "text")).contains("not met"));
    Game.toMenu();
  }

  @Test
  public void outOfTimeEndsTheGame() throws Exception {
    Object car = newGame();
    Game.put(car, "life", 100);
    Thread.sleep(400);
    assertTrue((Integer) Game.get(car, "outOfTime") > 0);
    Game.waitFor("TXForm");
    assertEquals("Game Over", Game.get(Game.form(), "text"));
    Game.toMenu();
  }

  /** Pause: Continue keeps the race, Help shows the level's help, Restart a new race, Exit the menu. */
  @Test
  public void pauseMenu() throws Exception {
    Object car = newGame();
    Game.press(Game.SOFT_LEFT);
    Game.menuKey('1');
    Game.waitFor("TXIngameCanvas");
    assertSame(car, Game.get(race(), "car"));
    Game.press(Game.SOFT_LEFT);
    Game.menuKey('3');
    Game.waitFor("TXForm");
    assertEquals("Help", Game.get(Game.form(), "title"));
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXIngameCanvas");
    Object path = segInfo();
    Game.press(Game.SOFT_LEFT);
    Game.menuKey('2');
    Object restarted = raceStarted();
    assertNotSame(car, restarted);
    assertNotSame(path, segInfo());
    assertTrue((Integer) Game.get(restarted, "z_pos") < 1024 + 256 * 30);
    Game.pauseToMenu();
    assertNotSame(Game.get(Game.screen("Menu"), "ingameMenuItems"), Game.get(Game.screen("Menu"), "menuItems"));
  }
}
