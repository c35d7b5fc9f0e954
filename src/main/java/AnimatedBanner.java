/*
 * Paints a banner image scrolled by scrollX, or, while a frame list runs, fills the screen with
 * each listed color in turn. followScroll moves scrollX in 10-pixel steps to keep two x positions
 * inside the 240-pixel view. A separate countdown drops by one each time GameCanvas.frameStart has
 * moved on by more than 2999.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedBanner {
  private Image image;
  
  private int width = 300;
  
  private int scrollX = 0;

  
  private int scrollLimit = 0;

  
  public static final int SCROLL_STEP = 10;

  
  private int countdown = 0;

  
  private long lastTick = 0L;

  
  private int frameTicks = -1;
  
  private int frameCounter = 0;
  
  private int[] frames;
  
  private int frameIndex = 0;

  
  int speed = 5;

  
  public void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 75);

    // With no frame list, or on a list entry of -1, the banner image is painted; any other entry
    // is used as a fill color for the whole screen.
    if (this.frameTicks < 0) {
      ImageDrawer.drawFrame(g, this.image, 0 - this.scrollX, 75, 20, 1);
      ImageDrawer.drawFrame(g, this.image, this.width - this.scrollX, 75, 24, 2);
    } else if (this.frames[this.frameIndex] == -1) {
      ImageDrawer.drawFrame(g, this.image, 0 - this.scrollX, 75, 20, 1);
      ImageDrawer.drawFrame(g, this.image, this.width - this.scrollX, 75, 24, 2);
    } else {
      g.setColor(this.frames[this.frameIndex]);
      g.fillRect(0, 0, 240, 320);
    }
  }

  
  /**
   * Each entry lasts frameTicks + 1 calls: with interval 2 the counter goes 1, 0, -1 and the index
   * advances on the third call. Passing the last entry sets frameTicks to -1, so paint stops
   * reading frames.
   */
  public void advanceFrame() {
    if (this.frameTicks >= 0) {
      this.frameCounter--;
      if (this.frameCounter < 0) {
        this.frameCounter = this.frameTicks;
        this.frameIndex++;
        if (this.frameIndex > this.frames.length - 1) {
          this.frameTicks = -1;
        }
      } 
    } 
  }

  
  public void setImage(Image backgroundImage) {
    this.image = backgroundImage;
  }

  
  /**
   * A negative position is replaced by the other one. Example: width 300, scrollX 0, positions 100
   * and 235: 235 exceeds 230, so scrollX becomes 10, and the result is clamped to 0..60.
   */
  public void followScroll(int centerX, int scrollX) {
    if (centerX < 0) {
      centerX = scrollX;
    }
    if (scrollX < 0) {
      scrollX = centerX;
    }
    if (Math.min(centerX, scrollX) < this.scrollX + 10) {
      this.scrollX -= SCROLL_STEP;
    }
    if (Math.max(centerX, scrollX) > this.scrollX - 10 + 240) {
      this.scrollX += SCROLL_STEP;
    }
    if (this.scrollX < 0) {
      this.scrollX = 0;
    }
    if (this.scrollX > this.width - 240) {
      this.scrollX = this.width - 240;
    }
  }

  
  public int getScrollX() {
    return this.scrollX;
  }

  
  public void centerScroll() {
    this.scrollX = (this.width - 240) / 2;
  }

  
  public int getWidth() {
    return this.width;
  }

  
  public int getCountdown() {
    // 999 marks a stopped countdown and is reported as 99.
    if (this.countdown == 999) {
      return 99;
    }
    return this.countdown;
  }

  
  public void resetCountdown() {
    this.countdown = 100;
  }

  
  public void stopCountdown() {
    this.countdown = 999;
  }

  
  /**
   * Returns true only on a call that pushes the countdown below 0, after which it is clamped back
   * to 0.
   */
  public boolean tickCountdown() {
    if (this.countdown == 999) {
      return false;
    }
    if (GameCanvas.frameStart - this.lastTick > 2999L) {
      this.countdown--;
      this.lastTick = GameCanvas.frameStart;
      if (this.countdown < 0) {
        this.countdown = 0;
        return true;
      } 
    } 
    return false;
  }

  
  public void setFrames(int[] temp, int interval) {
    this.frameTicks = interval;
    this.frames = temp;
    this.frameIndex = 0;
    this.frameCounter = this.frameTicks;
  }
}
