/**
 * Tests two groups of rectangles, each stored as {x, y, width, height}, and if any pair overlaps
 * returns how far the groups' horizontal extents overlap, otherwise -1. A width of -1 marks a
 * rectangle as unused; it is skipped both in the pair test and in the extent.
 */
public class CollisionChecker {

  
  public int findOverlap(int[][] objA, int[][] objB) {
    for (int i = 0; i < objA.length; i++) {
      for (int j = 0; j < objB.length; j++) {
        if (rectsOverlap(objA[i], objB[j])) {
          return overlapLength(getSpan(objA), getSpan(objB));
        }
      } 
    } 
    return -1;
  }

  
  /**
   * Touching x edges count as overlap, because the test is <, but y needs a strict overlap,
   * because it is >, so rectangles that only share a horizontal edge do not collide.
   */
  private boolean rectsOverlap(int[] rect1, int[] rect2) {
    if (rect1[2] != -1 && rect2[2] != -1) {
      boolean overlapX;
      if (rect1[0] < rect2[0]) {
        if (rect1[0] + rect1[2] < rect2[0]) {
          overlapX = false;
        } else {
          overlapX = true;
        } 
      } else if (rect2[0] + rect2[2] < rect1[0]) {
        overlapX = false;
      } else {
        overlapX = true;
      } 
      boolean overlapY;
      if (!overlapX) {
        return false;
      }
      if (rect1[1] < rect2[1]) {
        if (rect1[1] + rect1[3] > rect2[1]) {
          overlapY = true;
        } else {
          overlapY = false;
        } 
      } else if (rect2[1] + rect2[3] > rect1[1]) {
        overlapY = true;
      } else {
        overlapY = false;
      } 
      return overlapY;
    } 
    return false;
  }

  
  private int[] getSpan(int[][] rects) {
    // With no used rectangle the span stays {999, 0}.
    int[] span = { 999, 0 };
    for (int i = 0; i < rects.length; i++) {
      if (rects[i][2] != -1) {
        if (span[0] > rects[i][0]) {
          span[0] = rects[i][0];
        }
        if (span[1] < rects[i][0] + rects[i][2]) {
          span[1] = rects[i][0] + rects[i][2];
        }
      } 
    } 
    return span;
  }

  
  /**
   * Example: spans {10, 50} and {30, 80} give min(50, 80) - 30 = 20.
   */
  private int overlapLength(int[] spanA, int[] spanB) {
    if (spanA[0] < spanB[0]) {
      return Math.min(spanA[1], spanB[1]) - spanB[0];
    }
    return Math.min(spanA[1], spanB[1]) - spanA[0];
  }
}
