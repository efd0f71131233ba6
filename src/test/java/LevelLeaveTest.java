/*
 * Plays a quiet first level from the menu, then presses the right soft key and checks that play()
 * gave up with level, lives and the save record as they were, and the menu back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelLeaveTest {

	@Test
	public void aSoftKeyLeavesForTheMenuKeepingTheSave() throws Exception {
		Phone.toMenu();
		Phone.quietLevel(0, 300);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.hold");
		// The key waits until hold() has returned, since a new key inside hold() only cuts the
		// banner short.
		Phone.until("the banner gone", () -> !Phone.in("LevelScreen.hold"));
		Phone.press(Phone.game.rightKeyCode);
		Phone.await("HiScoreView.runMenu");
		assertEquals(0, Phone.game.running);
		assertEquals(0, Phone.game.level);
		assertEquals(3, Phone.game.lives);
		assertArrayEquals(new int[] { 0, 3, 0 }, Phone.save());
		assertTrue(Phone.menuShown());
	}
}
