/*
 * Shows one pair of images for the first 20 frames and a second pair afterwards, then moves to
 * GameCanvas.loadScreen once runFrame has run 41 times. A key pressed before frame 30 skips ahead
 * to frame 30, and a key pressed later switches screens at once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen
  extends GameScene {
  public static Image[] splashImages;
  private int frameCounter = 0;

  
  public void onEnter() {}

  
  /**
   * Images are loaded as the screen is entered. If one load fails, loading stops and the remaining
   * slots stay null.
   */
  public void loadImages() {
    splashImages = new Image[4];
    try {
      splashImages[0] = Image.createImage("/m.png");
      splashImages[1] = Image.createImage("/s.png");
      splashImages[2] = Image.createImage("/b.png");
      splashImages[3] = Image.createImage("/l.png");
    } catch (Exception e) {
      return;
    } 
  }

  
  public void loadMusic() {}

  
  public void freeResources() {}

  
  public void closeMusic() {}

  
  public void render(Graphics g) {}

  
  public void renderOverlay(Graphics g) {
    // Anchors 33 and 17 center the first pair on x 120, one above y 175 and one below y 180;
    // anchor 3 centers the last image on (120, 165).
    if (this.frameCounter < 20) {
      g.drawImage(splashImages[0], 120, 175, 33);
      g.drawImage(splashImages[1], 120, 180, 17);
    } else {
      g.drawImage(splashImages[2], 0, 0, 20);
      g.drawImage(splashImages[3], 120, 165, 3);
    } 
  }

  
  public void startMusic() {}

  
  public void stopMusic() {}

  
  public void runFrame() {
    this.frameCounter++;
    if (this.frameCounter > 40) {
      showNextScreen();
    }
  }

  
  public void handleKeys(int[] keys) {
    // Example: a press at frame 5 jumps to 30, leaving 11 frames before runFrame switches screens.
    if (this.frameCounter < 30) {
      this.frameCounter = 30;
    } else {
      showNextScreen();
    } 
  }

  
  public void handleNoKeys() {}

  
  public void showNextScreen() {
    GameCanvas.setScreen(GameCanvas.loadScreen);
  }

  
  public int getScreenId() {
    return 0;
  }

  
  public void pause() {}
}
