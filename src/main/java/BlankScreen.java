/*
 * A placeholder scene for places where a GameScene is required but nothing should be loaded,
 * drawn, played or handled; since it holds no state, any number of calls in any order is harmless.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Every callback of this scene is empty, and getScreenId reports 0.
 */
public class BlankScreen
  extends GameScene {
  
  public void onEnter() {}

  
  public void loadImages() {}

  
  public void loadMusic() {}

  
  public void freeResources() {}

  
  public void closeMusic() {}

  
  public void render(Graphics g) {}

  
  public void renderOverlay(Graphics g) {}

  
  public void startMusic() {}

  
  public void stopMusic() {}

  
  public void runFrame() {}

  
  public void handleKeys(int[] keys) {}

  
  public void handleNoKeys() {}

  
  public void showNextScreen() {}

  
  public int getScreenId() {
    return 0;
  }

  
  public void pause() {}
}
