import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingExitTest {
  /** Job 1: EXIT on the loading screen ends the game before the menu. */
  @Test
  public void exitWhileLoadingEndsTheGame() throws Exception {
    Game.start();
    Game.waitFor("TripleX$Splash");
    Game.press(Game.SOFT_RIGHT);
    long end = System.currentTimeMillis() + 10000;
    while (Game.call("TripleX", "getInstance") != null && System.currentTimeMillis() < end) Thread.sleep(20);
    assertNull(Game.call("TripleX", "getInstance"));
    assertTrue((Integer) Game.get("TripleX", "currentImage") < 73);
  }
}
