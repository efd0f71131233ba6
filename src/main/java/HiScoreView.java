/*
 * Runs the title screen: rows of tiled wave strips with bobbing orb sprites behind them, and over
 * them the completion message, the high score table or the option menu, in that priority. The
 * constructor takes graphics, texts and scores from the shared game object and precomputes all
 * layout. runMenu then loops, reading keys, switching modes, stepping the animation every fourth
 * pass, drawing and flushing, until the menu yields a choice other than -1 or the score-table
 * entry 2. release drops the arrays and disposes the menu afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// HiScore display table and menu manager
public final class HiScoreView {

	public GameScreen game;

	public int wavePhases[];
	public int spriteX[], spriteRow[], spriteType[], spriteFrame[], spriteAge[],
			spriteTimer[];
	public int rowCount, spriteCount, menuOffsetX, menuOffsetY;

	public boolean showingScores = false;
	public OptionPicker menu;
	public int[] highlightColors = { 0xffffff, 0xffff00 };

	public String[][] cellText;
	public int[] rowY;
	public int[][] cellX;
	public int entryCount, highlightRow, blinkPhase = 0;

	public String[] messageLines;
	public int[] messageX;
	public int messageTop, lineHeight;

	public Graphics graphics;

	public HiScoreView() {
		game = OAR.oar.main;
		graphics = game.graphics;

		// Rows are ROW_STEP pixels apart and drawing starts one step above the screen, so two
		// extra rows keep the strips covering the full height; a 208-pixel screen gives 10 + 2 =
		// 12 rows.
		rowCount = (game.screenHeight / GameConfig.ROW_STEP) + 2;

		wavePhases = new int[rowCount];
		int phase = 0;
		for (int row = 0; row < rowCount; row++) {
			wavePhases[row] = phase;
			// Neighbouring rows start 3 phases apart, and wrapping at WAVE_PHASES keeps each phase a
			// valid WAVE_OFFSETS index.
			phase = (phase + 3) % GameConfig.WAVE_PHASES;
		}

		spriteCount = 5;

		spriteX = new int[spriteCount];
		spriteRow = new int[spriteCount];
		spriteType = new int[spriteCount];
		spriteFrame = new int[spriteCount];
		spriteAge = new int[spriteCount];
		spriteTimer = new int[spriteCount];

		for (int i = 0; i < spriteCount; i++) {
			spriteX[i] = game.randomInt(game.screenWidth);
			spriteRow[i] = game.randomInt(rowCount);
			spriteType[i] = game.randomInt(3);
			// Only frames 3 and 4 of each orb image are used, and advanceAnimation keeps the frame
			// in that range.
			spriteFrame[i] = 3 + game.randomInt(2);
			spriteAge[i] = game.randomInt(12);
			spriteTimer[i] = game.randomInt(3);
		}

		menuOffsetX = game.screenWidth / 8;
		menuOffsetY = game.screenHeight / 8;

		String[] labels = { game.texts.getString(1), game.texts.getString(2),
				game.texts.getString(6), game.texts.getString(3),
				game.texts.getString(4), game.texts.getString(5) };

		String[] subLabels = { game.texts.getString(11),
				game.texts.getString(12), game.texts.getString(16),
				game.texts.getString(13), game.texts.getString(14),
				game.texts.getString(15) };

		boolean[] enabledFlags = { true, GameScreen.hasSave(), true, true, true,
				true };

		// The menu takes six eighths of each dimension and is drawn one eighth in, which centres
		// it.
		menu = new OptionPicker(graphics, game.screenWidth * 6 / 8,
				game.screenHeight * 6 / 8, labels, subLabels, enabledFlags,
				0xff95e7, 0xd200a8, 0xfff0f0, 0x802020);

		buildScoreTable();

		if (game.gameComplete) {
			messageLines = OptionPicker.wrapText(graphics, game.screenWidth,
					game.texts.getString(55));
			messageX = new int[messageLines.length];

			lineHeight = graphics.getFont().getHeight() + 2;
			// Centres the block of wrapped lines vertically, each line lineHeight below the last.
			messageTop = (game.screenHeight - (messageLines.length * lineHeight)) / 2;

			for (int i = 0; i < messageLines.length; i++) {
				messageX[i] = (game.screenWidth - graphics
						.getFont().stringWidth(messageLines[i])) / 2;
			}
		}
	}

	public final void release() {
		wavePhases = null;
		spriteX = null;
		spriteRow = null;
		spriteType = null;
		spriteFrame = null;
		spriteAge = null;
		spriteTimer = null;

		menu.dispose();
		menu = null;

		cellText = null;
		rowY = null;
		cellX = null;
		messageLines = null;
		messageX = null;

		System.gc();
	}

	private void buildScoreTable() {
		// calculate drawing locations for text labels and high scores

		highlightRow = game.hiScoreTable.lastRank;
		// Table rows 0 and 1 hold the title and a blank line, so rank r is drawn on row r + 2; -1
		// stays -1, which matches no row, so nothing blinks.
		if (highlightRow > -1)
			highlightRow += 2;

		entryCount = GameConfig.HI_SCORE_COUNT + 2;

		cellText = new String[entryCount][2];

		cellText[0][0] = game.texts.getString(6);
		cellText[0][1] = "";
		cellText[1][0] = "";
		cellText[1][1] = "";

		for (int i = 0; i < GameConfig.HI_SCORE_COUNT; i++) {
			cellText[i + 2][0] = game.hiScoreTable.entries[i].name;
			if (cellText[i + 2][0].length() < 1)
				cellText[i + 2][0] = "[None]";
			cellText[i + 2][1] = "" + game.hiScoreTable.entries[i].score;
		}

		int padX = game.screenWidth / 20;
		int padY = game.screenHeight / 20;
		// The margin is a twentieth of the smaller dimension; a 176 by 208 screen gives min(8, 10)
		// = 8.
		int pad = (padX < padY) ? padX : padY;

		int width = game.screenWidth - (pad * 2);
		int height = game.screenHeight - (pad * 2)
				- game.graphics.getFont().getHeight();

		rowY = new int[entryCount];

		for (int i = 0; i < entryCount; i++) {
			// Spreads the rows over height, which already excludes one font height so the last
			// row's text stays on screen.
			rowY[i] = pad + (((height * i) / entryCount));
		}

		cellX = new int[entryCount][2];

		cellX[0][0] = pad + (width - game.graphics.getFont().stringWidth(cellText[0][0])) / 2;
		// -1000 marks a cell that drawScoreTable skips.
		cellX[0][1] = -1000;
		cellX[1][0] = -1000;
		cellX[1][1] = -1000;

		for (int i = 2; i < entryCount; i++) {
			cellX[i][0] = pad;
			// Scores are right-aligned against the far margin.
			cellX[i][1] = pad + width - game.graphics.getFont().stringWidth(cellText[i][1]);
		}
	}

	private void drawMessage() {
		graphics.setClip(0, 0, game.screenWidth, game.screenHeight);

		// result unused, only advances the random sequence
		game.randomInt(0xffffff);

		int y = messageTop;

		for (int i = 0; i < messageLines.length; i++) {
			// Four black copies offset diagonally by one pixel outline the text before the
			// coloured copy is drawn on top.
			graphics.setColor(0);
			graphics.drawString(messageLines[i], messageX[i] + 1, y + 1, 0);
			graphics.drawString(messageLines[i], messageX[i] - 1, y + 1, 0);

			graphics.drawString(messageLines[i], messageX[i] + 1, y - 1, 0);
			graphics.drawString(messageLines[i], messageX[i] - 1, y - 1, 0);

			graphics.setColor(highlightColors[blinkPhase]);

			graphics.drawString(messageLines[i], messageX[i], y, 0);

			y += lineHeight;
		}
	}

	private void drawScoreTable() {
		graphics.setClip(0, 0, game.screenWidth, game.screenHeight);

		graphics.setColor(highlightColors[0]);

		for (int i = 0; i < entryCount; i++) {
			// Each row first gets a black copy one pixel down and right as a shadow.
			graphics.setColor(0);
			if (cellX[i][0] != -1000)
				graphics.drawString(cellText[i][0], cellX[i][0] + 1, rowY[i] + 1, 0);
			if (cellX[i][1] != -1000)
				graphics.drawString(cellText[i][1], cellX[i][1] + 1, rowY[i] + 1, 0);

			// Only the new score's row alternates between white and yellow with blinkPhase; every
			// other row stays white.
			graphics.setColor(highlightColors[(highlightRow == i) ? blinkPhase : 0]);

			if (cellX[i][0] != -1000)
				graphics.drawString(cellText[i][0], cellX[i][0], rowY[i], 0);
			if (cellX[i][1] != -1000)
				graphics.drawString(cellText[i][1], cellX[i][1], rowY[i], 0);
		}
	}

	private void render() {
		graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
		// Starting one step above the screen leaves the first row partly hidden above the top
		// edge.
		int y = -GameConfig.ROW_STEP;

		for (int row = 0; row < rowCount; row++) {
			for (int i = 0; i < spriteCount; i++) {
				if (spriteRow[i] == row) {
					int type = spriteType[i];

					// The clip is one frame wide and the image is shifted left by frame times
					// frame width, so only that frame of the horizontal strip shows at spriteX.
					graphics.setClip(spriteX[i], y + GameConfig.BOB_TABLE[spriteAge[i]]
							+ GameConfig.ROW_STEP / 2,
							game.orbFrameWidths[type], game.orbHeights[type]);

					graphics.drawImage(game.orbImages[type], spriteX[i]
							- (spriteFrame[i] * game.orbFrameWidths[type]),
							y + GameConfig.BOB_TABLE[spriteAge[i]]
									+ GameConfig.ROW_STEP / 2, 0);
				}
			}

			// Orbs in a row are drawn before that row's strip, so the strip is painted over them.
			graphics.setClip(0, 0, game.screenWidth, game.screenHeight);

			// Each row's strip is shifted left by 0 to 5 pixels according to its wave phase and
			// tiled across; the do-while draws at least one copy.
			int x = -GameConfig.WAVE_OFFSETS[wavePhases[row]][0];

			Image strip = game.waveImages[row % 3];
			int stripWidth = strip.getWidth();

			do {
				graphics.drawImage(strip, x, y, 0);
			} while ((x += stripWidth) < game.screenWidth);

			y += GameConfig.ROW_STEP;
		}

		if (game.gameComplete) {
			drawMessage();
		} else if (showingScores) {
			drawScoreTable();
		} else {
			menu.paint(graphics, menuOffsetX, menuOffsetY);
		}
	}

	private void advanceAnimation() {
		for (int row = 0; row < rowCount; row++) {
			wavePhases[row] = (wavePhases[row] + 1) % GameConfig.WAVE_PHASES;
		}

		for (int i = 0; i < spriteCount; i++) {
			spriteAge[i]++;
			// Once an orb's age passes the last BOB_TABLE index it reappears in a random place and
			// row with a new type and restarts its bob, while its frame carries on.
			if (spriteAge[i] > GameConfig.BOB_COUNT - 1) {
				spriteX[i] = game.randomInt(game.screenWidth);
				spriteRow[i] = game.randomInt(rowCount);
				spriteType[i] = game.randomInt(3);

				spriteAge[i] = 0;
			}

			spriteTimer[i]--;
			// The frame advances every third call and wraps from 4 back to 3, so orbs alternate
			// between those two frames.
			if (spriteTimer[i] < 1) {
				spriteFrame[i]++;
				spriteTimer[i] = 3;
			}
			if (spriteFrame[i] > 4) {
				spriteFrame[i] = 3;
			}
		}
	}

	public final int runMenu() {
		int menuAction = -1;

		int keyStates;

		int ticker = 0;

		do {
			// a key leaves the completion message or the score table;
			// any menu choice other than the score table ends the loop

			if (game.gameComplete) {
				keyStates = game.getKeyStates();
				if (keyStates != 0) {
					game.gameComplete = false;
					showingScores = true;
					game.waitForKeys(false);
				}
			}

			if (showingScores) {
				keyStates = game.getKeyStates();
				if (keyStates != 0) {
					showingScores = false;
					game.waitForKeys(false);
				}
			} else {
				// While the score table is hidden, keys go to the menu; any result other than -1
				// or 2 ends the loop and is returned.
				menuAction = menu.handleKeys(graphics, game.getKeyStates());

				if (menuAction == 2) {
					// third entry shows the score table
					menuAction = -1;
					showingScores = true;
					game.waitForKeys(false);
				}
			}

			ticker++;

			// ticker runs 1, 2, 3, 4 and then resets, so blinking and animation step on every
			// fourth pass, while drawing happens on every pass.
			if (ticker > 3) {
				ticker = 0;
				blinkPhase = 1 - blinkPhase;
				advanceAnimation();
			}

			render();

			game.flushGraphics();
			GameScreen.pause();
		} while (menuAction == -1);

		return menuAction;
	}

}
