import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * One level: the boat rescues the orbs floating past on the water while hazards, pipes, items,
 * kites and their bombs come by; GameScreen.run() reads the result from running, advanceLevel and
 * lives.
 */
public final class LevelScreen {

	// kinds of floating things; 0 is a free slot
	static final int ORB = 1, HAZARD = 2, PIPE = 3, ITEM = 4;

	// pixels the boat moves and a bomb falls each frame
	static final int BOAT_STEP = 3, BOMB_STEP = 3;

	// frame length, and how long the eat sprite shows each of its two frames
	static final int FRAME_DELAY = 40, EAT_FRAMES = 4;

	// TimerPool handles, in the order play() adds them
	static final int CLOCK = 0, SECOND = 1, FRAME = 2, HOLD = 3;

	GameScreen game;
	Graphics graphics;

	boolean background;
	int speed, gap, orbCount, number, hazards, pipes, time, bombs, kites, items, target;

	// drift is the things' speed; lastDrift is how far the last one to enter has drifted
	int drift, lastDrift, points, frame, wavePhase, waterY, boatX, boatY;

	int[] thingX, thingKind, thingType, thingDir;
	int[] seats;
	int seated;
	int[] cloudX, cloudY;
	// kiteDir 0 means no kite is in the sky
	int kiteX, kiteDir, kiteAge;
	// a bomb with bombY below 0 is not falling
	int[] bombX, bombY;
	int eatX, eatY, eatAge;

	public LevelScreen(boolean background, int speed, int gap, int orbCount, int number,
			int hazards, int pipes, int time, int bombs, int kites, int items, int target) {
		game = OAR.oar.main;
		graphics = game.graphics;
		this.background = background;
		this.speed = speed;
		this.gap = gap;
		this.orbCount = orbCount;
		this.number = number;
		this.hazards = hazards;
		this.pipes = pipes;
		this.time = time;
		this.bombs = bombs;
		this.kites = kites;
		this.items = items;
		this.target = target;

		// Pixels per frame for things and the kite: speed 0 gives 1, and speed 45 gives 1 + 2 = 3.
		drift = 1 + speed / 20;
		// The first thing enters on the first frame.
		lastDrift = gap;
		// Three wave rows above the bottom edge; the boat and the things float on the first.
		waterY = game.screenHeight - GameConfig.WAVE_HEIGHT - 2 * GameConfig.ROW_STEP;
		boatX = (game.screenWidth - GameConfig.PANEL_WIDTH) / 2;

		thingX = new int[8];
		thingKind = new int[8];
		thingType = new int[8];
		thingDir = new int[8];
		// seats holds the types of rescued orbs, in the order they were taken, up to eight.
		seats = new int[8];

		cloudX = new int[4];
		cloudY = new int[4];
		for (int i = 0; i < 4; i++) {
			cloudX[i] = game.randomInt(game.screenWidth);
			cloudY[i] = game.fontHeight + game.randomInt(waterY / 2);
		}

		bombX = new int[4];
		bombY = new int[4];
		for (int i = 0; i < 4; i++) {
			bombY[i] = -1;
		}
		// -1 hides the eat sprite until a rescue sets it to 0.
		eatAge = -1;
	}

