/*
 * Runs the whole game on its own thread: a sound menu, two splash screens, then a main-menu loop
 * until the exit choice. Choosing a new game or continue loads the in-game images behind a
 * progress bar and plays levels one after another, and unloads those images when the run ends.
 * Before each level, level, lives and score go to a record store, so continue resumes at the start
 * of that level. After each level, running and advanceLevel are read to decide between next level,
 * lost life or quitting.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameScreen2 implements Runnable {
public StringTable texts;
public Image sunImage;  
public Image frameImage = null;
public Image[] waveImages;
public Image[] cloudImages;
public Image[] hazardImages;
public Image[] orbImages;
public Image[] actorImages;
public Image[] pipeImages;
public Image[] bombImages;
public Image[] kiteImages;
public Sprite playerSprite;
public Sprite eatSprite;
public int[] cloudWidths;
public int[] orbFrameWidths;
public int[] orbHeights;
public TimerPool timers;
public int fontHeight = 0;
public int bombWidth;
public int kiteWidth, kiteHalfHeight;
public MusicPlayer musicPlayer;
public int score;
public int level;
public int lives;
public int running;
public boolean advanceLevel = false;
public HiScoreTable hiScoreTable;
public boolean saveBusy = false;
public String playerName;
public boolean gameComplete = false; 
public Image skyImage;
public Image bannerImage;
/**
 * Starts the music thread and loads only the wave and orb images, which stay loaded for the
 * program's life; ProgressBar draws with waveImages, so they must exist before loadGame runs. Each
 * orb image is a strip of five frames, so a 100 px wide strip gives 20 px frames.
 */
public GameScreen() {
	timers = new TimerPool();
	texts = new StringTable();
	musicPlayer = new MusicPlayer();
	musicPlayer.start();
	waveImages = loadImages(3,"w");
	orbImages = loadImages(3,"o");
	orbFrameWidths = new int[3];
	orbHeights = new int[3];
	for (int i = 0; i < 3; i++) { 
		orbFrameWidths[i] = orbImages[i].getWidth() / 5;
		orbHeights[i] = orbImages[i].getHeight();
	}
	hiScoreTable = new HiScoreTable("mazai", GameConfig.HI_SCORE_COUNT);
	hiScoreTable.load();
}
/**
 * Makes exactly 13 drawProgress calls, matching ProgressBar(13); since the bar clamps value to
 * maxValue - 1, the last call shows 12 of 13. It reads fontHeight from graphics, so the screen
 * must be set up first.
 */
private void loadGame() {
	ProgressBar progressBar = new ProgressBar(13);
	progressBar.drawProgress(true);
	musicPlayer.loadSequence("sg", "mid", 5);
	progressBar.drawProgress(true);
	playerSprite = new Sprite(loadImage("/ma.png"), GameConfig.PANEL_WIDTH, GameConfig.PANEL_HEIGHT );
	progressBar.drawProgress(true);
	fontHeight = this.graphics.getFont().getHeight();
	progressBar.drawProgress(true);
	actorImages = loadImages(3, "ah" );
	progressBar.drawProgress(true);
	cloudImages = loadImages( 4, "c");
	cloudWidths = new int[4];
	for (int i = 0; i < 4; i++ ) {
		cloudWidths[i] = cloudImages[i].getWidth();
	}
	progressBar.drawProgress(true);
	sunImage = loadImage("/sun.png");
	progressBar.drawProgress(true);
	skyImage = loadImage("/sky_day.png");
	progressBar.drawProgress(true);
	kiteImages = loadImages(2,"k");
	kiteWidth = kiteImages[0].getWidth();
	kiteHalfHeight = kiteImages[0].getHeight() / 2;
	progressBar.drawProgress(true);
	pipeImages = loadImages(2,"p");
	progressBar.drawProgress(true);
	bombImages = loadImages(2,"b");
	bombWidth = bombImages[0].getWidth();
	progressBar.drawProgress(true);
	hazardImages = loadImages( 2, "h");
	System.out.println("spEat");
	progressBar.drawProgress(true);
	Image eatHorizontal = loadImage("/o3e.png");
	eatSprite = new Sprite( eatHorizontal, eatHorizontal.getWidth() / 2, eatHorizontal.getHeight() );
	progressBar.drawProgress(true);
	bannerImage = loadImage("/mh.png");
	System.out.println("End");
	System.gc();
	System.out.println("Game Part Loaded - Memory: " + Runtime.getRuntime().totalMemory() + " / " + Runtime.getRuntime().freeMemory() );
}
/**
 * Swaps in a sprite sheet with BOARD frame sizes, dropping the previous sprite for the garbage
 * collector.
 */
public final void setLostSprite() {
	playerSprite = new Sprite( loadImage( "/ms.png"), GameConfig.BOARD_WIDTH, GameConfig.BOARD_HEIGHT );
	System.gc();
}
/**
 * Restores the same sheet and PANEL frame size that loadGame uses.
 */
