import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host (one per test JVM) and works its keys the
 * way the emulator delivers a player's key presses.
 */
final class Phone {
	static GameScreen game;

	// the menu panel's fill colour (HiScoreView)
	static final int PANEL = 0xff95e7;

	static void start() {
		// Record stores are kept in memory, so every test JVM starts with no save and no table.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "OAR" });
		game = OAR.oar.main;
		await("SoundMenu.runMenu");
	}

	static void toMenu() {
		start();
		pastTitle();
	}

	/** Answers the sound question with fire and skips the title into the menu. */
	static void pastTitle() {
		press(Canvas.KEY_NUM5);
		await("GameScreen.showTitle");
		press(Canvas.KEY_NUM5);
		await("HiScoreView.runMenu");
	}

	static void press(int key) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		// Each half is held 150 ms so the game's key polling sees both the press and the release.
		sleep(150);
		display.keyReleased(key);
		sleep(150);
	}

	/** True while the game thread runs inside the named method, e.g. "LevelScreen.play". */
	static boolean in(String method) {
		// Every thread is searched for the one running GameScreen.run.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean inGame = false;
			boolean found = false;
			for (StackTraceElement e : stack) {
				String name = e.getClassName() + "." + e.getMethodName();
				inGame |= name.equals("GameScreen.run");
				found |= name.equals(method);
			}
			if (inGame) {
				// Only that thread's stack decides the answer.
				return found;
			}
		}
		return false;
	}

	static void await(final String method) {
		until(method, () -> in(method));
	}

	/** Waits up to 30 s for the condition, checking every 20 ms. */
	static void until(String what, java.util.function.BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			// 1500 checks of 20 ms each give the 30 s limit.
			if (i > 1500) {
				fail("never: " + what);
			}
			sleep(20);
		}
	}

	/**
	 * A rectangle of the picture the game draws, read until two reads agree, so a frame half drawn
	 * is not taken.
	 */
	static int[] region(int x, int y, int width, int height) {
		try {
			// The game draws into GameCanvas's private off-screen image, which is read here by
			// reflection.
			Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
			buffer.setAccessible(true);
			int[] last = null;
			while (true) {
				int[] rgb = new int[width * height];
				((Image) buffer.get(game)).getRGB(rgb, 0, width, x, y, width, height);
				// last starts as null, so at least two reads are always taken.
				if (java.util.Arrays.equals(rgb, last)) {
					return rgb;
				}
				last = rgb;
				sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static boolean menuShown() {
		// the panel's lower left corner, below the text rows, in any of several frames
		for (int i = 0; i < 10; i++) {
			// One pixel near the panel's lower left corner, read up to ten times because the panel
			// may be between frames.
			if ((region(game.screenWidth / 8 + 2, game.screenHeight * 7 / 8 - 3, 1, 1)[0] & 0xffffff) == PANEL) {
				return true;
			}
		}
		return false;
	}

	/** The name entry form on the display, as the emulator finds its listener. */
	static NameEntryForm nameForm() {
		try {
			Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
			listener.setAccessible(true);
			// The form's command listener is the NameEntryForm that owns it.
			return (NameEntryForm) listener.invoke(OAR.oar.display.getCurrent());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void chooseOk(NameEntryForm form, String name) {
		form.nameField.setString(name);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(form.okCommand, form.form);
	}

	/** The save record: level, lives, score; null when there is none. */
	static int[] save() throws Exception {
		if (!GameScreen.hasSave()) {
			return null;
		}
		RecordStore store = RecordStore.openRecordStore(GameConfig.SAVE_STORE_NAME, false);
		// Record 1 holds three ints: level, lives and score.
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
		int[] save = { in.readInt(), in.readInt(), in.readInt() };
		store.closeRecordStore();
		return save;
	}

	/** Writes a save as an earlier game would have left it. */
	static void writeSave(int level, int lives, int score) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeInt(level);
		out.writeInt(lives);
		out.writeInt(score);
		RecordStore store = RecordStore.openRecordStore(GameConfig.SAVE_STORE_NAME, true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();
	}

	/** A level that spawns nothing and lasts the given tenths of a second. */
	static void quietLevel(int level, int time) {
		// With every chance and the orb count at 0, spawn() never places anything.
		GameConfig.LEVEL_ORB_COUNTS[level] = 0;
		GameConfig.LEVEL_HAZARDS[level] = 0;
		GameConfig.LEVEL_PIPES[level] = 0;
		GameConfig.LEVEL_ITEMS[level] = 0;
		GameConfig.LEVEL_KITES[level] = 0;
		GameConfig.LEVEL_TIMES[level] = time;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
