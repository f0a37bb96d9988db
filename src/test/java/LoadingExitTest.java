import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingExitTest {
  /** EXIT on the loading screen ends the game before the menu and keeps the saved game. */
  @Test
  public void exitWhileLoadingEndsTheGameAndKeepsTheSave() throws Exception {
    Game.start();
    ExitTest.saveAndExit();

    Game.launch();
    // The 73 loads take about a second here, so the key goes in as soon as the screen shows.
    while (!Game.current().equals("TripleX$Splash")) Thread.sleep(5);
    Game.press(Game.SOFT_RIGHT);
    Game.waitEnded();
    assertTrue((Integer) Game.get("TripleX", "currentImage") < 73);

    ExitTest.startAndCheckLoaded();
  }
}
