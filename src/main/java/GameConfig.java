// static game constants and lookup tables
public final class GameConfig {

	public static String SAVE_STORE_NAME = "SaveGame";

	/**
	 * HiScoreView reads this many entries from the game's HiScoreTable and lays out this many rows
	 * plus two, so that table must hold at least this many entries.
	 */
	public static int HI_SCORE_COUNT = 5;

	public static int LEVEL_COUNT = 12;

	/**
	 * Each per-level table from here down holds LEVEL_COUNT (12) values, one per level, so a level
	 * index must stay within 0 to 11 for all of them.
	 */
	public static int LEVEL_GAPS[] = { 100, 120, 100, 150, 80, 150, 160,
			140, 100, 120, 200, 140 };
	public static int LEVEL_ORB_COUNTS[] = { 4, 4, 3, 4, 4, 3, 4, 3, 4, 4, 5, 1 };

	public static int LEVEL_TIMES[] = { 300, 360, 360, 400, 280, 400, 450,
			650, 230, 230, 900, 900 };
	public static int LEVEL_TARGETS[] = { 900, 1000, 1150, 1000, 2700,
			1650, 1500, 1200, 2400, 950, 1100, 1300 };

	public static int LEVEL_HAZARDS[] = { 30, 20, 20, 2, 60, 20, 30, 25,
			50, 0, 12, 5 };
	public static int LEVEL_PIPES[] = { 0, 20, 20, 2, 60, 20, 30, 0, 50,
			50, 11, 5 };
	public static int LEVEL_SPEEDS[] = { 0, 0, 10, 50, 60, 20, 0, 10, 50,
			5, 10, 5 };
	public static int LEVEL_BOMBS[] = { 25, 15, 10, 2, 30, 19, 20, 15,
			40, 0, 6, 5 };
	public static int LEVEL_KITES[] = { 0, 15, 10, 2, 30, 19, 20, 0, 10,
			50, 5, 5 };
	public static int LEVEL_ITEMS[] = { 0, 0, 5, 40, 30, 19, 0, 10, 10,
			0, 4, 5 };
	public static boolean LEVEL_BACKGROUNDS[] = { false, false, false, false,
			false, false, true, false, true, true, true, true };

	/**
	 * HiScoreView uses the first value, 0 to 5, as a strip's horizontal offset, indexed by a phase
	 * below WAVE_PHASES.
	 */
	public static int[][] WAVE_OFFSETS = { { 1, 1 }, { 2, 0 }, { 3, 0 },
			{ 4, 1 }, { 5, 2 }, { 5, 3 }, { 4, 4 }, { 3, 5 }, { 2, 5 },
			{ 1, 4 }, { 0, 3 }, { 0, 2 } };

	public static int KIND_EMPTY = 0;
	public static int KIND_SMALL = 1;
	public static int KIND_MEDIUM = 2;
	public static int KIND_LARGE = 3;
	public static int KIND_HUGE = 4;
	public static int KIND_BOSS = 5;
	public static int KIND_SPECIAL = 6;

	public static int PHASE_START = 0;
	public static int PHASE_PLAY = 1;
	public static int PHASE_PAUSE = 2;
	public static int PHASE_OVER = 3;
	public static int PHASE_WIN = 4;
	public static int PHASE_MENU = 5;
	public static int PHASE_HELP = 6;
	public static int PHASE_SCORES = 7;

	public static int TIME_LIMIT = 150;
	public static int SHOT_DELAY = 30;
	public static int MAX_SCORE = 200;
	public static int START_GOLD = 100;
	public static int START_HEALTH = 100;
	public static int BONUS_POINTS = 200;

	public static int MAX_POWER = 250;
	public static int GOAL_SCORE = 2000;
	public static int START_LIVES = 5;

	public static int SAMPLE_COUNT = 35;

	/**
	 * This is used as the wave phase modulus, so it must not exceed the 12 WAVE_OFFSETS entries.
	 */
	public static int WAVE_PHASES = 12;
	public static int PANEL_WIDTH = 109;
	public static int PANEL_HEIGHT = 54;
	public static int BOARD_WIDTH = 109;
	public static int BOARD_HEIGHT = 62;
	public static int PLAYER_COUNT = 2;

	public static int ROW_HEIGHT = 30;

	/**
	 * Java runs these static initializers in the order written, so a derived constant must come
	 * after the ones it uses; PANEL_WIDTH is already 109 here, giving 49 and 60, mirror positions
	 * across the panel. The fields are not final, so changing PANEL_WIDTH later leaves this value
	 * as it was.
	 */
	public static int PANEL_X_OFFSETS[] = { 49, PANEL_WIDTH - 49 };

