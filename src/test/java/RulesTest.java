/*
 * Unit checks, inside the running emulator, of high-score ranking and storage, the option picker's
 * wrapping and keys, TimerPool's once-per-delay rule, a MusicPlayer track request made mid-start,
 * and the string banks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	@BeforeClass
	public static void host() {
		// The record stores and images need the emulator running a MIDlet.
		Phone.start();
	}

	@Test
	public void hiScoreTableRanksAndStoresSixteenBits() {
		HiScoreTable table = new HiScoreTable("rules", 3);
		assertFalse(table.qualifiesForHighScore(0));
		assertEquals(0, table.addScore("A", 300));
		assertEquals(0, table.addScore("B", 500));
		// An equal score ranks below the one already there.
		assertEquals(2, table.addScore("C", 300));
		assertEquals("A", table.entries[1].name);
		// A tie with the lowest does not qualify, and a lower score misses the table.
		assertFalse(table.qualifiesForHighScore(300));
		assertTrue(table.qualifiesForHighScore(301));
		// A score that fits nowhere gets the table size, 3.
		assertEquals(3, table.addScore("D", 100));

		// 70000 needs 17 bits; after save and load only the low 16 remain, 70000 - 65536 = 4464.
		table.entries[0].score = 70000;
		table.save();
		HiScoreTable loaded = new HiScoreTable("rules", 3);
		loaded.load();
		assertEquals("B", loaded.entries[0].name);
		assertEquals(70000 & 0xffff, loaded.entries[0].score);
		assertEquals("C", loaded.entries[2].name);
	}

	@Test
	public void optionPickerWrapsAndSkipsDisabledEntries() {
		Graphics g = Image.createImage(100, 100).getGraphics();
		// Every line must fit 60 pixels, so the over-long word is split, and the newline puts
		// seven on its own last line.
		String[] lines = OptionPicker.wrapText(g, 60, "one two three four five sixsixsixsixsixsixsixsix\nseven");
		for (int i = 0; i < lines.length; i++) {
			assertTrue(g.getFont().stringWidth(lines[i]) <= 60);
		}
		assertEquals("seven", lines[lines.length - 1].trim());
		assertNull(OptionPicker.wrapText(g, 60, "  "));

		OptionPicker picker = new OptionPicker(g, 80, 60, new String[] { "a", "b", "c" }, new String[] { "x", "y", "z" },
				new boolean[] { true, false, true }, 0, 0, 0, 0);
		// 32, 4 and 256 are GameCanvas RIGHT_PRESSED, LEFT_PRESSED and FIRE_PRESSED. Right from
		// entry 0 skips the disabled b.
		picker.handleKeys(g, 32);
		assertEquals(2, picker.selectedIndex);
		// A held key acts once.
		picker.handleKeys(g, 32);
		assertEquals(2, picker.selectedIndex);
		picker.handleKeys(g, 0);
		// After a release, right wraps from c to a, and left wraps back to c, whose description
		// fills lines.
		picker.handleKeys(g, 32);
		assertEquals(0, picker.selectedIndex);
		picker.handleKeys(g, 0);
		picker.handleKeys(g, 4);
		assertEquals(2, picker.selectedIndex);
		assertArrayEquals(new String[] { "z" }, picker.lines);
		// No key gives -1; fire gives the selected index.
		assertEquals(-1, picker.handleKeys(g, 0));
		assertEquals(2, picker.handleKeys(g, 256));

		// With nothing enabled a move gives up instead of looping.
		OptionPicker none = new OptionPicker(g, 80, 60, new String[] { "a", "b" }, new String[] { "x", "y" },
				new boolean[] { false, false }, 0, 0, 0, 0);
		none.handleKeys(g, 32);
		assertArrayEquals(new String[] { "x" }, none.lines);
	}

	@Test
	public void timerPoolElapsesOncePerDelay() {
		TimerPool pool = new TimerPool();
		int timer = pool.addTimer();
		pool.updateNow();
		assertFalse(pool.isElapsed(timer, 50));
		Phone.sleep(80);
		pool.updateNow();
		// Elapsing restarts the timer, so an immediate second check is false; handle timer + 1 was
		// never added.
		assertTrue(pool.isElapsed(timer, 50));
		assertFalse(pool.isElapsed(timer, 50));
		assertFalse(pool.isElapsed(timer + 1, 0));
		pool.clear();
		assertFalse(pool.isElapsed(timer, -1));
	}

	@Test
	public void musicKeepsATrackAskedForWhileAnotherStarts() throws Exception {
		final MusicPlayer music = new MusicPlayer();
		music.start();
		music.loadSequence("sg", "mid", 5);
		// Track 0's start is held on its sequencer, so track 1 is asked for while it starts.
		Field sequencer = music.players[0].getClass().getDeclaredField("sequencer");
		sequencer.setAccessible(true);
		Thread asker = new Thread(() -> music.setTrackLoop(1, 1, 1));
		synchronized (sequencer.get(music.players[0])) {
			music.setTrackLoop(0, 1, 1);
			Phone.until("track 0 starting", () -> music.getState() == Thread.State.BLOCKED);
			asker.start();
			Phone.sleep(200);
		}
		asker.join();
		Phone.until("track 1 playing", () -> music.currentPlayer == music.players[1]);
	}

	@Test
	public void stringTableLetsBankOneReplaceBankZero() {
		StringTable strings = new StringTable();
		assertEquals("New game", strings.getString(1));
		// Index 16 comes from bank one in place of bank zero; an index past both gives null.
		assertEquals("Bank one", strings.getString(16));
		assertNull(strings.getString(999));
	}
}
