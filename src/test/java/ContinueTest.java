import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void continueRestoresTheSavedLevel() throws Exception {
		Phone.start();
		// Level index 2, one life and 600 points, which Continue must load unchanged.
		Phone.writeSave(2, 1, 600);
		Phone.pastTitle();
		// With a save, right from New game stops at Continue.
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.play");
		assertEquals(2, Phone.game.level);
		assertEquals(1, Phone.game.lives);
		assertEquals(600, Phone.game.score);
	}
}
