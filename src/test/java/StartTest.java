import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
  /** The logos, the 73 loads and the title lead to the main menu with its music. */
  @Test
  public void startsThroughLoadingToTheMenu() throws Exception {
    Game.launch();
    Game.waitFor("TripleX$Splash");
    Game.passName();
    Game.waitFor("Menu");
    assertEquals(73, Game.get("TripleX", "currentImage"));
    assertTrue((Boolean) Game.call("TripleX", "soundIsPlaying", 0));
    // A call pauses the phone's MIDlet and then resumes it.
    Object game = Game.call("TripleX", "getInstance");
    MIDletBridge.getMIDletAccess().pauseApp();
    assertTrue((Boolean) Game.call(game, "isPaused"));
    MIDletBridge.getMIDletAccess().startApp();
    assertFalse((Boolean) Game.call(game, "isPaused"));
  }
}
