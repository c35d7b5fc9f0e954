/*
 * Drives GameMenuCanvas as a settings page and as a help page by feeding it key codes and reading
 * its private row, page and values fields through Emulator.get; the settings test calls
 * Emulator.title() first and checks what leaving writes to SaveRecord and the sound flag.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules of the settings and help pages that the title menu and the in-battle menu share.
 */
public class PagesTest {

	private static int[] values(GameMenuCanvas page) throws Exception {
		return (int[]) Emulator.get(page, "values");
	}

	@Test
	public void settingsRowsWrapTogglesFlipDigitsAssignKeysAndLeavingSaves() throws Exception {
		Emulator.title();
		GameMenuCanvas page = new GameMenuCanvas();
		page.loadSettings();
		// Two toggle slots followed by six character slots, as loaded before any key is pressed.
		assertArrayEquals(new int[] { 1, 0, '2', '8', '4', '5', '3', '6' }, values(page));
		page.handleKeyCode(49);
		page.handleKeyCode(3);
		page.handleKeyCode(2);
		page.handleKeyCode(5);
		page.handleKeyCode(1);
		page.handleKeyCode(1);
		page.handleKeyCode(4);
		page.handleKeyCode(48);
		// After these keys the cursor rests on the last row, both toggles have flipped and the
		// last slot holds '0'.
		assertEquals(7, Emulator.get(page, "row"));
		assertArrayEquals(new int[] { 0, 1, '2', '8', '4', '5', '3', '0' }, values(page));
		assertFalse(page.isStarted());

		// Key 7 leaves the page; values slot 0 lands in save slot 0 and turns sound off, slot 1 in
		// save slot 3 and slot 7 in save slot 11.
		page.handleKeyCode(7);
		assertTrue(page.isStarted());
		assertFalse(GameCanvas.soundEnabled);
		SaveRecord saved = new SaveRecord();
		saved.load();
		assertEquals(0, saved.getSlot0());
		assertEquals(1, saved.getSlot3());
		assertEquals('0', saved.getSlot11());
		page.clearStarted();
		assertFalse(page.isStarted());
	}

	@Test
	public void helpPagesTurnBothWaysAndSevenLeaves() throws Exception {
		GameMenuCanvas page = new GameMenuCanvas();
		page.resetNavigation();
		// Each pair is a key and the page expected after it; from page 0 the pages run 2, 1, 2, 0,
		// 1, so turning wraps at both ends.
		int[][] turns = { { Math.abs(Emulator.UP), 2 }, { 52, 1 }, { 54, 2 }, { Math.abs(Emulator.RIGHT), 0 }, { 56, 1 } };
		for (int[] turn : turns) {
			page.handleNavKey(turn[0]);
			assertEquals(turn[1], Emulator.get(page, "page"));
		}
		assertFalse(page.isStarted());
		page.handleNavKey(7);
		assertTrue(page.isStarted());
		page.resetNavigation();
		assertEquals(0, Emulator.get(page, "page"));
	}
}
