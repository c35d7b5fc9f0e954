/*
 * Defines what each screen must implement: loading and freeing images and music, starting and
 * stopping music, drawing a main layer and an overlay, running one frame, reacting to keys or
 * their absence, pausing and moving on.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameScene {

   public boolean dirty = false;


   public abstract void onEnter();

   public abstract void loadImages();

   public abstract void loadMusic();

   public abstract void freeResources();

   public abstract void closeMusic();

   public abstract void render(Graphics graphics);

   public abstract void renderOverlay(Graphics graphics);

   public abstract void startMusic();

   public abstract void stopMusic();

   public abstract void runFrame();

   public abstract void handleKeys(int[] keys);

   public abstract void handleNoKeys();

   public abstract void showNextScreen();

   public abstract int getScreenId();

   public abstract void pause();
}
