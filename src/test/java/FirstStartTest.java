/*
 * Uses launch, not start, so the name form stays up for the test; it needs a JVM where no start
 * has yet stored a name, and the second launch checks that the form never shows again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FirstStartTest {
  /** The first start asks for the name until one is given; a later start does not ask. */
  @Test
  public void theFirstStartAsksForTheName() throws Exception {
    Game.launch();
    Game.waitFor("EnterNameForm");
    Object form = Game.screen("EnterNameForm");
    assertEquals("Enter Your Name", Game.get(form, "title"));
    assertEquals("Xander", Game.get(form, "name").toString());
    // Six DEL presses clear the six letters of Xander.
    for (int i = 0; i < 6; i++) Game.press(Game.SOFT_RIGHT);
    Game.press(Game.SOFT_LEFT);
    Thread.sleep(500);
    assertEquals("an empty name asks again", "EnterNameForm", Game.current());
    Game.press('2');
    Game.press('3');
    Game.press(Game.SOFT_LEFT);
    Game.menuReady();
    // Distinct keys each append a letter, and the name comes back padded to eight characters.
    assertEquals("AD      ", Game.get("TripleX", "playerName"));
    Game.menuKey('4');
    Game.waitEnded();

    Game.launch();
    while (!Game.current().equals("Menu")) {
      assertNotEquals("EnterNameForm", Game.current());
      Thread.sleep(20);
    }
    assertEquals("AD      ", Game.get("TripleX", "playerName"));
  }
}