	public static int ICON_SIZE = 42;
	/**
	 * The second button mirrors the first across the panel: 109 - 20 = 89.
	 */
	public static int BUTTON_POSITIONS[][] = {
			{ 20, 26 },
			{ PANEL_WIDTH - 20, 26 } };

	public static int TILE_SIZE = 20;
	public static int TILE_GAP = 21;
	public static int HUD_X = 70;
	public static int WAVE_WIDTH = 76;
	public static int WAVE_HEIGHT = 66;

	/**
	 * Both rows hold 76 values, one per WAVE_WIDTH column; the second is the first shifted by 18
	 * columns.
	 */
	public static int WAVE_TABLE[][] = { { 14, 15, 13, 12, 12, 11, 11,
			10, 9, 9, 8, 8, 8, 7, 7, 7, 7, 7, 7, 8, 8, 9, 9, 10, 10, 12, 14,
			15, 16, 16, 15, 15, 14, 12, 11, 10, 10, 9, 9, 9, 6, 5, 4, 3, 3, 3,
			3, 2, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 5, 7, 8,
			8, 9, 9, 10, 11, 13, 14, 15 }, { 7, 8, 8, 9, 9, 10, 10, 12, 14,
			15, 16, 16, 15, 15, 14, 12, 11, 10, 10, 9, 9, 9, 6, 5, 4, 3, 3, 3,
			3, 2, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 5, 7, 8,
			8, 9, 9, 10, 11, 13, 14, 15, 14, 15, 13, 12, 12, 11, 11, 10, 9, 9,
			8, 8, 8, 7, 7, 7, 7, 7 } };

	/**
	 * HiScoreView adds BOB_TABLE[age] to an orb's y, so over these 20 steps an orb rises to 16
	 * pixels above its row and falls back.
	 */
	public static int BOB_TABLE[] = { 0, 0, -1, -3, -7, -11, -13, -14,
			-15, -16, -16, -16, -15, -14, -12, -11, -7, -3, -1, 0 };

	/**
	 * Right-side slots mirror the left ones with the tile size subtracted, so each tile's right
	 * edge keeps the same gap from the panel edge: x 2 becomes 109 - 20 - 2 = 87, and that tile
	 * ends at 107.
	 */
	public static int SLOT_POSITIONS[][][] = {
			{ {
					2, 20 }, { 7, 23 }, { 12, 25 }, { 17, 26 }, },
			{ { PANEL_WIDTH - TILE_SIZE - 2, 20 },
					{ PANEL_WIDTH - TILE_SIZE - 7, 23 },
					{ PANEL_WIDTH - TILE_SIZE - 12, 25 },
					{ PANEL_WIDTH - TILE_SIZE - 17, 26 } } };

	public static int ROW_STEP = 20;
	public static int HALF_ROW_HEIGHT = ROW_HEIGHT / 2;

	public static int WAVE_BASE_Y = WAVE_HEIGHT - 10;
	/**
	 * Must stay after BOB_TABLE; HiScoreView restarts an orb's age at 0 once it passes BOB_COUNT -
	 * 1.
	 */
	public static int BOB_COUNT = BOB_TABLE.length;

	public static int HEART_X[] = { 160, 168, 176};

	public static int TOP_BAR_Y = 107;
	public static int PADDING = 10;
	public static int BAR_HEIGHT = 50;

	public static int SCREEN_BOTTOM = 126;
	
	public static int STRIP_HEIGHT = 35;
	
	public static int SAMPLE_START = 110;
	public static int SAMPLE_END = 180;
	
	public static int FOOTER_Y = 197;

	/**
	 * Spreads SAMPLE_COUNT values evenly upward from SAMPLE_START with integer division: 70 * i /
	 * 35 = 2i gives 110, 112, ..., 178, so SAMPLE_END itself is never reached.
	 */
	public static int[] buildSamples() {
		int[] samples = new int[GameConfig.SAMPLE_COUNT];

		for (int i = 0; i < GameConfig.SAMPLE_COUNT; i++) {
			samples[i] = GameConfig.SAMPLE_START + 
				(((GameConfig.SAMPLE_END - GameConfig.SAMPLE_START) * i) / GameConfig.SAMPLE_COUNT);
		}

		return samples;
	}

	/**
	 * r % 2 picks one of the two WAVE_TABLE rows and col wraps every 76 columns, so the result
	 * lies between 56 - 16 = 40 and 56; waveY(80, 3) uses row 1, column 4, giving 56 - 9 = 47.
	 * Both arguments must be non-negative, because Java's % keeps a negative sign and would give a
	 * negative index.
	 */
	public static int waveY(int col, int r) {
		return WAVE_BASE_Y - WAVE_TABLE[r % 2][col % WAVE_WIDTH];
	}

	public static int FRAME_SKIP = 2;

	public static int HALF_PANEL_HEIGHT = PANEL_HEIGHT / 2;

}
