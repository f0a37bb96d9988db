import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingExitTest {
  /** Job 1: EXIT on the loading screen ends the game before the menu and keeps the saved game. */
  @Test
  public void exitWhileLoadingEndsTheGameAndKeepsTheSave() throws Exception {
    Game.start();
    Game.menuReady();
    Game.put("TripleX", "difLevel", 2);
    Game.put("TripleX", "maxLevel", 2);
    ((int[][]) Game.get("BestData", "bestScore"))[1][0] = 600;
    Game.menuKey('4');
    Game.waitEnded();

    Game.launch();
    // The 73 loads take about a second here, so the key goes in as soon as the screen shows.
    while (!Game.current().equals("TripleX$Splash")) Thread.sleep(5);
    Game.press(Game.SOFT_RIGHT);
    Game.waitEnded();
    assertTrue((Integer) Game.get("TripleX", "currentImage") < 73);

    Game.start();
    Game.menuReady();
    assertEquals(2, Game.get("TripleX", "difLevel"));
    assertEquals(2, Game.get("TripleX", "maxLevel"));
    assertEquals(600, ((int[][]) Game.get("BestData", "bestScore"))[1][0]);
  }
}
