/*
 * Static helpers that draw a whole image, or a region of it, with a Sprite transform chosen by a
 * small mode number; any mode outside the listed cases draws nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageDrawer {

   public static final int MODE_COPY = 1;
   public static final int MODE_MIRROR = 2;
   public static final int MODE_ROTATE_CW = 3;
   public static final int MODE_ROTATE_CCW = 4;


   public static void drawFrame(Graphics graphics, Image image, int x, int y, int anchor, int mode) {
      switch(mode) {
      case 1:
         graphics.drawImage(image, x, y, anchor);
         break;
      case 2:
         // Transform 2 is Sprite.TRANS_MIRROR, 1 is TRANS_MIRROR_ROT180, an upside-down flip, and
         // 3 is TRANS_ROT180, each applied to the full image.
         graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, anchor);
         break;
      case 3:
         graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, x, y, anchor);
         break;
      case 4:
         graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, anchor);
      }

   }

   public static void drawFlipped(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x, int y, int mode) {
      switch(mode) {
      case 3:
         // Anchor 20 is TOP|LEFT; modes 5 and 6 move x by the region width, so width 30 at x 100
         // draws at 130 or 70.
         graphics.drawRegion(image, srcX, srcY, width, height, 2, x, y, 20);
         break;
      case 4:
         graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
         break;
      case 5:
         graphics.drawRegion(image, srcX, srcY, width, height, 0, x + width, y, 20);
         break;
      case 6:
         graphics.drawRegion(image, srcX, srcY, width, height, 2, x - width, y, 20);
      }

   }
}
