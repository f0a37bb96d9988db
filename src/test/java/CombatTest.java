/*
 * Plays levels 2 and 3 through the real menus, then forces shots, hits and endings by setting van
 * and sub fields with Game.put. The game is started once for the class, so each test goes back to
 * the menu at its end, and level() also backs out of any submenu first.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Levels 2 and 3, each played alone from Select Level. */
public class CombatTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    Game.menuReady();
    // Raises maxLevel, which ExitTest treats as the unlocked levels, before Select Level is
    // opened.
    Game.put("TripleX", "maxLevel", 2);
  }

  /** Select Level, then the level's row: the controls, the picture and the intro, then the race. */
  static Object level(char key) throws Exception {
    Object menu = Game.screen("Menu");
    Game.menuReady();
    while (Game.get(menu, "menuItems") != Game.get(menu, "mainMenuItems")) Game.menuKey(Game.SOFT_RIGHT);
    Game.menuKey('1');
    Game.menuKey('2');
    Game.menuKey(key);
    Game.waitFor("TXForm");
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXSplash");
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXForm");
    Game.press(Game.SOFT_LEFT);
    return RaceTest.raceStarted();
  }

  static Object van(int i) throws Exception {
    return ((Object[]) Game.get(RaceTest.race(), "enemy"))[i];
  }

  static Object boat() throws Exception {
    return Game.get(RaceTest.race(), "boat");
  }

  static int z(Object o) throws Exception {
    return (Integer) Game.get(o, "z_pos");
  }

  static void waitUntil(Object o, String field, int value) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!Game.get(o, field).equals(value) && System.currentTimeMillis() < end) Thread.sleep(20);
    assertEquals(value, Game.get(o, field));
  }

  @Test
  public void levelTwoVansShootAndRocketsDestroyThem() throws Exception {
    Object car = level('2');
    assertEquals(true, Game.get("TripleX", "levelGame"));
    assertEquals(1, Game.get("TripleX", "levelNumber"));
    assertEquals(2, Game.get(car, "rocketNumber"));
    Game.press('1');
    assertEquals("1 switches to the gun", 0, Game.get(car, "weaponNumber"));
    Game.press('9');
    assertEquals(1, Game.get(car, "weaponNumber"));

    Object van = van(0);
    // Van 1 goes beyond its range of 2560 + 768 = 3328 units, so only van 0 shoots.
    Game.put(van(1), "z_pos", z(car) + 20000);
    int life = (Integer) Game.get(car, "life");
    long time = System.currentTimeMillis();
    Game.put(van, "z_pos", z(car) + 1024);
    Game.put(van, "nextShootingTime", 0L);
    Thread.sleep(300);
    assertTrue("the van shoots", (Long) Game.get(van, "nextShootingTime") > 0);
    int lost = life - (Integer) Game.get(car, "life");
    // The clock alone costs about the elapsed time, so the extra 300 must come from the 500 ms
    // burst, with 200 ms of slack for ticks not yet run.
    assertTrue("the hit costs the car time", lost >= System.currentTimeMillis() - time + 300);

    Game.put(van, "z_pos", z(car) + 1024);
    Game.press('3');
    waitUntil(car, "rocketNumber", 1);
    waitUntil("TripleX", "score", 300);
    waitUntil(van, "blowState", 0);
    assertTrue("it comes back far ahead", z(van) > z(car) + 20000);
    assertEquals(10, Game.get(van, "life"));
    Game.pauseToMenu();
  }

  @Test
  public void levelThreeRestartBringsANewSub() throws Exception {
    level('3');
    Game.put(boat(), "z_pos", 100000);
    Game.press(Game.SOFT_LEFT);
    Game.menuKey('2');
    RaceTest.raceStarted();
    // 4864 + 256 * 20 is 39 segments, far below the 100000 set before the restart, so the sub was
    // made anew.
    assertTrue(z(boat()) < 4864 + 256 * 20);
    Game.pauseToMenu();
  }

  @Test
  public void levelThreeSinkingTheSubWinsTheGame() throws Exception {
    Object car = level('3');
    // Lowered so that the win is seen raising it to 2.
    Game.put("TripleX", "maxLevel", 0);
    // Life 5 goes with one rocket, which takes 5.
    Game.put(boat(), "life", 5);
    Game.put(boat(), "z_pos", z(car) + 2048);
    Game.press('3');
    Game.waitFor("TXForm");
    assertEquals("Kick back with Yelena in Bora Bora.", Game.get(Game.form(), "text"));
    assertEquals(2, Game.get("TripleX", "maxLevel"));
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("TXSplash");
    Game.toMenu();
  }

  @Test
  public void levelThreeSubEscapes() throws Exception {
    level('3');
    // At segment 659 the sub brings the escape ending on its own.
    Game.put(boat(), "z_pos", 256 * (700 - 41));
    Game.waitFor("TXForm");
    assertTrue(((String) Game.get(Game.form(), "text")).contains("escaped"));
    Game.toMenu();
  }

  @Test
  public void levelThreeCarFirstIsGameOver() throws Exception {
    Object car = level('3');
    // Held at segment 600, the sub lets the car reach the finish first.
    Game.put(boat(), "z_pos", 256 * 600);
    RaceTest.nearFinish(car);
    Game.waitFor("TXForm");
    assertEquals("Game Over", Game.get(Game.form(), "text"));
    Game.toMenu();
  }
}
