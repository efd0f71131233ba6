/*
 * Draws a loading screen of tiled wave rows with a meter on top. Each drawProgress call advances
 * the count and redraws everything.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar {
public GameScreen game;
public Graphics graphics;
public int maxValue; 
public int value = 0;
public int firstFrame;
public Image[] frames;
public ProgressBar(int maxValue) {
	game = OAR.oar.main;
	graphics = game.graphics;
	this.maxValue = maxValue;
	frames = game.waveImages;
	// The random first frame makes each progress screen start its wave rows on a different image.
	firstFrame = game.randomInt( 3 );
}
private void increment() {
	this.value++;
}
public final void drawProgress(boolean pIncrement) {
	if (pIncrement) {
		increment();
	}
	graphics.setClip(0,0, game.screenWidth, game.screenHeight );
	int frameIndex = firstFrame;
	int yPos = -10;
	do {
		// Each row starts at a random left shift of up to 29 px, and frames cycle through three
		// images row by row.
		int xPos = -game.randomInt(30);
		do {
			graphics.drawImage(frames[frameIndex], xPos, yPos, 0);
			xPos += frames[frameIndex].getWidth();
		} while ( xPos < game.screenWidth );
		yPos += GameConfig.ROW_HEIGHT;
		frameIndex = ( frameIndex + 1 ) % 3;		
	} while ( yPos < game.screenHeight );
	
	int meterWidth = game.screenWidth - 20;
	int meterHeight = 20;
	int meterTop = ( game.screenHeight - meterHeight ) / 2;
	int meterLeft = ( game.screenWidth - meterWidth ) / 2;
	int fillWidth;
	if ( maxValue < 1 ) {
		maxValue = 1;
	}
	if ( value < 0 ) {
		value = 0;
	}
	// value is capped at maxValue - 1, so the meter never draws full.
	if ( value > maxValue - 1 ) {
		value = maxValue - 1;
	}
	// On a 240 px wide screen, meterWidth is 220, so at value 6 of 13 the fill is (215 * 6) / 13 =
	// 99 px.
	fillWidth = ( ( meterWidth - 5 ) * value ) / maxValue;

	graphics.setColor( 0xA0A0FF );
	graphics.fillRect( meterLeft, meterTop, meterWidth, meterHeight );
	graphics.setColor( 0x404040 );
	graphics.drawRect( meterLeft, meterTop, meterWidth, meterHeight );
	graphics.setColor( 0xE0E0FF );
	graphics.fillRect( meterLeft + 3, meterTop + 3, fillWidth, meterHeight - 5);
	graphics.setColor( 0x606060 );
	graphics.drawRect( meterLeft + 3, meterTop + 3, fillWidth, meterHeight - 6);
	game.flushGraphics();
	game.pause();
}
}
