import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
  /** Job 1: the logos, the 73 loads and the title lead to the main menu with its music. */
  @Test
  public void startsThroughLoadingToTheMenu() throws Exception {
    Game.launch();
    Game.waitFor("TripleX$Splash");
    Game.passName();
    Game.waitFor("Menu");
    assertEquals(73, Game.get("TripleX", "currentImage"));
    assertTrue((Boolean) Game.call("TripleX", "soundIsPlaying", 0));
  }
}
