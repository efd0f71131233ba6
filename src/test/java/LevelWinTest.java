/*
 * A single rescued orb wins level one, with only orbs coming. The test then checks that the game
 * moved on with score and lives kept, and saved them before the next play() began.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelWinTest {

	@Test
	public void rescuedOrbsReachTheTargetAndTheNextLevelStarts() throws Exception {
		Phone.toMenu();
		// One orb reaches level 1's target; nothing but orbs comes.
		GameConfig.LEVEL_TARGETS[0] = GameConfig.BONUS_POINTS;
		GameConfig.LEVEL_HAZARDS[0] = 0;
		Phone.press(Canvas.KEY_NUM5);
		Phone.until("level 2", () -> Phone.game.level == 1);
		assertEquals(GameConfig.BONUS_POINTS, Phone.game.score);
		assertEquals(3, Phone.game.lives);
		Phone.await("LevelScreen.play");
		assertArrayEquals(new int[] { 1, 3, GameConfig.BONUS_POINTS }, Phone.save());
	}
}
