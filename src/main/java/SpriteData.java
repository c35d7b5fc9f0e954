/**
 * Plain holder of frames, motion and an interpolation range. Setters keep the passed arrays
 * themselves, so later edits by the caller show through the getters.
 */
public class SpriteData {

   /**
    * Searched by containsId, so it must be set before that call.
    */
   private int[] ids;
   private int speedX;
   private int speedY;
   private int accelX;
   private int accelY;
   private int[][] frames;
   private int[][] altFrames;
   private int startValue;
   private int endValue;
   private int offsetX;
   private int offsetY;
   private int[] values;
   private boolean active;
   /**
    * OpponentAi checks this to start a sequence through requestFrame rather than setSequence.
    */
   private boolean paused;

   public SpriteData() {
      this.startValue = 0;
      this.endValue = 0;
      this.offsetX = 0;
      this.offsetY = 0;
   }

   public void setFrames(int[][] frames) {
      this.frames = frames;
   }

   public void setAltFrames(int[][] altFrames) {
      this.altFrames = altFrames;
   }

   public void setRange(int startValue, int endValue) {
      this.startValue = startValue;
      this.endValue = endValue;
   }

   public void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public void setIds(int[] ids) {
      this.ids = ids;
   }

   public void setValues(int[] values) {
      this.values = values;
   }

   public void setMotion(int speedX, int speedY, int accelX, int accelY) {
      this.speedX = speedX;
      this.speedY = speedY;
      this.accelX = accelX;
      this.accelY = accelY;
   }

   // Rises from endValue towards startValue until the midpoint of total, then falls back.
   public int interpolate(int step, int total) {
      int result;
      // Worked case: startValue 10, endValue 0, total 10 gives half 5; step 2 returns 4, step 5
      // returns 10 and step 8 returns 4.
      if(step != total && step != 0) {
         int half;
         if((half = (total + 1) / 2) <= step) {
            // Past the midpoint the weight is the steps left, total - step, so the curve mirrors
            // the rising half; integer division truncates toward zero.
            result = (this.startValue - this.endValue) * (total - step) * 1000 / half / 1000 + this.endValue;
         } else {
            result = (this.startValue - this.endValue) * step * 1000 / half / 1000 + this.endValue;
         }

         return result;
      } else {
         result = this.endValue;
         // At either end the result is endValue, except that 0 becomes 1; inner steps can still
         // yield 0, e.g. startValue 1, total 10, step 1.
         return result != 0?this.endValue:1;
      }
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   public int getOffsetY() {
      return this.offsetY;
   }

   public boolean containsId(int id) {
      // Linear scan; duplicate ids change nothing and an empty array returns false.
      for(int index = 0; index < this.ids.length; ++index) {
         if(this.ids[index] == id) {
            return true;
         }
      }

      return false;
   }

   public int[] getValues() {
      return this.values;
   }

   public int[] getFrame(int index) {
      // Returns the stored row itself, so edits to it change this object's data.
      return this.frames[index];
   }

   public int[] getAltFrame(int index) {
      return this.altFrames[index];
   }

   public int getSpeedX() {
      return this.speedX;
   }

   public int getSpeedY() {
      return this.speedY;
   }

   public int getAccelX() {
      return this.accelX;
   }

   public int getAccelY() {
      return this.accelY;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   public boolean isPaused() {
      return this.paused;
   }
}
