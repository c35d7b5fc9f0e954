import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The start of the game, its static helpers, and the menu pages that the title menu and the
 * in-battle menu share: the selector bar, the entry icons, the help pages and the settings page.
 */
public class GameMenuCanvas {
	private Midlet midlet;
	private boolean started = false;
	private int page = 0;
	// The help pages show each move's keys as the settings give them.
	private KeyMapper keys;
	private StageManager moves;
	private int row = 0;
	// Settings rows: sound, difficulty, then the keys up, down, left, right, fire and action.
	private SaveRecord settings;
	private int[] values;
	private String[] rowNames = { "声音", "难度", "上", "下", "左", "右", "轻击", "重击" };

	public GameMenuCanvas(Midlet midlet) {
		this.midlet = midlet;
	}

	public GameMenuCanvas() {
	}

	public void startLoop() {
		midlet.showCanvas();
	}

	public static InputStream openResource(Class owner, String name) {
		return owner.getResourceAsStream(name);
	}

	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * The phone paused the game; the next key clears it.
	 */
	public static boolean isLocked() {
		return GameCanvas.paused;
	}

	public static boolean isSuspended() {
		return GameCanvas.paused;
	}

	// The package does not change while the game runs, so its copyright image is looked for once.
	private static final boolean copyrightLost = findCopyrightLost();

	private static boolean findCopyrightLost() {
		InputStream in = openResource(GameMenuCanvas.class, "/copyright.png");
		if (in == null) {
			return true;
		}
		try {
			in.close();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * True when the package has lost its copyright image.
	 */
	public static boolean checkIntegrity0() {
		return copyrightLost;
	}

	public static boolean checkIntegrity1() {
		return checkIntegrity0();
	}

	/**
	 * A bar of the given width centred on x, with an arrow at each end; move 1 or 2 draws the left
	 * or right arrow pressed.
	 */
	public void drawSliderBar(Graphics g, int x, int y, int width, int move) {
		int left = x - width / 2;
		g.setColor(0x511314);
		g.fillRect(left, y, width, 20);
		g.setColor(move == 1 ? 0xff0000 : 0xffffff);
		g.fillTriangle(left - 12, y + 10, left - 2, y, left - 2, y + 20);
		g.setColor(move == 2 ? 0xff0000 : 0xffffff);
		g.fillTriangle(left + width + 12, y + 10, left + width + 2, y, left + width + 2, y + 20);
	}

	/**
	 * Icons are 80x16 rows of menuImages[1]: story, versus, help, settings, about, exit.
	 */
	public void drawMenuIcon(Graphics g, int x, int y, int index) {
		ImageDrawer.drawFlipped(g, GameCanvas.menuImages[1], 0, index * 16, 80, 16, x - 40, y, 4);
	}

	public void resetNavigation() {
		page = 0;
		keys = new KeyMapper();
		moves = new StageManager();
		moves.initPatterns();
	}

	/**
	 * Page 0 gives the controls; pages 1 and 2 give four moves each with their keys.
	 */
	public void paintHelp(Graphics g) {
		MainMenuScreen.paintBackdrop(g);
		g.setFont(GameCanvas.smallFont);
		g.setColor(0xffffff);
		g.drawString("帮 助  " + (page + 1) + "/3", 120, 20, 17);
		if (page == 0) {
			g.drawString("方向键或设置的数字键移动", 20, 60, 20);
			g.drawString("左软键：菜单、确定", 20, 85, 20);
			g.drawString("右软键：暂停、返回", 20, 110, 20);
		} else {
			for (int i = 0; i < 4; i++) {
				int move = (page - 1) * 4 + i;
				int[] pattern = moves.getPattern(BattleCanvas.cardCodes[move]);
				StringBuffer line = new StringBuffer(BattleCanvas.moveNames[move]).append("：");
				for (int j = 0; j < pattern.length; j++) {
					line.append(' ').append(keys.getKeyDigit(pattern[j]));
				}
				g.drawString(line.toString(), 20, 60 + 25 * i, 20);
			}
		}
		g.drawImage(GameCanvas.menuImages[10], 238, 318, 40);
	}

	public void handleNavKey(int key) {
		switch (key) {
		case KeyMapper.ACTION_UP:
		case KeyMapper.ACTION_LEFT:
		case KeyMapper.KEY_2:
		case KeyMapper.KEY_4:
			page = (page + 2) % 3;
			break;
		case KeyMapper.ACTION_DOWN:
		case KeyMapper.ACTION_RIGHT:
		case KeyMapper.KEY_8:
		case KeyMapper.KEY_6:
			page = (page + 1) % 3;
			break;
		case KeyMapper.ACTION_BACK:
			started = true;
			break;
		}
	}

	public void loadSettings() {
		settings = new SaveRecord();
		settings.load();
		values = new int[] { settings.getSlot0(), settings.getSlot3(), settings.getSlot6(), settings.getSlot7(),
				settings.getSlot8(), settings.getSlot9(), settings.getSlot10(), settings.getSlot11() };
		row = 0;
	}

	public void paintPage(Graphics g) {
		MainMenuScreen.paintBackdrop(g);
		g.setFont(GameCanvas.smallFont);
		g.setColor(0xffffff);
		g.drawString("设 置", 120, 20, 17);
		for (int i = 0; i < values.length; i++) {
			String value;
			if (i == 0) {
				value = values[0] == 0 ? "关" : "开";
			} else if (i == 1) {
				value = values[1] == 0 ? "普通" : "困难";
			} else {
				value = String.valueOf((char) values[i]);
			}
			if (i == row) {
				g.setColor(0xff0000);
				g.fillRect(20, 55 + 28 * i, 200, 22);
				g.setColor(0xffffff);
			}
			g.drawString(rowNames[i], 30, 58 + 28 * i, 20);
			g.drawString(value, 160, 58 + 28 * i, 20);
		}
		g.drawImage(GameCanvas.menuImages[10], 238, 318, 40);
	}

	/**
	 * Up and down move between rows; left, right or select toggle sound and difficulty; a digit
	 * key is assigned to a key row; 7 saves and leaves.
	 */
	public void handleKeyCode(int key) {
		switch (key) {
		case KeyMapper.ACTION_UP:
			row = (row + values.length - 1) % values.length;
			break;
		case KeyMapper.ACTION_DOWN:
			row = (row + 1) % values.length;
			break;
		case KeyMapper.ACTION_LEFT:
		case KeyMapper.ACTION_RIGHT:
		case KeyMapper.ACTION_FIRE:
		case KeyMapper.ACTION_SELECT:
			if (row < 2) {
				values[row] = values[row] == 0 ? 1 : 0;
			}
			break;
		case KeyMapper.ACTION_BACK:
			settings.setSlot0(values[0]);
			settings.setSlot3(values[1]);
			settings.setSlot6(values[2]);
			settings.setSlot7(values[3]);
			settings.setSlot8(values[4]);
			settings.setSlot9(values[5]);
			settings.setSlot10(values[6]);
			settings.setSlot11(values[7]);
			settings.save();
			GameCanvas.soundEnabled = values[0] != 0;
			started = true;
			break;
		default:
			if (row > 1 && key >= KeyMapper.KEY_0 && key <= KeyMapper.KEY_9) {
				values[row] = key;
			}
			break;
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void clearStarted() {
		started = false;
	}
}
