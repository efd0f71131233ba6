import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

	static boolean yellowIn(int row, int rowHeight) {
		int[] rgb = Phone.region(0, row, Phone.game.screenWidth, rowHeight);
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is masked off before comparing with pure yellow.
			if ((rgb[i] & 0xffffff) == 0xffff00) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void lastLifeLostThenNameEntryAndBlinkingHighScore() throws Exception {
		Phone.start();
		// On the last life, with a score, and a level lost on the clock.
		Phone.writeSave(0, 0, 400);
		Phone.quietLevel(0, 10);
		Phone.pastTitle();
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.loseLife");
		// A lost game removes the save.
		assertNull(Phone.save());

		Phone.until("the name form", () -> OAR.oar.display.getCurrent() != Phone.game);
		NameEntryForm form = Phone.nameForm();
		assertEquals("400", form.valueItem.getText());
		Phone.chooseOk(form, "ANN");
		Phone.await("HiScoreView.runMenu");
		assertEquals("ANN", Phone.game.hiScoreTable.entries[0].name);

		// Saved: a table loaded as at the next start holds it.
		HiScoreTable reloaded = new HiScoreTable("mazai", GameConfig.HI_SCORE_COUNT);
		reloaded.load();
		assertEquals("ANN", reloaded.entries[0].name);
		assertEquals(400, reloaded.entries[0].score);

		// The table is shown, its first score row (row 2) blinking yellow and the next row not.
		assertFalse(Phone.menuShown());
		int fontHeight = Phone.game.graphics.getFont().getHeight();
		int pad = Phone.game.screenWidth / 20;
		int height = Phone.game.screenHeight - 2 * pad - fontHeight;
		// The rows split the height into HI_SCORE_COUNT + 2 equal bands.
		int entries = GameConfig.HI_SCORE_COUNT + 2;
		boolean blinked = false;
		// Twenty samples 30 ms apart, about 600 ms, so at least one falls in the yellow half of a
		// blink.
		for (int i = 0; i < 20; i++) {
			blinked |= yellowIn(pad + height * 2 / entries, fontHeight);
			assertFalse(yellowIn(pad + height * 3 / entries, fontHeight));
			Phone.sleep(30);
		}
		assertTrue(blinked);
	}
}
