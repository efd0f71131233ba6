/*
 * Shows a wrapped prompt and two sound options until fire is pressed. Up or left, and right or
 * down, step OAR.oar.sound through 0 and 1, wrapping either way. The option whose index equals
 * sound is drawn green.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SoundMenu {
public GameScreen game = OAR.oar.main;
public Graphics graphics = game.graphics;
public String[] menuLines = OptionPicker.wrapText(graphics, game.screenWidth, game.texts.getString(30) ); 
public String[] soundOptions = new String[2];
public SoundMenu() {
	soundOptions[0] = game.texts.getString(32);
	soundOptions[1] = game.texts.getString(31);
}
public final void release() {
	soundOptions = null;
	menuLines = null;
	System.gc();
}
public final void runMenu() {
	int lastAction,action;
	graphics.setClip(0,0, game.screenWidth, game.screenHeight );
	boolean isDone = false;
	int keyStates = 0;
	lastAction = 0;
	do {
		action = 0;
		keyStates = game.getKeyStates();
		if ((keyStates & (GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED)) != 0) {
			action = 1;
		} else if ((keyStates & (GameCanvas.RIGHT_PRESSED | GameCanvas.DOWN_PRESSED)) != 0) {
			action = 2;
		} else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
			isDone = true;
		}
		// An action counts only when it differs from the last one, so holding a key toggles once;
		// action 0 is recorded while no direction is held.
		if (action != lastAction) {
			lastAction = action;
			if (action == 1) {
				OAR.oar.sound++;
				if ( OAR.oar.sound > 1 ) {
					OAR.oar.sound = 0;
				}
			} else if (action == 2) {
				OAR.oar.sound--;
				if ( OAR.oar.sound < 0 ) {
					OAR.oar.sound = 1;
				}
			}
		}
		graphics.setColor( 0x000020 );
		graphics.fillRect(0, 0, game.screenWidth, game.screenHeight );
		int fontHeight = graphics.getFont().getHeight() + 2;
		// Centres the block vertically as the prompt lines plus three rows, covering the gap and
		// the two options.
		int ypos = ( game.screenHeight - ( fontHeight * ( menuLines.length + 3 ) ) ) / 2; 
		graphics.setColor( 0xffffff );
		for (int count = 0; count < menuLines.length; count++) {
			graphics.drawString( menuLines[count], ( game.screenWidth - graphics.getFont().stringWidth( menuLines[count] ) ) / 2, ypos, 0 );
			ypos += fontHeight;
		}
		for (int count = 0; count < 2; count++) {
			ypos += fontHeight;
			graphics.setColor( OAR.oar.sound == count ? 0x80FF80 : 0x808080 );
			graphics.drawString( soundOptions[count], ( game.screenWidth - graphics.getFont().stringWidth( soundOptions[count] ) ) / 2, ypos, 0 );
		}
		game.flushGraphics();
		game.pause();
	} while (!isDone);
	// Called after fire so that key isn't taken by the next screen.
	game.waitForKeys(false);
}
}
