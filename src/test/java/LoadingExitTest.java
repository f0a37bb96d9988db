import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingExitTest {
  /** Job 1: EXIT on the loading screen ends the game before the menu. */
  @Test
  public void exitWhileLoadingEndsTheGame() throws Exception {
    Game.start();
    // The 73 loads take about a second here, so the key goes in as soon as the screen shows.
    while (!Game.current().equals("TripleX$Splash")) Thread.sleep(5);
    Game.press(Game.SOFT_RIGHT);
    long end = System.currentTimeMillis() + 10000;
    while (Game.call("TripleX", "getInstance") != null && System.currentTimeMillis() < end) Thread.sleep(20);
    assertNull(Game.call("TripleX", "getInstance"));
    assertTrue((Integer) Game.get("TripleX", "currentImage") < 73);
  }
}