public final void setBoatSprite() {
	playerSprite = new Sprite( loadImage( "/ma.png"), GameConfig.PANEL_WIDTH, GameConfig.PANEL_HEIGHT );
	System.gc();
}
/**
 * Drops only what loadGame created; wave and orb images from the constructor stay, because the
 * progress bar and later loads still use them.
 */
private void unloadGame() {
	eatSprite = null;
	playerSprite = null;
	clearImages(hazardImages);
	hazardImages = null;
	clearImages(bombImages);
	bombImages = null;
	clearImages(pipeImages);
	pipeImages = null;
	clearImages(kiteImages);
	kiteImages = null;
	skyImage = null;
	sunImage = null;
	clearImages(cloudImages);
	cloudImages = null;
	cloudWidths = null;
	clearImages(actorImages);
	actorImages = null;
	bannerImage = null;
	System.gc();
	System.out.println("Game Part Unloaded - Memory: " + Runtime.getRuntime().totalMemory() + " / " + Runtime.getRuntime().freeMemory() );
}
/**
 * Null and empty arrays are skipped.
 */
private static void clearImages(Image[] pImages) {
	if (pImages != null && pImages.length > 0) {
		for (int i = 0; i < pImages.length; i++ ) {
			pImages[i] = null;
		}
	}
}
/**
 * File numbers start at 1: a count of 4 with "c" loads /c1.png to /c4.png.
 */
private static Image[] loadImages(int count, String pImageName) {
	Image[] images = new Image[count];
	for (int i = 0; i < count; i++) {
		images[i] = loadImage("/" + pImageName + ( i + 1 ) + ".png" ); 
	}
	return images;
}
/**
 * Deleting the store first leaves a single record, so restoreSave can read record id 1. The record
 * is three ints (12 bytes) in the order level, lives, score. Any failure is swallowed, so a save
 * can be silently lost.
 */
private void saveGame() {
    RecordStore recStore = null;
    deleteSave();
    try {
        recStore = RecordStore.openRecordStore(GameConfig.SAVE_STORE_NAME, true);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        dataStream.writeInt(level);        
        dataStream.writeInt(lives);
        dataStream.writeInt(score);
        byte[] outputBytes = byteStream.toByteArray();
        recStore.addRecord(outputBytes, 0, outputBytes.length);
    } catch(Exception e) {
    }

    if (recStore != null) {
        try {
            recStore.closeRecordStore();
        } catch(Exception e) {
        }
    }
    System.gc();
}
/**
 * Reads the ints in the order saveGame wrote them. Opening with create set to true makes an empty
 * store if none exists, and then the result is false. On error, level and score are reset to 0 but
 * lives is left unchanged.
 */
private boolean restoreSave() { 
	boolean result = false;
	RecordStore recStore = null;
	try {
		recStore = RecordStore.openRecordStore(GameConfig.SAVE_STORE_NAME, true);
		if (recStore.getNumRecords() > 0) {
			byte[] recData = recStore.getRecord(1);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(recData);
			DataInputStream dataStream = new DataInputStream(byteStream);
			level = dataStream.readInt();			
			lives = dataStream.readInt();
			score = dataStream.readInt();
			result = true;
		}
	    } catch(Throwable err) {
		result = false;
		level = 0;
		score = 0;
	    }
	
	if (recStore != null) {
		try {
			recStore.closeRecordStore();
		} catch(Exception e) {
		}
	}
	System.gc();
	return result;
}
private static void deleteSave() {
    try {
        RecordStore.deleteRecordStore(GameConfig.SAVE_STORE_NAME);
    } catch(Exception e) {
    }
}
/**
 * Opening with create set to true means this check creates an empty store when none exists.
 */
public static boolean hasSave() {
    boolean result = false;
    RecordStore recStore = null;
    try {
        recStore = RecordStore.openRecordStore(GameConfig.SAVE_STORE_NAME, true);
        if (recStore.getNumRecords() > 0) {
            result = true;
        }
        recStore.closeRecordStore();
    } catch(Exception e) {
    }
    return result;
}
/**
 * Ends on the first key press or after 5000 ms, redrawing the title each pass.
 */
private void showTitle() {
	Image titleImage = loadImage("/title.png");
	long startTime = System.currentTimeMillis();
	boolean auto = false;
	do {
		if (getKeyStates() != 0) {
			auto = true;
			waitForKeys( false );
		}
		if ( System.currentTimeMillis() - startTime > 5000 ) {
			auto = true;
		}
		
		graphics.drawImage(titleImage, 0, 0, 0 );
		flushGraphics();
		pause();
	} while (!auto);
	System.gc();
}
/**
 * For a qualifying score, this opens NameEntryForm and polls every 100 ms while saveBusy is true
 * before recording playerName with the score. run stores the returned value as resumeAllowed.
 */
private boolean finishLevel() {
	boolean result;
	if (result = hiScoreTable.qualifiesForHighScore(score)) { 
		new NameEntryForm();
		do {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		} while (saveBusy);
		System.gc();
		hiScoreTable.addScore(playerName, score);
		hiScoreTable.save();
	}
	return result;
}
/**
 * Redraws the image centred on bgColor until timeDelay ms have passed or, if skippable, a key is
 * pressed. If the image can't be loaded, the exception is swallowed and the method returns at
 * once.
 */