	public final void play() {
		game.running = 1;
		game.setBoatSprite();
		TimerPool timers = game.timers;
		// CLOCK to HOLD are the right handles only if the pool starts empty.
		timers.clear();
		for (int i = CLOCK; i <= HOLD; i++) {
			timers.addTimer();
		}

		render();
		hold(game.bannerImage, game.texts.getString(60) + " " + number, 2000);
		game.musicPlayer.setTrackLoop(0, -1, OAR.oar.sound);
		// Restarted after the banner so its two seconds are not counted against the clock or the
		// first frame.
		resetTimers();

		int result;
		do {
			// Time stands still while the canvas is hidden.
			if (game.paused) {
				do {
					GameScreen.pause();
				} while (game.paused);
				// Restarted so the paused stretch does not count as elapsed time.
				resetTimers();
			}
			if (game.leftPressed || game.rightPressed) {
				// Leaving keeps level and lives; run() goes back to the menu.
				game.running = 0;
				return;
			}
			timers.updateNow();
			result = step(game.getKeyStates());
			// Track 0 comes back once a one-shot track has ended.
			if (!game.musicPlayer.isPlaying()) {
				game.musicPlayer.setTrackLoop(0, -1, OAR.oar.sound);
			}
			render();
			game.flushGraphics();
			// Waits out the rest of the 40 ms frame, which gives about 25 frames a second.
			do {
				GameScreen.pause();
				timers.updateNow();
			} while (!timers.isElapsed(FRAME, FRAME_DELAY));
		} while (result == 0);

		// Leaving by a soft key returns earlier and never reaches this, so advanceLevel keeps its
		// old value.
		game.advanceLevel = (result > 0);
		if (game.advanceLevel) {
			game.musicPlayer.selectTrack(2, OAR.oar.sound);
		} else {
			game.setLostSprite();
			game.musicPlayer.selectTrack(3, OAR.oar.sound);
			// Redrawn so the lost sprite shows under the message.
			render();
		}
		hold(null, game.texts.getString(game.advanceLevel ? 63 : 64), 2000);
	}

	/**
	 * The game over screen, drawn over the level's last picture.
	 */
	public final void loseLife() {
		game.musicPlayer.selectTrack(4, OAR.oar.sound);
		render();
		hold(null, game.texts.getString(65), 3000);
	}

	public final void release() {
		game.timers.clear();
		thingX = null;
		thingKind = null;
		thingType = null;
		thingDir = null;
		seats = null;
		cloudX = null;
		cloudY = null;
		bombX = null;
		bombY = null;
		System.gc();
	}

	private void resetTimers() {
		for (int i = CLOCK; i <= HOLD; i++) {
			game.timers.resetTimer(i);
		}
	}

	/**
	 * Shows an image and a line of text over the current picture until a key that was not already
	 * held is pressed or delay ms pass.
	 */
	private void hold(Image image, String text, long delay) {
		int y = game.screenHeight / 2;
		if (image != null) {
			graphics.drawImage(image, (game.screenWidth - image.getWidth()) / 2, y - image.getHeight() / 2, 0);
		}
		drawOutlined(text, y - graphics.getFont().getHeight() / 2);
		game.flushGraphics();
		TimerPool timers = game.timers;
		timers.resetTimer(HOLD);
		// Keys already down when the hold starts do not end it.
		int held = game.getKeyStates();
		int keys = 0;
		do {
			GameScreen.pause();
			timers.updateNow();
			keys = game.getKeyStates();
			// A key that is let go drops out of held, so pressing it again counts as new.
			held &= keys;
		} while ((keys & ~held) == 0 && !timers.isElapsed(HOLD, delay));
		// waitForKeys runs only when a key ended the hold, not after a timeout.
		if ((keys & ~held) != 0) {
			game.waitForKeys(false);
		}
	}

	private void drawOutlined(String text, int y) {
		int x = (game.screenWidth - graphics.getFont().stringWidth(text)) / 2;
		// Black copies one pixel down-right and up-left outline the white text.
		graphics.setColor(0);
		graphics.drawString(text, x + 1, y + 1, 0);
		graphics.drawString(text, x - 1, y - 1, 0);
		graphics.setColor(0xffffff);
		graphics.drawString(text, x, y, 0);
	}

