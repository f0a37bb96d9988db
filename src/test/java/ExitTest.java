import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
  /** On the menu, sets the tables, difficulty, unlocked levels and name, then Exit saves them. */
  static void saveAndExit() throws Exception {
    Game.menuReady();
    Game.put("TripleX", "difLevel", 2);
    Game.put("TripleX", "maxLevel", 2);
    Game.put("TripleX", "playerName", "ACE");
    ((int[][]) Game.get("BestData", "bestScore"))[2][0] = 700;
    ((String[][]) Game.get("BestData", "bestScoreName"))[2][0] = "ACE";
    Game.menuKey('4');
    Game.waitEnded();
  }

  /** Starts again; the menu comes with what saveAndExit saved. */
  static void startAndCheckLoaded() throws Exception {
    Game.start();
    Game.menuReady();
    assertEquals(2, Game.get("TripleX", "difLevel"));
    assertEquals(2, Game.get("TripleX", "maxLevel"));
    assertEquals("ACE", Game.get("TripleX", "playerName"));
    assertEquals(700, ((int[][]) Game.get("BestData", "bestScore"))[2][0]);
    assertEquals("ACE", ((String[][]) Game.get("BestData", "bestScoreName"))[2][0]);
  }

  /** Exit saves the tables, difficulty, unlocked levels and name; the next start loads them. */
  @Test
  public void exitSavesAndTheNextStartLoads() throws Exception {
    Game.start();
    saveAndExit();
    startAndCheckLoaded();
  }
}
