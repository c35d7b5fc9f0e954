/*
 * Starts the GameMenuCanvas loop on the first startApp and, on later calls, shows one GameCanvas,
 * creating it and its thread only when none is held. clearCanvas drops that canvas, so the next
 * showCanvas builds a new one.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet
  extends MIDlet {
  private GameCanvas canvas;
  public static int startCount = 0;

  protected void startApp() {
    if (startCount == 0) {
      new GameMenuCanvas(this).startLoop();
      startCount++;
    } else {
      showCanvas();
    }
  }

  protected void pauseApp() {
    if (this.canvas != null) {
      this.canvas.hideNotify();
    }
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void clearCanvas() {
    this.canvas = null;
  }

  public void showCanvas() {
    if (this.canvas == null) {
      this.canvas = new GameCanvas(this);
      new Thread(this.canvas).start();
    }
    Display.getDisplay(this).setCurrent(this.canvas);
  }

  public void hideCanvas() {
    clearCanvas();
  }

  public void restoreCanvas() {
    showCanvas();
  }
}
