/*
 * Boxes are x, y, w, h arrays, and findOverlap returns -1 when no pair meets. Move tables come
 * from the /a_pN and /p_pN resources of fighters 1 to 4.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules under the fights that need no running game: overlaps, the shipped move tables and
 * key mapping.
 */
public class RulesTest {

	private static int[] box(int x, int y, int w, int h) {
		return new int[] { x, y, w, h };
	}

	@Test
	public void overlapIsTheSpanOfBothSidesOnceAnyPairTouches() {
		CollisionChecker judge = new CollisionChecker();
		int[][] body = { box(10, 0, 40, 80), box(-1, -1, -1, -1) };
		int[][] reach = { box(60, 0, 20, 80), box(45, 20, 10, 10) };
		// Only the second reach box meets the body, whose x span 10..50 covers 45..50 of it,
		// giving 5; the all -1 body box adds nothing here.
		assertEquals(50 - 45, judge.findOverlap(body, reach));
		// a narrow box inside the other's span overlaps by its own width
		assertEquals(10, judge.findOverlap(body, new int[][] { box(20, 0, 10, 80) }));
		// The span 60..80 starts past the body's right edge at 50.
		assertEquals(-1, judge.findOverlap(body, new int[][] { box(60, 0, 20, 80) }));
		// touching x edges count, touching y edges do not
		assertEquals(0, judge.findOverlap(body, new int[][] { box(50, 0, 20, 80) }));
		assertEquals(-1, judge.findOverlap(body, new int[][] { box(20, 80, 20, 10) }));
	}

	/**
	 * Reads a fighter's move records from /p_pN; initPatterns runs before loadObjects takes the
	 * extra table, and the loader is closed only after that table is handed over.
	 */
	static StageManager shippedMoves(int fighter) {
		MapLoader loader = new MapLoader();
		loader.openResource("/p_p" + fighter);
		loader.readExtraTable();
		StageManager moves = new StageManager();
		moves.initPatterns();
		moves.loadObjects(loader.getExtraTable());
		loader.close();
		return moves;
	}

	@Test
	public void shippedTablesGiveEveryMoveItsFramesAndLandJumps() {
		for (int fighter = 1; fighter <= 4; fighter++) {
			MapLoader loader = new MapLoader();
			loader.openResource("/a_p" + fighter);
			loader.readTables();
			int[][][] sequences = loader.getFrameTable();
			assertEquals(17, sequences.length);
			assertEquals(loader.getIndexTable().length, loader.getSpriteTable().length);
			loader.close();
			StageManager moves = shippedMoves(fighter);
			for (int move = 0; move < 17; move++) {
				SpriteData record = moves.getObject(move);
				int rise = 0;
				// Sums the vertical part of each frame's offset over the frame count of the
				// matching /a_pN sequence; a total of 0 means the move ends at the height it
				// started from.
				for (int frame = 0; frame < sequences[move].length; frame++) {
					rise += record.getAltFrame(frame)[1];
				}
				assertEquals(0, rise);
				// held moves loop until the key is released; the others play out
				assertEquals(move > 3, record.isActive());
			}
		}
	}

	@Test
	public void movesMatchTheLongestKeysFromTheMovesTheyMayFollow() {
		StageManager moves = shippedMoves(1);
		// The same keys give different moves by what came before: {6} is 12 after move 0, 8 after
		// move 7, and nothing after move 5; {1,6} is 14 after 12 but 1 after 0.
		assertEquals(12, moves.findMatchingObject(new int[] { 6 }, 0));
		assertEquals(8, moves.findMatchingObject(new int[] { 6 }, 7));
		assertEquals(14, moves.findMatchingObject(new int[] { 1, 6 }, 12));
		assertEquals(1, moves.findMatchingObject(new int[] { 1, 6 }, 0));
		assertEquals(15, moves.findMatchingObject(new int[] { 2, 7 }, 13));
		assertEquals(16, moves.findMatchingObject(new int[] { 4 }, 0));
		assertEquals(-1, moves.findMatchingObject(new int[] { 6 }, 5));
		assertEquals(-1, moves.findMatchingObject(new int[0], 0));
	}

	@Test
	public void customKeysMapToActionsAndEarlierRowsWin() {
		KeyMapper keys = new KeyMapper();
		keys.keyUp = 57;
		keys.keyDown = 48;
		keys.keyLeft = 49;
		keys.keyRight = 51;
		keys.keyFire = 2;
		keys.keyAction = 55;
		// Codes 1 to 4 map to the same actions as the up, down, left and right keys, so 2, though
		// set as keyFire, still maps to 4 like the down row before it; 55 maps to 7, and the
		// unassigned 53 gives 0.
		assertArrayEquals(new int[] { 3, 4, 2, 1, 3, 4, 2, 1, 7, 0 }, keys.mapKeyCodes(new int[] { 57, 48, 49, 51, 1, 2, 3, 4, 55, 53 }));
		// Under these settings, action 3 reports digit 9.
		assertEquals(9, keys.getKeyDigit(3));
	}
}
