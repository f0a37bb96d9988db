/*
 * Plays whole games that end when time runs out, then checks the high score table: asking for a
 * name, where each score lands, and that the table survives a restart. endWith reaches a race
 * through RaceTest.newGame, forces the score and a small life, and follows the ending screens.
 * Every call leaves the game on the main menu, so the next call can start a new game.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Name entry for a new high score and the table's insertion rules, through a race that runs out
 * of time.
 */
public class NameTest {
  @BeforeClass
  public static void start() throws Exception {
    Game.start();
    Game.menuReady();
  }

  static int[] table() throws Exception {
    return ((int[][]) Game.get("BestData", "bestScore"))[0];
  }

  /** Ends a new game with this score; returns the row that the table marks. */
  static int endWith(int score, String keys) throws Exception {
    Object car = RaceTest.newGame();
    // A life of 100 makes the race end soon, with this score.
    Game.put("TripleX", "score", score);
    Game.put(car, "life", 100);
    Game.waitFor("TXForm");
    Game.press(Game.SOFT_LEFT);
    // Null keys means the score should not place, so no name form appears; "" places but types
    // nothing.
    Game.waitFor(keys == null ? "Score" : "EnterNameForm");
    if (keys != null) {
      for (int i = 0; i < 8; i++) Game.press(Game.SOFT_RIGHT);
      for (char c : keys.toCharArray()) Game.press(c);
      Game.press(Game.SOFT_LEFT);
      Game.waitFor("Score");
    }
    // The marked row, or -1 when the score did not enter the table.
    int row = (Integer) Game.get(Game.screen("Score"), "selIndex");
    Game.press(Game.SOFT_LEFT);
    Game.menuReady();
    return row;
  }

  @Test
  public void aNewHighScoreAsksForTheNameAndKeepsIt() throws Exception {
    ((int[][]) Game.get("BestData", "bestScore"))[0] = new int[] {500, 400, 300, 200, 100};
    assertEquals(0, endWith(900, "22206"));
    assertEquals("C M", ((String[][]) Game.get("BestData", "bestScoreName"))[0][0]);
    assertTrue((Boolean) Game.get(Game.screen("Score"), "isChampion"));
    assertEquals("C M", Game.get("TripleX", "playerName"));

    // 400 ties index 2 and goes above it, which pushes the old 400 down and drops 100.
    assertEquals("a tie goes above", 2, endWith(400, ""));
    assertArrayEquals(new int[] {900, 500, 400, 400, 300}, table());
    assertTrue((Boolean) Game.get(Game.screen("Score"), "isPlace"));
    assertEquals("below all five rows", -1, endWith(250, null));
    assertEquals("zero", -1, endWith(0, null));
    assertArrayEquals(new int[] {900, 500, 400, 400, 300}, table());

    // Leaves the game and starts it again; the same name and scores must come back.
    Game.menuKey(Game.SOFT_RIGHT);
    Game.menuKey('4');
    Game.start();
    Game.menuReady();
    assertEquals("C M", ((String[][]) Game.get("BestData", "bestScoreName"))[0][0]);
    assertArrayEquals(new int[] {900, 500, 400, 400, 300}, table());
  }
}
