/*
 * Keeps a sprite's position, drawing mode and place in a frame table, and draws the current frame
 * through a SpriteRenderer. Each frame row holds a group index, a duration in tenths of a second,
 * and x and y offsets. isFrameDue only reports that the current frame's time is up and restarts
 * its clock; advancing frame and applying pendingSequence are left to callers or subclasses.
 */
import javax.microedition.lcdui.Graphics;

public class AnimatedSprite {

   protected SpriteRenderer renderer;
   /**
    * Indexed [sequenceId][frame]; each row is {group, duration, offsetX, offsetY}.
    */
   protected int[][][] frameTable;
   protected int posX;
   protected int posY;
   protected int mode;
   protected int frame;
   protected int sequenceId;
   protected int timer;
   protected int pendingSequence;
   protected boolean visible;
   private long lastTick;


   public AnimatedSprite() {
      this.renderer = new SpriteRenderer();
      this.frame = 0;
      this.sequenceId = 0;
      this.timer = -1;
      this.pendingSequence = -1;
      this.visible = true;
      // Starting the clock here makes the first frame's duration count from construction.
      this.lastTick = GameMenuCanvas.getTimeMillis();
   }

   public void draw(Graphics graphics, int scrollX) {
      if(this.visible) {
         // World x minus scrollX gives the screen x; the frame's own offsets are added to both
         // axes and a fixed 75 is added to y.
         this.renderer.drawGroup(graphics, this.frameTable[this.sequenceId][this.frame][0], this.posX - scrollX + this.frameTable[this.sequenceId][this.frame][2], this.posY + this.frameTable[this.sequenceId][this.frame][3] + 75, this.mode);
      }

   }

   public boolean isFrameDue(long now) {
      if(this.visible) {
         int elapsed = (int)(now - this.lastTick);
         // Duration is in units of 100 ms: a stored 3 needs more than 300 ms since lastTick before
         // it reports true.
         if(elapsed > this.frameTable[this.sequenceId][this.frame][1] * 100) {
            this.lastTick = now;
            return true;
         }
      }

      return false;
   }

   public void setFrameTable(int[][][] frameTable) {
      this.frameTable = frameTable;
   }

   public SpriteRenderer getRenderer() {
      return this.renderer;
   }

   public void setPosX(int posX) {
      this.posX = posX;
   }

   public void setPosY(int posY) {
      this.posY = posY;
   }

   public void moveX(int dx) {
      this.posX += dx;
   }

   public boolean shiftXWithin(int dx, int maxX) {
      this.posX += dx;
      // posX keeps the shifted value either way; true means it left 0..maxX, e.g. posX 5 with dx
      // -10 gives -5 and true.
      return this.posX < 0 || this.posX > maxX;
   }

   public void moveY(int dy) {
      this.posY += dy;
   }

   public int getPosX() {
      // Hidden sprites report -1 for both coordinates.
      return this.visible?this.posX:-1;
   }

   public int getPosY() {
      return this.visible?this.posY:-1;
   }

   public boolean setSequence(int sequence) {
      // Compares against the current sequenceId, not pendingSequence, so asking for the same
      // pending id twice returns true both times.
      if(this.sequenceId == sequence) {
         return false;
      } else {
         this.pendingSequence = sequence;
         this.timer = 0;
         // Each accepted change also snaps posY to BattleCanvas.LANE_HOME.
         this.posY = BattleCanvas.LANE_HOME;
         return true;
      }
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public int getMode() {
      return this.mode;
   }

   public int getSequenceId() {
      return this.sequenceId;
   }

   public int getFrame() {
      return this.frame;
   }

   public void setVisible(boolean visible) {
      // Showing or hiding always restarts from the first frame.
      this.frame = 0;
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void clampX(int maxX) {
      // Mode 4 keeps posX in 0..maxX-45, other modes in 45..maxX; with maxX 240, mode 4 caps posX
      // at 195.
      if(this.getMode() == 4) {
         if(this.getPosX() < 0) {
            this.setPosX(0);
         }

         if(this.getPosX() > maxX - 45) {
            this.setPosX(maxX - 45);
         }
      } else {
         if(this.getPosX() < 45) {
            this.setPosX(45);
         }

         if(this.getPosX() > maxX) {
            this.setPosX(maxX);
         }
      }

   }
}
