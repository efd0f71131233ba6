import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelLoseTest {

	@Test
	public void aHazardThenTheClockEachTakeALife() {
		Phone.toMenu();
		// First try: only hazards come, with 30 s on the clock.
		Phone.quietLevel(0, 300);
		// Every spawn after the orbs becomes a hazard.
		GameConfig.LEVEL_HAZARDS[0] = 100;
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.play");
		long start = System.currentTimeMillis();
		// The next try of the level: nothing comes, and one second on the clock.
		Phone.quietLevel(0, 10);
		Phone.until("a life lost", () -> Phone.game.lives == 2);
		// The hazard must end the try well before its 30 s clock would.
		assertTrue(System.currentTimeMillis() - start < 15000);
		assertEquals(0, Phone.game.level);
		Phone.until("a second life lost", () -> Phone.game.lives == 1);
		assertEquals(0, Phone.game.level);
		// Neither loss adds points.
		assertEquals(0, Phone.game.score);
	}
}
