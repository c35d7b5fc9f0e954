/**
 * Turns key codes into the game's action codes, using six key codes read from SaveRecord slots 6
 * to 11 when it is built or when loadKeyCodes runs again. mapKeyCodes converts a whole array.
 * getKeyDigit goes the other way, from an action code to the digit of its stored key, as the
 * inverse of mapKeyCodes.
 */
public class KeyMapper {
  public static final int KEY_1 = 49;
  public static final int KEY_2 = 50;
  public static final int KEY_3 = 51;
  public static final int KEY_4 = 52;
  public static final int KEY_5 = 53;
  public static final int KEY_6 = 54;
  public static final int KEY_7 = 55;
  public static final int KEY_8 = 56;
  public static final int KEY_9 = 57;
  public static final int KEY_0 = 48;
  public static final int ACTION_UP = 1;
  public static final int ACTION_LEFT = 3;
  public static final int ACTION_RIGHT = 4;
  public static final int ACTION_DOWN = 2;
  public static final int ACTION_SELECT = 6;
  public static final int ACTION_BACK = 7;
  public static final int ACTION_SELECT_ALT = 6;
  public static final int ACTION_BACK_ALT = 7;
  public static final int ACTION_SELECT_ALT2 = 6;
  public static final int ACTION_BACK_ALT2 = 7;
  public static final int ACTION_FIRE = 5;
  public static final int ACTION_UP_ALT = 1;
  public static final int ACTION_DOWN_ALT = 2;
  public static final int ACTION_LEFT_ALT = 3;
  public static final int ACTION_RIGHT_ALT = 4;
  public static final int ACTION_SELECT_ALT3 = 6;
  public static final int ACTION_BACK_ALT3 = 7;
  public int keyUp;
  public int keyDown;
  public int keyLeft;
  public int keyRight;
  public int keyFire;
  public int keyAction;

  
  public KeyMapper() {
    loadKeyCodes();
  }

  
  /**
   * Subtracts the code of '0', so 55 gives 7. Any result above 9 becomes 5, and codes under 48 are
   * not clamped: 40 gives -8.
   */
  public static int keyToDigit(int key) {
    if (key - 48 > 9) {
      return 5;
    }
    return key - 48;
  }

  
  public void loadKeyCodes() {
    SaveRecord sr = new SaveRecord();
    sr.load();
    this.keyUp = sr.getSlot6();
    this.keyDown = sr.getSlot7();
    this.keyLeft = sr.getSlot8();
    this.keyRight = sr.getSlot9();
    this.keyFire = sr.getSlot10();
    this.keyAction = sr.getSlot11();
  }

  
  /**
   * Codes 1 to 4 map to 3, 4, 2 and 1. Entries that match nothing stay 0 in the new array. The
   * first matching branch wins, so a stored key equal to an earlier code takes that code's action.
   */
  public int[] mapKeyCodes(int[] arg) {
    int[] temp = new int[arg.length];
    for (int i = 0; i < arg.length; i++) {
      if (arg[i] == 1 || arg[i] == this.keyUp) {
        temp[i] = 3;
      } else if (arg[i] == 2 || arg[i] == this.keyDown) {
        temp[i] = 4;
      } else if (arg[i] == 3 || arg[i] == this.keyLeft) {
        temp[i] = 2;
      } else if (arg[i] == 4 || arg[i] == this.keyRight) {
        temp[i] = 1;
      } else if (arg[i] == this.keyFire) {
        temp[i] = 6;
      } else if (arg[i] == this.keyAction) {
        temp[i] = 7;
      } 
    } 
    return temp;
  }

  
  /**
   * An action code without a case leaves i at 0, and keyToDigit(0) returns -48.
   */
  public int getKeyDigit(int arg) {
    int i = 0;
    switch (arg) {
      case 1:
        i = this.keyRight;
        break;
      case 2:
        i = this.keyLeft;
        break;
      case 3:
        i = this.keyUp;
        break;
      case 4:
        i = this.keyDown;
        break;
      case 6:
        i = this.keyFire;
        break;
      case 7:
        i = this.keyAction;
        break;
    } 
    return keyToDigit(i);
  }
}
