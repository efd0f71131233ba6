/*
 * Wraps GameCanvas as a fixed 176x220 game surface that adds numeric-keypad input to the standard
 * key-state bits and provides polling helpers for the game loop. keyPressed ORs synthetic bits
 * into keyStates, getKeyStates merges them with the hardware bits, and keyReleased clears them.
 * The graphics field is filled only by initScreen.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen2 extends GameCanvas {

	public int screenWidth, screenHeight, keyStates, leftKeyCode,
			rightKeyCode, fireKeyCode, threshold;
	public Graphics graphics;
	public boolean leftPressed, rightPressed;
	public Random random;
	public boolean paused = false;

	public GameScreen2() {
		// Passing false keeps keyPressed and keyReleased events arriving, and the synthetic key
		// states depend on them.
		super(false);
		this.keyStates = 0;
		this.screenWidth = 176;
		this.screenHeight = 220;
		this.leftKeyCode = -6;
		this.rightKeyCode = -7;
		this.fireKeyCode = -8;
		this.threshold = 42;
		this.random = new Random(System.currentTimeMillis());
	}

	public final void initScreen() {
		setFullScreenMode(true);
		try {
			Thread.sleep(500);
		} catch (Throwable t) {
		}
		// The Graphics is taken only after the switch to full screen and a half-second wait, and
		// is then clipped to 176x220.
		graphics = getGraphics();
		repaint();
		graphics.setClip(0, 0, screenWidth, screenHeight);
		repaint();
	}

	public final int getKeyStates() {
		return super.getKeyStates() | keyStates;
	}

	public final void keyPressed(int key) {
		// Each press overwrites both flags, so only the latest key counts; they match the raw
		// codes -6 and -7, not the numeric keys.
		leftPressed = (key == leftKeyCode);
		rightPressed = (key == rightKeyCode);
		if (key == Canvas.KEY_NUM4) {
			keyStates = keyStates | GameCanvas.LEFT_PRESSED;
		}
		if (key == Canvas.KEY_NUM6) {
			keyStates = keyStates | GameCanvas.RIGHT_PRESSED;
		}
		if (key == Canvas.KEY_NUM2) {
			keyStates = keyStates | GameCanvas.UP_PRESSED;
		}
		if (key == Canvas.KEY_NUM8) {
			keyStates = keyStates | GameCanvas.DOWN_PRESSED;
		}
		if (key == Canvas.KEY_NUM5) {
			keyStates = keyStates | GameCanvas.FIRE_PRESSED;
		}

		// Corner keys set two direction bits at once, e.g. 1 gives UP_PRESSED | LEFT_PRESSED.
		if (key == Canvas.KEY_NUM1) {
			keyStates = keyStates | GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED;
		}
		if (key == Canvas.KEY_NUM3) {
			keyStates = keyStates | GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED;
		}
		if (key == Canvas.KEY_NUM7) {
			keyStates = keyStates | GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED;
		}
		if (key == Canvas.KEY_NUM9) {
			keyStates = keyStates | GameCanvas.DOWN_PRESSED | GameCanvas.RIGHT_PRESSED;
		}
	}

	public final void keyReleased(int key) {
		// Any release clears every synthetic bit, even while another key is still held.
		leftPressed = false;
		rightPressed = false;
		keyStates = 0;
	}

	// GameCanvas's constructor sizes its buffer before screenWidth and screenHeight are set.
	public final int getWidth() {
		return screenWidth > 0 ? screenWidth : 176;
	}

	public final int getHeight() {
		return screenHeight > 0 ? screenHeight : 220;
	}

	public final void showNotify() {
		paused = false;
	}

	public final void hideNotify() {
		paused = true;
	}

	public final void waitForKeys(boolean wait) {
		boolean done = false;
		do {
			int keystates = getKeyStates();
			pause();
			// With wait true the loop ends once any key is down; with false it ends once all keys
			// are up, checking every 10 ms.
			done = ((wait && keystates != 0) || (!wait && keystates == 0));
		} while (!done);
	}

	public static void pause() {
		try {
			Thread.sleep(10);
		} catch (Throwable t) {
		}
	}

	public static Image loadImage(String name) {
		Image result;
		try {
			result = Image.createImage(name);
		} catch (Throwable t) {
			// A failed load gives a 1x1 placeholder instead of null.
			result = Image.createImage(1, 1);
		}
		return result;
	}

	public final int randomInt(int range) {
		// The remainder lies in -(range-1)..range-1 and is folded into 0..range-1, e.g. -7 % 5 =
		// -2 becomes 2; a range of 0 throws ArithmeticException.
		int result = random.nextInt() % range;
		if (result < 0) {
			result = -result;
		}
		return result;
	}
}
