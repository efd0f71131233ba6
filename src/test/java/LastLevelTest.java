import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LastLevelTest {

	@Test
	public void clearingTheLastLevelShowsTheMessageThenTheTable() throws Exception {
		Phone.start();
		int last = GameConfig.LEVEL_COUNT - 1;
		// The last level index, with two lives and no score.
		Phone.writeSave(last, 2, 0);
		// The last level is won at once.
		GameConfig.LEVEL_TARGETS[last] = 0;
		Phone.pastTitle();
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.play");
		Phone.until("the game completed", () -> Phone.game.gameComplete);
		Phone.await("HiScoreView.runMenu");
		// Finishing the game removes the save.
		assertNull(Phone.save());
		assertFalse(Phone.menuShown());

		// A key turns the message into the table, another back to the menu.
		Phone.press(Canvas.KEY_NUM5);
		assertFalse(Phone.game.gameComplete);
		assertFalse(Phone.menuShown());
		Phone.press(Canvas.KEY_NUM5);
		assertTrue(Phone.menuShown());
	}
}
