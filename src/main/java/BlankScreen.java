import javax.microedition.lcdui.Graphics;

/**
 * Every callback of this scene is empty, and getResult reports 0.
 */
public class BlankScreen
  extends GameScene {
  
  public void onEnter() {}

  
  public void onExit() {}

  
  public void update() {}

  
  public void reset() {}

  
  public void onPause() {}

  
  public void render(Graphics g) {}

  
  public void renderOverlay(Graphics g) {}

  
  public void handleInput() {}

  
  public void onResume() {}

  
  public void onLoad() {}

  
  public void handleKeys(int[] keys) {}

  
  public void start() {}

  
  public void dispose() {}

  
  public int getResult() {
    return 0;
  }

  
  public void onTick() {}
}
