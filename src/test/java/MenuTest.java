/*
 * Drives the game's menu screen with key presses and checks the outcome by reading its fields: the
 * main list, the Start Game list, help, the difficulty choice and the high score table. One Menu
 * screen, fetched once before all tests, is shared by every test. Each test ends back on the main
 * list, because the key digits of the next test assume that list is showing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus, help, difficulty and tables: each test starts and ends on the main menu. */
public class MenuTest {
  static Object menu;

  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    Game.waitFor("Menu");
    menu = Game.screen("Menu");
  }

  static boolean at(String items) throws Exception {
    // Compares by identity: the menu shows a list by making menuItems that very array, so == tells
    // which list is open.
    return Game.get(menu, "menuItems") == Game.get(menu, items);
  }

  static int selected() throws Exception {
    // Reads the cursor row from the first element of the shown list.
    return (Integer) Game.get(((Object[]) Game.get(menu, "menuItems"))[0], "selected");
  }

  @Test
  public void mainMenuMovesOpensGoesBackAndTogglesSound() throws Exception {
    int row = selected();
    Game.menuKey(Game.action(Canvas.DOWN));
    // The main list has four rows, so DOWN wraps around: from row 3, (3 + 1) % 4 gives row 0.
    assertEquals((row + 1) % 4, selected());
    Game.menuKey('1');
    assertTrue(at("stMenuItems"));
    // Puts the cursor on row 0 so that the DOWN press below starts from a known row.
    Game.put(((Object[]) Game.get(menu, "stMenuItems"))[0], "selected", 0);
    Game.menuKey(Game.action(Canvas.DOWN));
    assertEquals("the locked Select Level row is skipped", 2, selected());
    Game.menuKey('2');
    assertEquals("key 2 refuses the locked row", 2, selected());
    // Each '#' press flips soundOn: the first press sets it to 0 and stops the tune, the second
    // sets it back to 1.
    Game.menuKey('#');
    assertEquals(0, Game.get("TripleX", "soundOn"));
    assertFalse((Boolean) Game.call("TripleX", "soundIsPlaying", 0));
    Game.menuKey('#');
    assertEquals(1, Game.get("TripleX", "soundOn"));
    Game.menuKey(Game.SOFT_RIGHT);
    Game.menuReady();
    assertTrue(at("mainMenuItems"));
  }

  @Test
  public void helpScrollsAndOkGoesBack() throws Exception {
    Game.menuKey('3');
    Game.waitFor("TXForm");
    Object form = Game.form();
    assertEquals("Help", Game.get(form, "title"));
    Game.press(Game.action(Canvas.DOWN));
    assertEquals(1, Game.get(form, "currentShift"));
    String text = "1";
    // Builds "1\n2\n…\n50", fifty lines, to check that a long text is not cut short.
    for (int i = 2; i <= 50; i++) text += "\n" + i;
    Game.call(form, "setText", "Help", text);
    assertEquals("a text of 50 lines keeps them all", 50, Game.get(form, "itemsNumber"));
    assertEquals("50", ((String[]) Game.get(form, "itemName"))[49]);
    Game.press(Game.SOFT_LEFT);
    Game.waitFor("Menu");
    assertTrue(at("mainMenuItems"));
  }

  @Test
  public void difficultyIsSetAndMarkedWhenOpenedAgain() throws Exception {
    Game.menuKey('2');
    Game.menuKey('1');
    // The third row is stored as difLevel 2, so the level is zero-based.
    Game.menuKey('3');
    assertEquals(2, Game.get("TripleX", "difLevel"));
    Game.menuKey('1');
    // Reopening the list puts the cursor on the level chosen before.
    assertEquals(2, selected());
    Game.menuKey('1');
    assertEquals(0, Game.get("TripleX", "difLevel"));
    Game.menuKey(Game.SOFT_RIGHT);
    Game.menuReady();
    assertTrue(at("mainMenuItems"));
  }

  @Test
  public void highScoreTableShowsFiveRows() throws Exception {
    int[][] best = (int[][]) Game.get("BestData", "bestScore");
    // Writes into the stored table before opening the screen, so the first row must show 1234.
    best[0][0] = 1234;
    Game.menuKey('1');
    Game.menuKey('3');
    Game.menuKey('1');
    Game.waitFor("Score");
    assertEquals(0, Game.get(Game.screen("Score"), "tableNumber"));
    assertEquals(1234, ((int[]) Game.get("Score", "highScore"))[0]);
    assertEquals(5, ((String[]) Game.get("Score", "scoreName")).length);
    Game.press(Game.SOFT_LEFT);
    // Two backs climb from the Score screen's parent lists to the main list.
    Game.menuKey(Game.SOFT_RIGHT);
    Game.menuKey(Game.SOFT_RIGHT);
    Game.menuReady();
    assertTrue(at("mainMenuItems"));
  }
}
