/*
 * Runs the title menu as a state machine: 0 is a title with a six-entry carousel, 1 and 2 hand
 * keys and painting to the shared subMenu, 3 scrolls an about page, 4 is a four-cell option grid
 * that starts a battle, and 5 counts down to exit. handleKeys changes state, runFrame advances
 * timers each frame, and renderOverlay draws the current state. Title music uses the shared
 * GameCanvas.music player; it is stopped before any page opens, and startMusic runs on each return
 * to state 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public class MainMenuScreen
  extends GameScene {
  /**
   * Counts up to 15 on the title; handleKeys ignores keys until it reaches 15, and state 5 counts
   * it back down to 0.
   */
  private int animTicks = 0;
  /**
   * 1 for a left move, 2 for a right move; drawSliderBar gets it for one paint, and then it is
   * reset to 0.
   */
  private int lastMove = 0;
  /**
   * Wraps within 0 to menuCount - 1; entries 0 to 5 open the two grid modes, the two subMenu
   * pages, the about page and the exit countdown.
   */
  private int menuIndex = 0;
  private int menuCount = 6;
  public static Image[] titleImages;
  public static Image[] optionImages;
  private Image aboutImage;
  private Image copyrightImage;
  private int state = 0;
  /**
   * Either 0 or 2, set by title entry 0 or 1 and passed to setPhase; 2 adds a second pick before
   * the slide.
   */
  private int optionsSubmode = 0;
  /**
   * Cell 0 to 3 of a 2x2 grid, so up and down move by 2 and left and right move by 1, modulo 4.
   */
  private int optionFocus = 0;
  
  private GameMenuCanvas subMenu = new GameMenuCanvas();
  private int aboutScroll = 0;
  
  private String[] creditLines = new String[] { "美术：王一", "　　　刘二", "　　　陈三", "　　　赵四", "策划：孙五", "程序：周六", "　　　吴七", "　　　郑八", "测试：钱九", "　　　冯十" };
  
  /**
   * 0 while a cell is chosen, -1 during the second pick, and 1 to 10 while the pending image
   * slides in; past 10 the next screen is shown.
   */
  private int optionsPhase = 0;
  private int pendingOption = 0;

  
  /**
   * Only the state resets, so menuIndex keeps its value and the title reopens on the last entry.
   */
  public void onEnter() {
    this.state = 0;
  }

  
  public void loadImages() {
    if (GameMenuCanvas.checkIntegrity1()) {
      return;
    }
    try {
      this.copyrightImage = Image.createImage("/copyright.png");
    } catch (Exception exception) {}
  }

  
  public void loadMusic() {
    try {
      // The player is cleared first so that a failed creation leaves music null, and the next
      // startMusic then retries.
      GameCanvas.music = null;
      GameCanvas.music = Manager.createPlayer(GameMenuCanvas.openResource(getClass(), "/title.mid"), "audio/midi");
      // In MMAPI a loop count of 255 plays the tune 255 times; any failure is printed and can
      // leave GameCanvas.music null.
      GameCanvas.music.setLoopCount(255);
    } catch (Exception exc) {
      exc.printStackTrace();
    } 
  }

  
  /**
   * The static image arrays are cleared too, so they must be set again before state 0 or 4 is
   * drawn.
   */
  public void freeResources() {
    if (GameMenuCanvas.checkIntegrity0()) {
      return;
    }
    optionImages = null;
    titleImages = null;
    this.aboutImage = null;
    this.copyrightImage = null;
    System.gc();
  }

  
  /**
   * Playback stops through stopMusic, and the player is closed and dropped so startMusic creates a
   * new one.
   */
  public void closeMusic() {
    if (GameCanvas.music != null) {
      stopMusic();
      GameCanvas.music.close();
      GameCanvas.music = null;
    } 
  }

  
  public void render(Graphics g) {}

  
  public void renderOverlay(Graphics g) {
    if (GameMenuCanvas.checkIntegrity1()) {
      return;
    }
    switch (this.state) {
      case 0:
      case 5:
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(titleImages[2], 0, 320, 36);
        g.drawImage(titleImages[0], 44, 20, 20);
        g.drawImage(titleImages[1], 108, 20 + titleImages[0].getHeight(), 20);
        this.subMenu.drawSliderBar(g, 120, 282, 96, this.lastMove);
        this.subMenu.drawMenuIcon(g, 120, 284, this.menuIndex);
        g.drawImage(this.copyrightImage, 120, 308, 17);
        // Clearing it after one paint makes the slider show a move only on the frame after the key
        // press.
        this.lastMove = 0;
        return;
      case 1:
        this.subMenu.paintHelp(g);
        return;
      case 2:
        this.subMenu.paintPage(g);
        return;
      case 3:
        paintAbout(g);
        return;
      case 4:
        paintMenu(g);
        break;
      default:
        break;
    } 
  }

  
  public void startMusic() {
    // Nothing plays while sound is off; a player dropped by closeMusic or by a failed load is
    // rebuilt before start.
    if (GameCanvas.soundEnabled) {
      try {
        if (GameCanvas.music == null) {
          loadMusic();
        }
        if (GameCanvas.music != null) {
          GameCanvas.music.start();
        }
      } catch (Exception exc) {
        exc.printStackTrace();
      } 
    }
  }

  
  /**
   * Stops the current player; errors are printed and ignored.
   */
  public void stopMusic() {
    if (GameCanvas.music != null) {
      try {
        GameCanvas.music.stop();
      } catch (Exception exc) {
        exc.printStackTrace();
      } 
    }
  }

  
  private void paintAbout(Graphics g) {
    paintBackdrop(g);
    g.drawImage(titleImages[3], 120, 3, 17);
    // The clip keeps the scrolling image and credits between y 25 and 300. Credits start at y 180,
    // 23 px apart, and the clip is restored to the full screen afterwards.
    g.setClip(0, 25, 240, 275);
    g.drawImage(this.aboutImage, 120, 50 + this.aboutScroll, 17);
    int startY = 180;
    g.setFont(GameCanvas.smallFont);
    g.setColor(13421721);
    for (int i = 0; i < this.creditLines.length; i++) {
      g.drawString(this.creditLines[i], 77, startY + i * 23 + this.aboutScroll, 20);
    }
    g.setClip(0, 0, 240, 320);
    g.drawImage(GameCanvas.menuImages[10], 238, 318, 40);
  }

  
  public static void paintBackdrop(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    // 61 tiles at 4-pixel steps cover x 0 to 240; the top strip is anchored top-left at y 0 and
    // the bottom strip bottom-left at y 320.
    for (int x = 0; x < 61; x++) {
      g.drawImage(GameCanvas.menuImages[2], x << 2, 0, 20);
      g.drawImage(GameCanvas.menuImages[3], x << 2, 320, 36);
    } 
  }

  
  private void paintMenu(Graphics g) {
    paintBackdrop(g);
    g.drawImage(optionImages[2], 120, 3, 17);
    g.drawImage(optionImages[1], 120, 193, 17);
    int[][] anchors = new int[][] { { 6, 37 }, { 74, 37 }, { 41, 72 }, { 109, 72 } };
    // In submode 2, once phase 0 is left, the highlight follows pendingOption instead of
    // optionFocus.
    if (this.optionsSubmode == 2) {
      if (this.optionsPhase == 0) {
        for (int i = 0; i < 4; i++) {
          paintMenuItem(g, i, anchors[i][0], anchors[i][1], (i == this.optionFocus));
        }
      } else {
        for (int i = 0; i < 4; i++) {
          paintMenuItem(g, i, anchors[i][0], anchors[i][1], (i == this.pendingOption));
        }
      } 
    } else {
      for (int i = 0; i < 4; i++) {
        paintMenuItem(g, i, anchors[i][0], anchors[i][1], (i == this.optionFocus));
      }
    } 
    g.drawImage(optionImages[3 + this.optionFocus], 0, 293, 36);
    // In phase -1 the pending image is right-anchored at x 240. Otherwise its left edge is at 240
    // - phase*10, capped at its width so it stops flush right: phase 5 puts it at x 190, and phase
    // 0 puts it at x 240, just off screen.
    if (this.optionsPhase == -1) {
      paintVolumeLeft(g, 0);
    } else if (this.optionsPhase * 10 > optionImages[3 + this.pendingOption].getWidth() - 1) {
      paintVolumeRight(g, optionImages[3 + this.pendingOption].getWidth());
    } else {
      paintVolumeRight(g, this.optionsPhase * 10);
    } 
    g.drawImage(GameCanvas.menuImages[8], 2, 318, 36);
    g.drawImage(GameCanvas.menuImages[10], 238, 318, 40);
  }

  
  private void paintVolumeRight(Graphics g, int x) {
    g.drawImage(optionImages[3 + this.pendingOption], 240 - x, 293, 36);
  }

  
  private void paintVolumeLeft(Graphics g, int x) {
    g.drawImage(optionImages[3 + this.pendingOption], 240 - x, 293, 40);
  }

  
  private void paintMenuItem(Graphics g, int index, int anchorX, int anchorY, boolean active) {
    if (GameMenuCanvas.checkIntegrity1()) {
      return;
    }
    g.drawImage(optionImages[0], anchorX + 32, anchorY + 5, 20);
    if (active) {
      int activeWidth = 64;
      int activeHeight = 5;
      g.setColor(16711680);
      g.fillRect(anchorX + 32, anchorY + 5, activeWidth, activeHeight);
    } 
    g.drawImage(optionImages[7 + index], anchorX + 32, anchorY + 5, 20);
    ImageDrawer.drawFlipped(g, GameCanvas.menuImages[0], 0, index * 13, 37, 12, anchorX + 21 + 32, anchorY + 9 + 5, 4);
  }

  
  public void runFrame() {
    switch (this.state) {
      case 0:
        this.animTicks++;
        if (this.animTicks > 15) {
          this.animTicks = 15;
        }
        return;
      case 3:
        // Once below -256 the value is held at -257, so -256 steps to -257 and then stays there.
        if (this.aboutScroll < -256) {
          this.aboutScroll = -257;
        } else {
          this.aboutScroll--;
        } 
        return;
      case 4:
        // Only positive phases advance; confirming sets 1, and ten more frames reach 11 and switch
        // screens.
        if (this.optionsPhase > 0) {
          this.optionsPhase++;
          if (this.optionsPhase > 10) {
            showNextScreen();
          }
        } 
        return;
      case 5:
        // Starting from 15, the app exits after 15 frames; keys are ignored meanwhile because
        // animTicks is below 15.
        this.animTicks--;
        if (this.animTicks == 0) {
          GameCanvas.exitApp();
        }
        return;
    } 
  }

  
  public void handleKeys(int[] keys) {
    // The first key after a pause clears the flag and, on the title, restarts the music.
    if (GameCanvas.paused) {
      if (this.state == 0) {
        startMusic();
      }
      GameCanvas.paused = false;
    } 
    if (this.animTicks < 15) {
      return;
    } 
    switch (this.state) {
      case 0:
        // Only keys[0] is read. 3 and 52, 4 and 54, and 5, 6 and 53 are left, right and select, as
        // in KeyMapper's action and number-key codes. Moving left from entry 0 wraps to 5.
        switch (keys[0]) {
          case 3:
          case 52:
            this.lastMove = 1;
            this.menuIndex--;
            if (this.menuIndex < 0) {
              this.menuIndex = this.menuCount - 1;
            }
            break;
          case 4:
          case 54:
            this.lastMove = 2;
            this.menuIndex++;
            if (this.menuIndex > this.menuCount - 1) {
              this.menuIndex = 0;
            }
            break;
          case 5:
          case 6:
          case 53:
            // Title music stops before any submenu opens. Each return to state 0 calls startMusic
            // to restart it.
            stopMusic();
            // Entries 0 and 1 differ only in optionsSubmode; entry 4 reloads the about image on
            // each opening, and a failed load keeps the previous image.
            switch (this.menuIndex) {
              case 0:
                this.state = 4;
                this.optionFocus = 0;
                this.optionsPhase = 0;
                this.optionsSubmode = 0;
                break;
              case 1:
                this.state = 4;
                this.optionFocus = 0;
                this.optionsPhase = 0;
                this.optionsSubmode = 2;
                break;
              case 2:
                this.subMenu.resetNavigation();
                this.state = 1;
                break;
              case 3:
                this.subMenu.loadSettings();
                this.state = 2;
                break;
              case 4:
                try {
                  this.aboutImage = Image.createImage("/about.png");
                } catch (Exception exception) {}

                this.aboutScroll = 0;
                this.state = 3;
                break;
              case 5:
                this.state = 5;
                break;
            } 
            break;
        } 
        break;
      case 1:
        this.subMenu.handleNavKey(keys[0]);
        // isStarted signals that the subMenu is done; clearing the flag keeps the next visit from
        // ending at once.
        if (this.subMenu.isStarted()) {
          this.subMenu.clearStarted();
          startMusic();
          this.state = 0;
        } 
        break;
      case 2:
        this.subMenu.handleKeyCode(keys[0]);
        keys[0] = 0;
        if (this.subMenu.isStarted()) {
          this.subMenu.clearStarted();
          startMusic();
          this.state = 0;
        } 
        break;
      case 3:
        switch (keys[0]) {
          case 7:
          case 50:
            startMusic();
            this.state = 0;
            break;
        } 
        break;
      case 4:
        // Example: from cell 1, up gives -1, which wraps to 3; right from 3 gives 4 % 4 = 0.
        if (this.optionsPhase == 0) {
          switch (keys[0]) {
            case 1:
            case 50:
              this.optionFocus -= 2;
              if (this.optionFocus < 0) {
                this.optionFocus += 4;
              }
              break;
            case 2:
            case 56:
              this.optionFocus += 2;
              this.optionFocus %= 4;
              break;
            case 3:
            case 52:
              this.optionFocus--;
              if (this.optionFocus < 0) {
                this.optionFocus += 4;
              }
              break;
            case 4:
            case 54:
              this.optionFocus++;
              this.optionFocus %= 4;
              break;
            case 5:
            case 6:
            case 53:
              // Both branches start the stage for the focused cell; submode 2 then waits in phase
              // -1 for a second pick, and any other submode starts the slide.
              if (this.optionsSubmode == 2) {
                this.pendingOption = ((BattleCanvas)GameCanvas.battleScreen).beginStage(this.optionFocus);
                ((BattleCanvas)GameCanvas.battleScreen).setPhase(this.optionsSubmode);
                this.optionsPhase = -1;
              } else {
                this.pendingOption = ((BattleCanvas)GameCanvas.battleScreen).beginStage(this.optionFocus);
                ((BattleCanvas)GameCanvas.battleScreen).setPhase(this.optionsSubmode);
                this.optionsPhase = 1;
              } 
              break;
            case 7:
              startMusic();
              this.state = 0;
              break;
          } 
          break;
        } 
        // pendingOption moves like the focus but never lands on optionFocus: a blocked up or down
        // stays put, and a blocked left or right jumps 2 cells instead.
        if (this.optionsPhase == -1) {
          switch (keys[0]) {
            case 1:
            case 50:
              if (this.pendingOption - 2 != this.optionFocus && this.pendingOption + 4 - 2 != this.optionFocus) {
                this.pendingOption -= 2;
                if (this.pendingOption < 0) {
                  this.pendingOption += 4;
                }
              } 
              break;
            case 2:
            case 56:
              if ((this.pendingOption + 2) % 4 != this.optionFocus) {
                this.pendingOption += 2;
                this.pendingOption %= 4;
              } 
              break;
            case 3:
            case 52:
              // Example: pending 1 with focus 0 would step onto 0, so it moves by 2 instead, and
              // -1 wraps to 3.
              if (this.pendingOption - 1 != this.optionFocus && this.pendingOption - 1 + 4 != this.optionFocus) {
                this.pendingOption--;
                if (this.pendingOption < 0) {
                  this.pendingOption += 4;
                }
              } else {
                this.pendingOption -= 2;
                if (this.pendingOption < 0) {
                  this.pendingOption += 4;
                }
              } 
              break;
            case 4:
            case 54:
              if ((this.pendingOption + 1) % 4 != this.optionFocus) {
                this.pendingOption++;
                this.pendingOption %= 4;
              } else {
                this.pendingOption += 2;
                this.pendingOption %= 4;
              } 
              break;
            case 5:
            case 6:
            // The confirmed cell goes to setRivalIndex, and phase 1 starts the slide that ends in
            // showNextScreen.
            case 53:
              ((BattleCanvas)GameCanvas.battleScreen).setRivalIndex(this.pendingOption);
              this.optionsPhase = 1;
              break;
            case 7:
              startMusic();
              this.state = 0;
              break;
          } 
        }
        break;
    } 
    // Consumes the key so the same press is not handled again on the next frame.
    keys[0] = 0;
  }

  
  public void handleNoKeys() {}

  
  /**
   * The next screen is GameCanvas.battleScreen, which the option code above casts to BattleCanvas.
   */
  public void showNextScreen() {
    GameCanvas.setScreen(GameCanvas.battleScreen);
  }

  
  public int getScreenId() {
    return 1;
  }

  
  /**
   * Stops playback but keeps the player open, so startMusic can resume it without reloading.
   */
  public void pause() {
    stopMusic();
  }
}
