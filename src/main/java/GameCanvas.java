/*
 * A full-screen canvas that owns the game's screens as static GameScene slots and runs them.
 * setScreen tears down the current screen, brings up the next one and starts its music, while
 * paint draws a spinning dial for as long as the switch is under way. run is the game loop: each
 * frame it feeds keys to the current screen, advances it, repaints, and sleeps to fill frameDelay.
 * Key events record the two latest key codes, which run hands to the screen while a key is held.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    public static Midlet midlet;
    private static SaveRecord saves = new SaveRecord();
    public static GameScene battleScreen = null;
    public static GameScene splashScreen = null;
    public static GameScene loadScreen = null;
    public static GameScene menuScreen = null;
    public static GameScene selectScreen = null;
    private boolean running = true;
    /**
     * Read by paint; a paint landing inside setScreen draws the dial instead of a screen that is
     * not ready.
     */
    static boolean switching = false;
    private int frameCounter = 0;
    public static long frameStart;
    public static long frameEnd;
    private int frameTime = 0;
    private static int frameDelay = 50;
    private static GameScene currentScreen = null;
    private boolean keyHeld = false;
    /**
     * Index 0 holds the newest key code and index 1 the one before.
     */
    private static int[] keyHistory = new int[2];
    /**
     * Milliseconds since the last release after which a new press first pushes 0 into the history.
     */
    private int longPressMs = 1000;
    private long lastKeyTime = 0L;
    private boolean needsRepaint = false;
    protected static final short screenWidth = 240;
    protected static final short screenHeight = 320;
    public static Font smallFont = Font.getFont(0, 0, 8);
    public static Font font = Font.getFont(0, 0, 0);
    public static Image[] images;
    public static Player music;
    public static Image[] menuImages;
    public static boolean soundEnabled = true;
    public static boolean paused = false;
    private int[][] dialPositions = {{120, 141}, {143, 151}, {153, 176}, {143, 202}, {120, 212}, {94, 202}, {83, 176}, {94, 151}};
    private static Random random = new Random(System.currentTimeMillis());

    public GameCanvas(Midlet midlet) {
        this.setFullScreenMode(true);
        GameCanvas.midlet = midlet;
	    battleScreen = new BattleCanvas(this);
	    splashScreen = new SplashScreen();
	    loadScreen = new LoadScreen(this);
	    menuScreen = new MainMenuScreen();
	    selectScreen = new BlankScreen();
	    // loadSettings ends in setScreen(splashScreen), so every screen slot must be built before
	    // it.
	    this.loadSettings();
    }

    public static void setScreen(GameScene newScreen) {
        switching = true;
        
        if (currentScreen != null) {
            // The old screen releases its images and music before the new one loads anything.
            currentScreen.freeResources();
            currentScreen.closeMusic();
            currentScreen = null;
        }
        currentScreen = newScreen;
        // Entry runs onEnter, loadMusic, then loadImages, all before switching clears; LoadScreen
        // loads its progress images in loadImages.
        currentScreen.onEnter();
        currentScreen.loadMusic();
        currentScreen.loadImages();
        
        switching = false;
        
        // Music starts only with sound on and the app not hidden.
        if (soundEnabled && !paused) {
            currentScreen.startMusic();
        }
    }

    protected void paint(Graphics g) {
        if (switching) {
            drawDial(g);
            return;
        }
        
        clearBackground(g);
        
        // render runs only after showNotify sets needsRepaint, while renderOverlay runs on every
        // paint with the clip reset to the full screen.
        if (needsRepaint) {
            currentScreen.render(g);
            needsRepaint = false;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        currentScreen.renderOverlay(g);
    }

    public void refresh() {
        this.repaint();
        // serviceRepaints blocks until the pending paint completes.
        this.serviceRepaints();
    }

    private void clearBackground(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void drawDial(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        frameCounter++;
        for (int i = 0; i < 8; i++) {
            g.drawImage(images[2], dialPositions[i][0], dialPositions[i][1], 17);
        }
        // The lit marker sits at frameCounter mod 8 with a trail one point behind: at count 9 the
        // head is at point 1 and the trail at point 0. Anchor 17 is HCENTER|TOP.
        g.drawImage(images[0], dialPositions[frameCounter % 8][0], dialPositions[frameCounter % 8][1], 17);
        g.drawImage(images[1], dialPositions[(frameCounter - 1) % 8][0], dialPositions[(frameCounter - 1) % 8][1], 17);
        if (frameCounter > 887) {
            frameCounter = 0;
        }
    }

    public void run() {
        while (running) {          
        	frameStart = GameMenuCanvas.getTimeMillis();
            // While a key is down the screen gets the two latest key codes; otherwise handleNoKeys
            // runs each frame.
            if (keyHeld) {
                currentScreen.handleKeys(keyHistory);
            } else {
                currentScreen.handleNoKeys();
            }
            currentScreen.runFrame();
            this.repaint();
            
            frameEnd = GameMenuCanvas.getTimeMillis();
            // sleep for the rest of the frame
            frameTime = (int)(frameEnd - frameStart) % frameDelay;
            // With delay 50, a 30 ms frame sleeps 20 ms; a 70 ms frame gives 70 % 50 = 20 and
            // sleeps 30 ms.
            sleep(frameDelay - frameTime);
            System.gc();
        }
    }

    public static void setFrameDelay(int delay) {
        frameDelay = delay;
    }

    public static void resetFrameDelay() {
        // Sets 10 ms, not the initial 50.
        frameDelay = 10;
    }

    private static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    public void keyPressed(int keyCode) {
        // The gap is measured from the last release to this frame's start: pressing 1200 ms after
        // a release pushes 0 then the key, so the screen sees {key, 0}.
        if ((int)(frameStart - lastKeyTime) > longPressMs) {
            pushKey(0);
        }
        keyHeld = true;
        pushKey(keyCode);
    }

    public void keyReleased(int keyCode) {
        lastKeyTime = GameMenuCanvas.getTimeMillis();
        keyHeld = false;
    }

    public static void pushKey(int keyCode) {
        shiftKeyHistory();
        // Codes are stored as absolute values, so a negative code and its positive counterpart
        // look the same.
        keyHistory[0] = Math.abs(keyCode);
    }

    private static void shiftKeyHistory() {
        for (int i = keyHistory.length - 1; i > 0; i--) {
            keyHistory[i] = keyHistory[i - 1];
        }
    }

    public void hideNotify() {
        paused = true;
        currentScreen.pause();
    }

    public void showNotify() {
        needsRepaint = true;
    }

    public static void exitApp() {
        midlet.notifyDestroyed();
    }
    
    private void loadSettings() {
        saves.load();
        // Slot 0 equal to 0 turns sound off; any other value turns it on.
        if (saves.getSlot0() == 0) {
            soundEnabled = false;
        } else {
            soundEnabled = true;
        }
        setScreen(splashScreen);
    }
	
	public static int randomInt(int min, int max) {
		// Adds min to the absolute random value mod (max - min): a draw of -7 with min 2, max 5
		// gives 7 % 3 + 2 = 3. max must exceed min, since equal values divide by zero.
		return (Math.abs(random.nextInt()) % (max - min)) + min;
	}
	
	public static int getScreenState() {
		return currentScreen.getScreenId();
	}
}
