import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: runs the real Midlet in MicroEmulator's headless device (record stores in memory)
 * and drives its GameCanvas with key codes as the phone sends them.
 */
class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static GameCanvas canvas;

	interface Condition {
		boolean holds() throws Exception;
	}

	static void start() throws Exception {
		if (canvas != null) {
			return;
		}
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "Midlet" });
		waitFor(() -> GameCanvas.midlet != null && Display.getDisplay(GameCanvas.midlet).getCurrent() instanceof GameCanvas, 10000);
		canvas = (GameCanvas) Display.getDisplay(GameCanvas.midlet).getCurrent();
	}

	static GameScene screen() throws Exception {
		return (GameScene) get(GameCanvas.class, "currentScreen");
	}

	/** Starts the game if needed and waits for the title menu. */
	static MainMenuScreen title() throws Exception {
		start();
		waitFor(() -> screen() == GameCanvas.menuScreen && (Integer) get(GameCanvas.menuScreen, "animTicks") == 15, 20000);
		return (MainMenuScreen) GameCanvas.menuScreen;
	}

	/**
	 * Presses each key while the game loop sleeps between frames, so that no frame reads the key history
	 * halfway through the press and clears the new key, and holds it until the screen has taken it (menus
	 * clear it) or a whole frame has run with it held.
	 */
	static void press(int... codes) throws Exception {
		int[] keys = (int[]) get(GameCanvas.class, "keyHistory");
		for (int code : codes) {
			waitFor(Emulator::loopSleeps, 5000);
			canvas.keyPressed(code);
			frames(2, () -> keys[0] == 0);
			canvas.keyReleased(code);
			sleep(60);
		}
	}

	/** The thread that runs the game loop, GameCanvas.run, or null when none does. */
	static Thread gameLoop() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (loopCall(thread.getStackTrace()) >= 0) {
				return thread;
			}
		}
		return null;
	}

	/** Where GameCanvas.run stands in a stack, or -1. */
	private static int loopCall(StackTraceElement[] calls) {
		for (int i = 0; i < calls.length; i++) {
			if (calls[i].getClassName().equals("GameCanvas") && calls[i].getMethodName().equals("run")) {
				return i;
			}
		}
		return -1;
	}

	/** Whether the game loop waits in the sleep between frames that run itself calls. */
	private static boolean loopSleeps() {
		Thread loop = gameLoop();
		if (loop == null) {
			return false;
		}
		StackTraceElement[] calls = loop.getStackTrace();
		int run = loopCall(calls);
		return run > 0 && calls[run - 1].getMethodName().equals("sleep") && loop.getState() == Thread.State.TIMED_WAITING;
	}

	static void hold(int code, int ms) {
		canvas.keyPressed(code);
		sleep(ms);
		canvas.keyReleased(code);
		sleep(120);
	}

	/** Paints one frame into an offscreen image, as the phone's display would. */
	static Image paint() {
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		return image;
	}

	/** Waits until the game loop has begun count more frames: count - 1 whole frames ran after the call. */
	static void frames(int count) throws Exception {
		frames(count, () -> false);
	}

	/** As frames(count), but ends as soon as done holds. */
	static void frames(int count, Condition done) throws Exception {
		for (int i = 0; i < count; i++) {
			long start = GameCanvas.frameStart;
			waitFor(() -> done.holds() || GameCanvas.frameStart != start, 5000);
		}
	}

	static void waitFor(Condition condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Object target, String name) throws Exception {
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof Class ? null : target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