private void splashScreen(String imageName, int bgColor, int timeDelay, boolean isSkippable) {
	try {
		Image splashImage = Image.createImage("/" + imageName);
		this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight );
		boolean hasFinished = false;
		long startTime = System.currentTimeMillis(); 
		do { 
			if (isSkippable) {
				if (getKeyStates() != 0) {
					hasFinished = true;
				}
			}
			if ( ( startTime + timeDelay ) < System.currentTimeMillis() ) {
				hasFinished = true;
			}
			this.graphics.setColor(bgColor);
			this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight );
			this.graphics.drawImage( splashImage, ( this.screenWidth - splashImage.getWidth() ) / 2, ( this.screenHeight - splashImage.getHeight() ) / 2, 0 );
			flushGraphics();
		} while (!hasFinished);
	} catch (Exception e) {
	}
	System.gc();
}
public final void run() {
	initScreen();
	SoundMenu mySoundMenu = new SoundMenu();
	mySoundMenu.runMenu();	
	mySoundMenu.release();
	System.gc();
	splashScreen("oplogo.png", 0x000000, 3000, false );
	splashScreen("wda.png", 0xffffff, 3000, false );
	boolean firstRun = true;
	boolean resumeAllowed = false;
	int menuChoice;
	do {
		HiScoreView mainMenu = new HiScoreView();
		// The menu's showingScores flag follows whether the last game produced a new high score.
		mainMenu.showingScores = resumeAllowed;
		musicPlayer.playTrack("/mm0.mid");
		// A loop count of -1 keeps the menu music repeating until another track is selected.
		musicPlayer.setTrackLoop( 0, -1, OAR.oar.sound );
		// After the game has been completed once, the title screen is not shown again.
		if (gameComplete) {
			firstRun = false;
		}
		if (firstRun) {
			firstRun = false;
			showTitle();
		}
		// Choices 3 and 4 only bring the menu back; choice 5 ends the outer loop.
		do {
			menuChoice = mainMenu.runMenu();
		} while ( menuChoice == 3 || menuChoice == 4 );
		// Index -1 stops the menu music before loading starts.
		musicPlayer.selectTrack(-1, OAR.oar.sound);
		mainMenu.release();
		System.gc();
		
		// 0 starts a new game, 1 continues from the saved state
		if (menuChoice == 0 || menuChoice == 1) {
			// Assets load before restoreSave, so the progress screen appears for both choices.
			loadGame();
			if (menuChoice == 1) {
				restoreSave();
			} else {
				if (menuChoice == 0) {
					// A new game starts with 3 lives, which means four attempts, because the game
					// only ends when lives drops below 0.
					lives = 3;
					level = 0;
					score = 0;
					deleteSave();
				}
			}
			do {
				// Saving before each level means continue restarts the current level with the
				// lives left at its start.
				saveGame();
				// level indexes every GameConfig level table, so it must stay below LEVEL_COUNT
				// here; the loop condition below ensures it.
				LevelScreen currentLevel = new LevelScreen( 
					GameConfig.LEVEL_BACKGROUNDS[level], 
					GameConfig.LEVEL_SPEEDS[level], 
					GameConfig.LEVEL_GAPS[level], 
					GameConfig.LEVEL_ORB_COUNTS[level],
					level + 1, 
					GameConfig.LEVEL_HAZARDS[level],
					GameConfig.LEVEL_PIPES[level],
					GameConfig.LEVEL_TIMES[level],
					GameConfig.LEVEL_BOMBS[level],
					GameConfig.LEVEL_KITES[level],
					GameConfig.LEVEL_ITEMS[level],
					GameConfig.LEVEL_TARGETS[level]
				);
				currentLevel.play();
				// When running is 0 the player quit mid-level, so neither level nor lives changes
				// and the loop ends.
				if (running != 0) {
					if ( this.advanceLevel ) {
						level++;
					} else {
						lives--;
					}
				}
				// At -1 lives the game is over, so the save is removed and continue cannot resume
				// it.
				if ( lives < 0 ) {
					deleteSave();
					currentLevel.loseLife();
				}
				currentLevel.release();
			} while ( level < GameConfig.LEVEL_COUNT && running != 0 && lives > -1 );
			unloadGame();
			// The game counts as complete only when level has passed the last index; with
			// LEVEL_COUNT 10 that means level 10 with lives at 0 or more.
			if (level > GameConfig.LEVEL_COUNT - 1 && lives > -1) {
				deleteSave();
				gameComplete = true;
			}
			// High-score entry is skipped when the player quit.
			if (running != 0) {
				resumeAllowed = finishLevel();
				firstRun = !resumeAllowed;
			}
		}
	} while ( menuChoice != 5 );
	// Reached only after menu choice 5.
	OAR.oar.destroyApp( false );
}
}
