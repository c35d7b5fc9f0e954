/**
 * Holds a stage's SpriteData objects and a table of int patterns that shares their indices, plus
 * an energy counter and a gauge. loadObjects unpacks flat int records into objects.
 * findMatchingObject picks the index whose pattern equals the longest prefix of an input and whose
 * object contains a given id, so objects needs at least as many entries as patterns. resetEnergy
 * refills energy to 4968 and consumeEnergy drains it, while the gauge fills up to 185.
 */
public class StageManager {
  private SpriteData[] objects;
  private int[][] patterns;
  private int energy = 0;

  
  public static final int MAX_ENERGY = 4968;

  
  private int gauge = 0;

  
  public static final int GAUGE_MAX = 185;

  
  public static final int ROW_HEIGHT = 72;
  public static final int TYPE_COUNT = 5;

  
  public void setPatterns(int[][] temp) {
    this.patterns = temp;
  }

  
  public void initPatterns() {
    // 17 entries; the empty ones never match, because the prefixes tried are at least one value
    // long.
    this.patterns = new int[][] { new int[0], { 1 }, { 2 }, new int[0], new int[0], new int[0], new int[0], { 3 }, { 6 }, new int[0], new int[0], new int[0], { 6 }, { 7 }, { 1, 6 }, { 2, 7 }, { 4 } };
  }

  
  public int[] getPattern(int index) {
    return this.patterns[index];
  }

  
  /**
   * Each record is laid out as follows: count, then count groups of 4 values (frame pair, alt
   * pair), range 2, offset 2, idCount and ids, valueCount and values, motion 4, kind. With count
   * 1, no ids and no values, a record has 15 values.
   */
  public void loadObjects(int[][] data) {
    this.objects = new SpriteData[data.length];
    for (int i = 0; i < data.length; i++) {
      this.objects[i] = new SpriteData();
      int pos = 0;
      int count = data[i][pos++];
      int[][] frameList = new int[count][2];
      int[][] altFrameList = new int[count][2];
      for (int j = 0; j < count; j++) {
        frameList[j][0] = data[i][pos++];
        frameList[j][1] = data[i][pos++];
        altFrameList[j][0] = data[i][pos++];
        altFrameList[j][1] = data[i][pos++];
      } 
      this.objects[i].setFrames(frameList);
      this.objects[i].setAltFrames(altFrameList);
      // Java evaluates arguments from left to right, so each pair of pos++ reads consecutive
      // values in order.
      this.objects[i].setRange(data[i][pos++], data[i][pos++]);
      this.objects[i].setOffset(data[i][pos++], data[i][pos++]);
      int idCount = data[i][pos++];
      int[] ids = new int[idCount];
      for (int k = 0; k < idCount; k++) {
        ids[k] = data[i][pos++];
      }
      this.objects[i].setIds(ids);
      int valueCount = data[i][pos++];
      int[] values = new int[valueCount];
      for (int v = 0; v < valueCount; v++) {
        values[v] = data[i][pos++];
      }
      this.objects[i].setValues(values);
      this.objects[i].setMotion(data[i][pos++], data[i][pos++], data[i][pos++], data[i][pos++]);
      int kind;
      // Kind 1 gives an active running object, kind 2 an active paused one, and any other value an
      // inactive one.
      if ((kind = data[i][pos++]) == 1) {
        this.objects[i].setActive(true);
        this.objects[i].setPaused(false);
        continue;
      } 
      if (kind == 2) {
        this.objects[i].setActive(true);
        this.objects[i].setPaused(true);
        continue;
      } 
      this.objects[i].setActive(false);
      this.objects[i].setPaused(false);
    } 
  }

  
  /**
   * Tries prefixes from the full length down, and the lowest index wins at each length. Example:
   * for {1, 6, 9}, {1, 6} matches index 14 if its object has the id, otherwise {1} tries index 1.
   * An empty input returns -1.
   */
  public int findMatchingObject(int[] input, int segmentType) {
    for (int len = input.length; len > 0; len--) {
      int[] trimmed = new int[len];
      System.arraycopy(input, 0, trimmed, 0, len);
      for (int j = 0; j < this.patterns.length; j++) {
        if (sameShape(this.patterns[j], trimmed) && this.objects[j].containsId(segmentType)) {
          return j;
        }
      } 
    } 
    return -1;
  }

  
  private boolean sameShape(int[] first, int[] second) {
    if (first.length == second.length) {
      for (int i = 0; i < first.length; i++) {
        if (first[i] != second[i]) {
          return false;
        }
      } 
      return true;
    } 
    return false;
  }

  
  public SpriteData getObject(int index) {
    return this.objects[index];
  }

  
  public int getEnergy() {
    return this.energy;
  }

  
  /**
   * Returns true only when the drain goes below zero: with energy 10, an amount of 10 leaves 0 and
   * returns false, while 11 clamps to 0 and returns true.
   */
  public boolean consumeEnergy(int amount) {
    this.energy -= amount;
    if (this.energy < 0) {
      this.energy = 0;
      return true;
    } 
    return false;
  }

  
  public void resetEnergy() {
    this.energy = MAX_ENERGY;
  }

  
  public int getMaxEnergy() {
    return MAX_ENERGY;
  }

  
  public int getGauge() {
    return this.gauge;
  }

  
  public void addGauge(int amount) {
    this.gauge += amount;
    if (this.gauge > GAUGE_MAX) {
      this.gauge = GAUGE_MAX;
    }
  }

  
  public void resetGauge() {
    this.gauge = 0;
  }
}
