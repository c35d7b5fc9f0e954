import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The start and the title menu's jobs, run in order on one game as a player would meet them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	private static int state() throws Exception {
		return (Integer) Emulator.get(GameCanvas.menuScreen, "state");
	}

	/** Moves the title menu's slider to entry index and opens it with select. */
	private static void open(int index) throws Exception {
		MainMenuScreen menu = Emulator.title();
		long end = System.currentTimeMillis() + 10000;
		while ((Integer) Emulator.get(menu, "menuIndex") != index) {
			assertTrue(System.currentTimeMillis() < end);
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.press(Emulator.SELECT);
	}

	private static boolean musicPlaying() {
		return GameCanvas.music != null && GameCanvas.music.getState() == Player.STARTED;
	}

	/** A stream that gives at most one byte a read and skips at most one, as a resource stream may. */
	private static InputStream trickle(InputStream in) {
		// FilterInputStream's read(byte[]) also ends up in this method, so every read gives at
		// most one byte and the reader has to loop to fill a chunk.
		return new FilterInputStream(in) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}

			public long skip(long n) throws IOException {
				return super.skip(Math.min(n, 1));
			}
		};
	}

	@Test
	public void chunksAreReadWholeFromAStreamThatGivesAByteAtATime() throws Exception {
		Emulator.start();
		ResourceReader reader = new ResourceReader();
		reader.setStream(trickle(GameMenuCanvas.openResource(getClass(), "/i_demo.dat")));
		reader.skipChunk();
		assertEquals(100, reader.readImage().getWidth());
		// The test expects skipChunk to pass over 00003abc, so that readBytes returns the two
		// bytes de.
		reader.setStream(trickle(new ByteArrayInputStream("00003abc00002de".getBytes())));
		reader.skipChunk();
		assertArrayEquals("de".getBytes(), reader.readBytes());
	}

	@Test
	public void job1StartShowsSplashLoadingThenTitleWithMusic() throws Exception {
		Emulator.start();
		Emulator.press(Emulator.SELECT);
		assertTrue((Integer) Emulator.get(GameCanvas.splashScreen, "frameCounter") >= 30);
		Emulator.title();
		assertEquals(35, Emulator.get(GameCanvas.loadScreen, "loadStep"));
		assertNotNull(MainMenuScreen.optionImages[10]);
		assertNotNull(GameCanvas.menuImages[13]);
		assertTrue(GameCanvas.soundEnabled);
		Emulator.waitFor(MenuTest::musicPlaying, 5000);
		Emulator.paint();
	}

	@Test
	public void job2TitleMenuMovesThroughSixEntriesAndOpensOne() throws Exception {
		MainMenuScreen menu = Emulator.title();
		// From entry 0, LEFT wraps round to the sixth entry, 5; key code 54, the 6 key, then moves
		// on and wraps back to 0.
		Emulator.press(Emulator.LEFT);
		assertEquals(5, Emulator.get(menu, "menuIndex"));
		Emulator.press(54);
		assertEquals(0, Emulator.get(menu, "menuIndex"));
		Image image = Image.createImage(240, 320);
		((GameMenuCanvas) Emulator.get(menu, "subMenu")).drawSliderBar(image.getGraphics(), 120, 282, 96, 1);
		int[] arrows = new int[2];
		// With x 120 and width 96 the bar starts at 72. The left arrow runs from its tip at 60 to
		// x 70, and the right arrow runs from 170 to its tip at 180. Points 64 and 176 on the
		// middle row, 292, lie inside the two arrows: red for the pressed left one, white for the
		// right.
		image.getRGB(arrows, 0, 1, 64, 292, 1, 1);
		image.getRGB(arrows, 1, 1, 176, 292, 1, 1);
		// The mask drops the alpha byte that getRGB returns.
		assertEquals(0xff0000, arrows[0] & 0xffffff);
		assertEquals(0xffffff, arrows[1] & 0xffffff);
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(4, state());
		assertFalse(musicPlaying());
		Emulator.paint();
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(0, state());
	}

	@Test
	public void job3HelpTurnsPagesAndReturnsWithMusic() throws Exception {
		open(2);
		assertEquals(1, state());
		GameMenuCanvas pages = (GameMenuCanvas) Emulator.get(GameCanvas.menuScreen, "subMenu");
		for (int page = 1; page <= 2; page++) {
			Emulator.press(Emulator.DOWN);
			assertEquals(page, Emulator.get(pages, "page"));
			Emulator.paint();
		}
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(0, state());
		Emulator.waitFor(MenuTest::musicPlaying, 5000);
	}

	@Test
	public void job4SettingsAreSavedAndReadAfterARestart() throws Exception {
		open(3);
		assertEquals(2, state());
		Emulator.paint();
		// RIGHT turns sound off on row 0, DOWN and SELECT set the difficulty to 1, DOWN and 49
		// give the up row the 1 key, and SOFT_RIGHT saves all of them.
		Emulator.press(Emulator.RIGHT, Emulator.DOWN, Emulator.SELECT, Emulator.DOWN, 49, Emulator.SOFT_RIGHT);
		assertEquals(0, state());
		assertFalse(GameCanvas.soundEnabled);
		SaveRecord saved = new SaveRecord();
		saved.load();
		assertEquals(0, saved.getSlot0());
		assertEquals(1, saved.getSlot3());
		assertEquals(49, new KeyMapper().keyUp);

		// loadSettings on the canvas has to take sound from the saved record, so the true set here
		// goes back to false.
		GameCanvas.soundEnabled = true;
		Emulator.call(Emulator.canvas, "loadSettings");
		assertFalse(GameCanvas.soundEnabled);
		Emulator.title();

		open(3);
		// The same keys toggle sound and difficulty back, so only the up key stays changed in the
		// record.
		Emulator.press(Emulator.RIGHT, Emulator.DOWN, Emulator.SELECT, Emulator.SOFT_RIGHT);
		assertTrue(GameCanvas.soundEnabled);
	}

	@Test
	public void job5AboutScrollsAndReturns() throws Exception {
		open(4);
		assertEquals(3, state());
		assertNotNull(Emulator.get(GameCanvas.menuScreen, "aboutImage"));
		Emulator.waitFor(() -> (Integer) Emulator.get(GameCanvas.menuScreen, "aboutScroll") < -5, 2000);
		Emulator.paint();
		Emulator.press(50);
		assertEquals(0, state());
	}

	@Test
	public void job6ExitClosesTheGame() throws Exception {
		open(5);
		assertEquals(5, state());
		Emulator.waitFor(() -> MIDletBridge.getMIDletContext(GameCanvas.midlet) == null, 5000);
	}
}