	/**
	 * One frame of play; returns 1 when the level is won, -1 when it is lost, else 0.
	 */
	final int step(int keyStates) {
		TimerPool timers = game.timers;
		// time counts tenths of a second, losing one about every 99 ms.
		if (timers.isElapsed(CLOCK, 99)) {
			time--;
		}
		// The kites' chances are taken once a second.
		boolean second = timers.isElapsed(SECOND, 999);

		if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			moveBoat(-BOAT_STEP);
		} else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			moveBoat(BOAT_STEP);
		}

		frame++;
		// Waves and clouds move only on every FRAME_SKIP-th frame.
		if (frame % GameConfig.FRAME_SKIP == 0) {
			wavePhase = (wavePhase + 1) % GameConfig.WAVE_PHASES;
			for (int i = 0; i < 4; i++) {
				cloudX[i]--;
				if (cloudX[i] < -game.cloudWidths[i]) {
					cloudX[i] = game.screenWidth;
				}
			}
		}
		// eatAge runs from 0 to 2 * EAT_FRAMES - 1, showing each eat frame for EAT_FRAMES frames;
		// -1 then hides it.
		if (eatAge > -1 && ++eatAge >= 2 * EAT_FRAMES) {
			eatAge = -1;
		}

		// A spawn is tried each time the last thing has drifted gap pixels: with gap 100 and drift
		// 3, that is every 34 frames.
		lastDrift += drift;
		if (lastDrift >= gap) {
			lastDrift = 0;
			spawn();
		}

		int result = 0;
		for (int i = 0; i < 8; i++) {
			if (thingKind[i] == 0) {
				continue;
			}
			thingX[i] += thingDir[i] * drift;
			// A thing's slot is freed once the thing is wholly past either edge.
			if (thingX[i] > game.screenWidth || thingX[i] < -thingWidth(i)) {
				thingKind[i] = 0;
			} else if (touches(i)) {
				if (thingKind[i] == ORB) {
					rescue(i);
				} else if (thingKind[i] == ITEM) {
					time += 100;
					thingKind[i] = 0;
				} else if (thingKind[i] == HAZARD) {
					result = -1;
				}
			}
		}

		moveKite(second);
		// boatY must follow this frame's waves before the bombs are tested against it.
		placeBoat();
		for (int i = 0; i < 4; i++) {
			if (bombY[i] < 0) {
				continue;
			}
			bombY[i] += BOMB_STEP;
			int bottom = bombY[i] + game.bombImages[0].getHeight();
			if (bottom >= boatY && bombX[i] < boatX + GameConfig.PANEL_WIDTH && bombX[i] + game.bombWidth > boatX) {
				result = -1;
			} else if (bottom >= surface(bombX[i])) {
				bombY[i] = -1;
			}
		}

		// A loss in this frame beats reaching the target, and a win beats the clock running out in
		// the same frame.
		if (result == 0 && points >= target) {
			result = 1;
		} else if (result == 0 && time <= 0) {
			result = -1;
		}
		return result;
	}

	/**
	 * An orb while fewer than orbCount are afloat, else a hazard, a pipe or an item by their
	 * chances, else nothing this time.
	 */
	final void spawn() {
		int afloat = 0;
		int free = -1;
		// free ends on the highest free slot.
		for (int i = 0; i < 8; i++) {
			if (thingKind[i] == ORB) {
				afloat++;
			} else if (thingKind[i] == 0) {
				free = i;
			}
		}
		if (free < 0) {
			return;
		}
		int kind = 0;
		// Each chance is rolled only if the earlier ones failed: with hazards 50 and pipes 50, a
		// pipe comes 25 % of the time.
		if (afloat < orbCount) {
			kind = ORB;
		} else if (game.randomInt(100) < hazards) {
			kind = HAZARD;
		} else if (game.randomInt(100) < pipes) {
			kind = PIPE;
		} else if (game.randomInt(100) < items) {
			kind = ITEM;
		}
		if (kind == 0) {
			return;
		}
		thingKind[free] = kind;
		// Orbs come in three types, the other kinds in two.
		thingType[free] = game.randomInt(kind == ORB ? 3 : 2);
		// Enters at a random edge and drifts toward the other.
		if (game.randomInt(2) == 0) {
			thingDir[free] = 1;
			thingX[free] = -thingWidth(free);
		} else {
			thingDir[free] = -1;
			thingX[free] = game.screenWidth;
		}
	}

	/**
	 * Moves the boat within the screen, unless a pipe it touches lies that way.
	 */
	final void moveBoat(int step) {
		int centre = boatX + GameConfig.PANEL_WIDTH / 2;
		for (int i = 0; i < 8; i++) {
			// Only a touching pipe whose middle lies on the side the boat is moving toward stops
			// it; moving away is allowed.
			if (thingKind[i] == PIPE && touches(i) && (thingX[i] + thingWidth(i) / 2 > centre) == (step > 0)) {
				return;
			}
		}
		int x = boatX + step;
		if (x < 0) {
			x = 0;
		} else if (x > game.screenWidth - GameConfig.PANEL_WIDTH) {
			x = game.screenWidth - GameConfig.PANEL_WIDTH;
		}
		// The oars do not turn when the boat is pressed against an edge.
		if (x != boatX) {
			boatX = x;
			// The oars turn while the boat moves.
			if (step > 0) {
				game.playerSprite.nextFrame();
			} else {
				game.playerSprite.prevFrame();
			}
		}
	}

	private void rescue(int i) {
		game.score += GameConfig.BONUS_POINTS;
		points += GameConfig.BONUS_POINTS;
		// Past eight rescues, orbs still score but no seat is drawn.
		if (seated < 8) {
			seats[seated++] = thingType[i];
		}
		eatX = thingX[i];
		eatY = thingY(i);
		eatAge = 0;
		thingKind[i] = 0;
		game.musicPlayer.selectTrack(1, OAR.oar.sound);
	}

	/**
	 * At most one kite: it enters by the kites chance and drops a bomb by the bombs chance while it
	 * is over the boat.
	 */
	private void moveKite(boolean second) {
		if (kiteDir == 0) {
			if (second && game.randomInt(100) < kites) {
				kiteDir = (game.randomInt(2) == 0) ? 1 : -1;
				kiteX = (kiteDir > 0) ? -game.kiteWidth : game.screenWidth;
				kiteAge = 0;
			}
			return;
		}
		kiteX += kiteDir * drift;
		kiteAge++;
		if (kiteX > game.screenWidth || kiteX < -game.kiteWidth) {
			kiteDir = 0;
			return;
		}
		int centre = kiteX + game.kiteWidth / 2;
		// A bomb falls only while the kite's middle is strictly within the boat's span, and only
		// if one of the four bombs is idle.
		if (second && centre > boatX && centre < boatX + GameConfig.PANEL_WIDTH && game.randomInt(100) < bombs) {
			for (int i = 0; i < 4; i++) {
				if (bombY[i] < 0) {
					bombX[i] = centre - game.bombWidth / 2;
					// The bomb is dropped from the kite's bottom edge at its current bob.
					bombY[i] = kiteY() + 2 * game.kiteHalfHeight;
					break;
				}
			}
		}
	}

	private int kiteY() {
		// BOB_TABLE rises up to 16 pixels; scaled, the kite bobs by up to half its height.
		return game.fontHeight + 2 * game.kiteHalfHeight
				+ GameConfig.BOB_TABLE[kiteAge % GameConfig.BOB_COUNT] * game.kiteHalfHeight / 16;
	}

	/**
	 * The water's surface at screen column x, following the first wave row as it is drawn.
	 */
	private int surface(int x) {
		// WAVE_WIDTH keeps the column positive for things still partly off the left edge.
		return waterY + GameConfig.waveY(x + GameConfig.WAVE_WIDTH + GameConfig.WAVE_OFFSETS[wavePhase][0], 0);
	}

	private Image thingImage(int i) {
		if (thingKind[i] == HAZARD) {
			return game.hazardImages[thingType[i]];
		}
		if (thingKind[i] == PIPE) {
			return game.pipeImages[thingType[i]];
		}
		return null;
	}

	private int thingWidth(int i) {
		if (thingKind[i] == ORB) {
			return game.orbFrameWidths[thingType[i]];
		}
		Image image = thingImage(i);
		return (image != null) ? image.getWidth() : GameConfig.TILE_SIZE;
	}

	private int thingY(int i) {
		int height = GameConfig.TILE_SIZE;
		if (thingKind[i] == ORB) {
			height = game.orbHeights[thingType[i]];
		} else if (thingImage(i) != null) {
			height = thingImage(i).getHeight();
		}
		// The thing's bottom sits on the surface under its middle.
		return surface(thingX[i] + thingWidth(i) / 2) - height;
	}

	/**
	 * The boat rides the waves: its bottom follows the surface under its middle.
	 */
	private void placeBoat() {
		boatY = surface(boatX + GameConfig.PANEL_WIDTH / 2) - game.playerSprite.getHeight();
		game.playerSprite.setPosition(boatX, boatY);
	}

	private boolean touches(int i) {
		return thingX[i] < boatX + GameConfig.PANEL_WIDTH && thingX[i] + thingWidth(i) > boatX;
	}

	private void render() {
		Graphics g = graphics;
		int width = game.screenWidth;
		// The full clip comes first, because drawing an orb narrows it.
		g.setClip(0, 0, width, game.screenHeight);
		g.drawImage(game.skyImage, 0, 0, 0);
		if (!background) {
			g.drawImage(game.sunImage, width - game.sunImage.getWidth() - game.fontHeight, 2 * game.fontHeight, 0);
		}
		for (int i = 0; i < 4; i++) {
			g.drawImage(game.cloudImages[i], cloudX[i], cloudY[i], 0);
		}

		// Wave rows as in the menu, neighbouring rows 3 phases apart.
		int row = 0;
		for (int y = waterY; y < game.screenHeight; y += GameConfig.ROW_STEP) {
			Image strip = game.waveImages[row % 3];
			// Each row starts left of 0 by its offset, so the strips cover the left edge.
			int x = -GameConfig.WAVE_OFFSETS[(wavePhase + 3 * row) % GameConfig.WAVE_PHASES][0];
			do {
				g.drawImage(strip, x, y, 0);
			} while ((x += strip.getWidth()) < width);
			row++;
		}

		for (int i = 0; i < 8; i++) {
			if (thingKind[i] == 0) {
				continue;
			}
			int x = thingX[i];
			int y = thingY(i);
			if (thingKind[i] == ORB) {
				// The clip is one frame wide; the strip is shifted left to bring a swimming frame
				// under it.
				int type = thingType[i];
				int w = game.orbFrameWidths[type];
				g.setClip(x, y, w, game.orbHeights[type]);
				// The orb strip holds three frames side by side; the frame shown changes every
				// FRAME_SKIP frames.
				g.drawImage(game.orbImages[type], x - ((frame / GameConfig.FRAME_SKIP) % 3) * w, y, 0);
				g.setClip(0, 0, width, game.screenHeight);
			} else if (thingKind[i] == ITEM) {
				g.setColor(0xffff00);
				g.fillArc(x, y, GameConfig.TILE_SIZE, GameConfig.TILE_SIZE, 0, 360);
			} else {
				g.drawImage(thingImage(i), x, y, 0);
			}
		}

		if (kiteDir != 0) {
			g.drawImage(game.kiteImages[(kiteAge / 4) % 2], kiteX, kiteY(), 0);
		}
		for (int i = 0; i < 4; i++) {
			if (bombY[i] > -1) {
				// The bomb's image alternates every 8 pixels it falls.
				g.drawImage(game.bombImages[(bombY[i] / 8) % 2], bombX[i], bombY[i], 0);
			}
		}

		// render() also runs outside step(), so the boat is placed again here.
		placeBoat();
		game.playerSprite.paint(g);
		for (int i = 0; i < seated; i++) {
			// Even seats take SLOT_POSITIONS[0] and odd seats SLOT_POSITIONS[1], each filled in
			// order.
			int[] seat = GameConfig.SLOT_POSITIONS[i % 2][i / 2];
			g.drawImage(game.actorImages[seats[i]], boatX + seat[0], boatY + seat[1], 0);
		}
		if (eatAge > -1) {
			game.eatSprite.setFrame(eatAge / EAT_FRAMES);
			game.eatSprite.setPosition(eatX, eatY);
			game.eatSprite.paint(g);
		}

		g.setColor(0xffffff);
		g.drawString(game.texts.getString(60) + " " + number + " " + game.texts.getString(61) + " " + game.score
				+ " " + game.texts.getString(62) + " " + (time + 9) / 10, 2, 0, 0);
		g.setColor(0xff2020);
		// No more hearts are drawn than HEART_X has places.
		for (int i = 0; i < game.lives && i < GameConfig.HEART_X.length; i++) {
			g.fillRect(GameConfig.HEART_X[i] - 6, 2, 5, 5);
		}
	}
}
