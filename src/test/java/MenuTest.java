import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

	@Test
	public void entriesScoresHelpScrollAndExit() {
		Phone.toMenu();
		// No save: right from New game skips Continue to High scores, which shows the table.
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		Phone.sleep(300);
		assertTrue(Phone.in("HiScoreView.runMenu"));
		assertFalse(Phone.menuShown());
		Phone.press(Canvas.KEY_NUM1);
		Phone.sleep(300);
		assertTrue(Phone.menuShown());

		// Help: its long description scrolls down and back up; fire keeps the menu.
		Phone.press(Canvas.KEY_NUM6);
		Phone.sleep(300);
		// The same help text area is compared before and after scrolling.
		int[] top = Phone.region(30, 50, 116, 100);
		Phone.press(Canvas.KEY_NUM8);
		Phone.sleep(300);
		assertFalse(java.util.Arrays.equals(top, Phone.region(30, 50, 116, 100)));
		Phone.press(Canvas.KEY_NUM2);
		Phone.sleep(300);
		// Scrolling back up restores exactly the first picture.
		assertTrue(java.util.Arrays.equals(top, Phone.region(30, 50, 116, 100)));
		Phone.press(Canvas.KEY_NUM5);
		Phone.sleep(500);
		assertTrue(Phone.in("HiScoreView.runMenu"));
		assertTrue(Phone.menuShown());

		// About, then Exit ends the MIDlet.
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM6);
		Phone.press(Canvas.KEY_NUM5);
		Phone.sleep(1000);
		// After Exit, no thread runs the game loop any more.
		assertFalse(Phone.in("GameScreen.run"));
	}
}
