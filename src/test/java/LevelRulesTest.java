/*
 * Calls LevelScreen's spawn, moveBoat and step directly on fresh instances. A quiet level runs
 * meanwhile, so the game's images and timers stay loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelRulesTest {

	@BeforeClass
	public static void quietLevelRunning() {
		// A level where nothing comes keeps the game's images and timers loaded.
		Phone.toMenu();
		Phone.quietLevel(0, 3000);
		Phone.press(Canvas.KEY_NUM5);
		Phone.await("LevelScreen.play");
	}

	// background, speed, gap, orbCount, number, hazards, pipes, time, bombs, kites, items, target
	static LevelScreen level(int orbCount, int hazards, int pipes, int items) {
		// With orbCount and every chance at 0, the spawn() that step() makes on its first frame
		// adds nothing, so only the things put() places are afloat.
		return new LevelScreen(false, 0, 100, orbCount, 1, hazards, pipes, 300, 0, 0, items, 400);
	}

	/**
	 * Fills the lowest free slot and leaves thingDir at 0, so a placed thing stays where it is put
	 * while step() runs.
	 */
	static int put(LevelScreen level, int kind, int x) {
		int i = 0;
		while (level.thingKind[i] != 0) {
			i++;
		}
		level.thingKind[i] = kind;
		level.thingX[i] = x;
		return i;
	}

	@Test
	public void orbsComeFirstThenEachThingByItsChance() {
		LevelScreen level = level(2, 0, 0, 0);
		level.spawn();
		level.spawn();
		// The third call finds two orbs afloat and every chance at 0, so it adds nothing.
		level.spawn();
		int[] kinds = new int[5];
		for (int i = 0; i < 8; i++) {
			kinds[level.thingKind[i]]++;
			// Each enters at an edge, heading for the other.
			if (level.thingKind[i] != 0) {
				assertTrue(level.thingDir[i] > 0 ? level.thingX[i] < 0 : level.thingX[i] == Phone.game.screenWidth);
			}
		}
		assertEquals(2, kinds[LevelScreen.ORB]);
		assertEquals(6, kinds[0]);

		int[][] chances = { { 100, 0, 0 }, { 0, 100, 0 }, { 0, 0, 100 } };
		for (int k = 0; k < 3; k++) {
			level = level(0, chances[k][0], chances[k][1], chances[k][2]);
			level.spawn();
			// On an empty pool spawn() takes the highest free slot, 7; HAZARD + k matches because
			// HAZARD, PIPE and ITEM are consecutive.
			assertEquals(LevelScreen.HAZARD + k, level.thingKind[7]);
		}
	}

	@Test
	public void aPipeStopsTheBoatOnlyTowardIt() {
		LevelScreen level = level(0, 0, 0, 0);
		int x = level.boatX;
		// The pipe overlaps the boat's right edge, so its middle lies right of the boat's: a step
		// right is refused and a step left is not.
		put(level, LevelScreen.PIPE, x + GameConfig.PANEL_WIDTH - 4);
		level.moveBoat(LevelScreen.BOAT_STEP);
		assertEquals(x, level.boatX);
		level.moveBoat(-LevelScreen.BOAT_STEP);
		assertEquals(x - LevelScreen.BOAT_STEP, level.boatX);
	}

	@Test
	public void touchingItemsOrbsAndHazards() {
		LevelScreen level = level(0, 0, 0, 0);
		int middle = level.boatX + GameConfig.PANEL_WIDTH / 2;
		int time = level.time;
		put(level, LevelScreen.ITEM, middle);
		assertEquals(0, level.step(0));
		// The shared CLOCK timer may also take a tenth off in the same step, hence 99 rather than
		// 100.
		assertTrue(level.time >= time + 99);

		int score = Phone.game.score;
		put(level, LevelScreen.ORB, middle);
		assertEquals(0, level.step(0));
		assertEquals(score + GameConfig.BONUS_POINTS, Phone.game.score);
		assertEquals(1, level.seated);
		// The second orb reaches the target.
		put(level, LevelScreen.ORB, middle);
		// rescue() frees each orb's slot, so put() reuses slot 0 here and for the hazard below.
		assertEquals(1, level.step(0));

		put(level, LevelScreen.HAZARD, middle);
		assertEquals(-1, level.step(0));
	}
}
