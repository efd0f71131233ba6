/*
 * Drives a simulated phone through startup, checking that keys 6 and 2 switch the sound setting
 * off and on, that the splash lasts over five seconds, and that the menu then shows with music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void soundQuestionSplashesTitleThenMenuWithMusic() {
		Phone.start();
		assertEquals(1, OAR.oar.sound);
		Phone.press(Canvas.KEY_NUM6);
		assertEquals(0, OAR.oar.sound);
		Phone.press(Canvas.KEY_NUM2);
		assertEquals(1, OAR.oar.sound);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("GameScreen.splashScreen");
		// The timer starts once the splash is reached, so only the splash's own duration is
		// measured against the 5000 ms bound.
		long splashes = System.currentTimeMillis();
		Phone.await("GameScreen.showTitle");
		assertTrue(System.currentTimeMillis() - splashes > 5000);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("HiScoreView.runMenu");
		// Waits half a second after the menu loop starts before checking that the menu is shown.
		Phone.sleep(500);
		assertTrue(Phone.menuShown());
		assertTrue(Phone.game.musicPlayer.isPlaying());
	}
}
