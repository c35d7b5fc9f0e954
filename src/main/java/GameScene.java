import javax.microedition.lcdui.Graphics;

/**
 * Base for screens driven through these callbacks. dirty is public and starts false, so any holder
 * may set or clear it.
 */
public abstract class GameScene {

   public boolean dirty = false;


   public abstract void onEnter();

   public abstract void onExit();

   public abstract void update();

   public abstract void reset();

   public abstract void onPause();

   public abstract void render(Graphics graphics);

   public abstract void renderOverlay(Graphics graphics);

   public abstract void handleInput();

   public abstract void onResume();

   public abstract void onLoad();

   public abstract void handleKeys(int[] keys);

   public abstract void start();

   public abstract void dispose();

   public abstract int getResult();

   public abstract void onTick();
}
