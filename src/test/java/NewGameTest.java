/*
 * Fire on New game shows the loading bar and then level 0, with three lives, no score and a
 * matching save record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void loadingBarThenLevelOneSaved() throws Exception {
		Phone.toMenu();
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("ProgressBar.drawProgress");
		Phone.await("LevelScreen.play");
		assertEquals(0, Phone.game.level);
		assertEquals(3, Phone.game.lives);
		assertEquals(0, Phone.game.score);
		assertArrayEquals(new int[] { 0, 3, 0 }, Phone.save());
	}
}
