import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The battle's jobs, run in order on one game, each from the title menu, as a player would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	static BattleCanvas battle() {
		return (BattleCanvas) GameCanvas.battleScreen;
	}

	static int value(String field) throws Exception {
		return (Integer) Emulator.get(battle(), field);
	}

	static Attack lane(String name) throws Exception {
		return (Attack) Emulator.get(battle(), name);
	}

	static StageManager deck(String name) throws Exception {
		return (StageManager) Emulator.get(battle(), name);
	}

	/** From the title menu: entry 0 (story) or 1 (versus), the first fighter, in versus the rival after it. */
	static void enterBattle(int entry) throws Exception {
		MainMenuScreen menu = Emulator.title();
		long end = System.currentTimeMillis() + 10000;
		while ((Integer) Emulator.get(menu, "menuIndex") != entry) {
			assertTrue(System.currentTimeMillis() < end);
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.press(Emulator.SELECT, Emulator.SELECT);
		if (entry == 1) {
			Emulator.press(Emulator.SELECT);
		}
		Emulator.waitFor(() -> Emulator.screen() == battle() && !GameCanvas.switching && value("scene") == 1, 10000);
	}

	/** A story battle past its move demo, at the start of the fight. */
	static void enterFight() throws Exception {
		enterBattle(0);
		for (int card = 0; card < 8; card++) {
			Emulator.press(Emulator.SOFT_LEFT);
		}
		waitForFight();
	}

	/** Walks the player up to the rival and strikes with the fire key until the rival's energy drops. */
	static void strikeRival() throws Exception {
		Attack player = lane("playerLane"), rival = lane("rivalLane");
		int energy = deck("rivalDeck").getEnergy();
		long end = System.currentTimeMillis() + 15000;
		while (deck("rivalDeck").getEnergy() == energy && value("scene") == 1) {
			assertTrue(System.currentTimeMillis() < end);
			if (Math.abs(rival.getPosX() - player.getPosX()) > 110) {
				Emulator.hold(player.getPosX() < rival.getPosX() ? Emulator.RIGHT : Emulator.LEFT, 100);
			} else {
				Emulator.hold(51, 100);
			}
		}
	}

	/** Leaves a battle that an earlier job left behind by the keys a player would press, then waits for the title menu. */
	@Before
	public void fromTheTitleMenu() throws Exception {
		Emulator.start();
		long end = System.currentTimeMillis() + 30000;
		while (Emulator.screen() == battle()) {
			assertTrue(System.currentTimeMillis() < end);
			int mode = value("mode"), scene = value("scene");
			if (mode == 2 || value("menuState") != 0) {
				// out of the pause, or of the in-battle menu's settings or help page
				Emulator.press(Emulator.SOFT_RIGHT);
			} else if (mode == 1) {
				// to the in-battle menu's quit and through it
				Emulator.press(value("menuCursor") == 2 ? Emulator.SELECT : Emulator.LEFT);
			} else if (scene == 1) {
				// through the move demo's cards, or into the in-battle menu
				Emulator.press(Emulator.SOFT_LEFT);
			} else {
				// no to the continue dialog; on through the ending and the stage title
				Emulator.press(scene == 3 ? 50 : Emulator.SELECT);
			}
		}
		Emulator.title();
	}

	static void waitForFight() throws Exception {
		Emulator.waitFor(() -> value("scene") == 1 && value("mode") == 0, 15000);
	}

	@Test
	public void job1StoryModeDemoThenFight() throws Exception {
		Emulator.waitFor(() -> GameCanvas.music != null, 5000);
		Player titleMusic = GameCanvas.music;
		enterBattle(0);
		assertEquals(Player.CLOSED, titleMusic.getState());
		assertEquals(0, value("stageState"));
		assertFalse(lane("rivalLane").isVisible());
		for (int card = 0; card < 8; card++) {
			int move = BattleCanvas.cardCodes[card];
			Emulator.waitFor(() -> lane("playerLane").getSequenceId() == move, 5000);
			Emulator.paint();
			Emulator.press(Emulator.SOFT_LEFT);
		}
		assertEquals(1, value("stageState"));
		waitForFight();
		assertTrue(lane("rivalLane").isVisible());
		Emulator.waitFor(() -> ((AnimatedBanner) Emulator.get(battle(), "stage")).getCountdown() == 99, 4000);
		strikeRival();
		assertTrue(deck("rivalDeck").getEnergy() < deck("rivalDeck").getMaxEnergy());
		Emulator.paint();
	}

	@Test
	public void job1StorySetsEndInTheEnding() throws Exception {
		enterFight();
		int rival = value("opponentIndex");
		for (int round = 0; round < 2; round++) {
			waitForFight();
			deck("rivalDeck").consumeEnergy(deck("rivalDeck").getEnergy() - 1);
			strikeRival();
			// the round ends after the win music has been tried, which takes a while with no audio device
			int points = round + 1;
			Emulator.waitFor(() -> value("scene") == 2 && value("leftPoints") == points, 5000);
			Emulator.paint();
			Emulator.waitFor(() -> value("scene") != 2, 10000);
		}
		assertEquals(5, value("scene"));
		Emulator.paint();
		Emulator.waitFor(() -> value("opponentIndex") != rival && value("scene") == 1 && !GameCanvas.switching, 15000);
		assertEquals(1, value("roundCount"));
		assertEquals(1, value("stageState"));

		Emulator.set(battle(), "roundCount", 2);
		Emulator.set(battle(), "leftPoints", 1);
		waitForFight();
		deck("rivalDeck").consumeEnergy(deck("rivalDeck").getEnergy() - 1);
		strikeRival();
		Emulator.waitFor(() -> value("scene") == 4, 10000);
		Emulator.waitFor(() -> value("tick") > 20, 5000);
		Emulator.paint();
		Emulator.press(Emulator.SELECT);
		assertTrue(value("tick") >= 82);
		Emulator.title();
	}

	@Test
	public void job1StoryLosingASetBringsTheContinueDialog() throws Exception {
		enterFight();
		for (int answer : new int[] { 49, 50 }) {
			waitForFight();
			Emulator.set(battle(), "rightPoints", 1);
			Emulator.call(battle(), "endRound", 2);
			Emulator.waitFor(() -> value("scene") == 3, 10000);
			Emulator.paint();
			Emulator.press(answer);
		}
		Emulator.title();
	}

	@Test
	public void job2VersusHasNoTimerAndRefillsTheRival() throws Exception {
		enterBattle(1);
		assertEquals(2, value("stageState"));
		assertEquals(2, value("opponentIndex"));
		StageManager rivalDeck = deck("rivalDeck");
		Attack player = lane("playerLane"), rival = lane("rivalLane");
		long end = System.currentTimeMillis() + 20000;
		OpponentAi picker = (OpponentAi) Emulator.get(battle(), "picker");
		// A strike on a walking or reeling rival knocks it down. The rival walks only when a strike
		// has pushed it past x 200, so while it reels and walks back the light strike is chained
		// into forward+fire (move 14).
		while ((Integer) Emulator.get(picker, "phase") == 0) {
			assertTrue(System.currentTimeMillis() < end);
			int forward = player.getPosX() < rival.getPosX() ? Emulator.RIGHT : Emulator.LEFT;
			int move = player.getSequenceId(), reel = rival.getSequenceId();
			if (move == 12 && (reel == 1 || reel == 2 || reel == 5)) {
				Emulator.canvas.keyPressed(51);
				Emulator.canvas.keyPressed(forward);
				Emulator.waitFor(() -> player.getSequenceId() != 12, 3000);
				Emulator.canvas.keyReleased(forward);
			} else if (Math.abs(rival.getPosX() - player.getPosX()) > 100) {
				Emulator.hold(forward, 100);
			} else if (move == 0) {
				Emulator.canvas.keyPressed(51);
				Emulator.waitFor(() -> player.getSequenceId() != 0, 3000);
				Emulator.canvas.keyReleased(51);
			} else {
				Emulator.sleep(10);
			}
		}
		assertTrue(rivalDeck.getEnergy() < rivalDeck.getMaxEnergy());
		Emulator.waitFor(() -> rivalDeck.getEnergy() == rivalDeck.getMaxEnergy(), 10000);
		assertEquals(99, ((AnimatedBanner) Emulator.get(battle(), "stage")).getCountdown());
		Emulator.paint();
		Emulator.press(Emulator.SOFT_LEFT, Emulator.LEFT, Emulator.SELECT);
	}

	@Test
	public void job3InBattleMenuSettingsThenBackToTheTitle() throws Exception {
		enterBattle(0);
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(0, value("mode"));
		for (int card = 1; card < 8; card++) {
			Emulator.press(Emulator.SOFT_LEFT);
		}
		waitForFight();
		Emulator.press(Emulator.SOFT_LEFT);
		assertEquals(1, value("mode"));
		Emulator.paint();
		Emulator.press(Emulator.RIGHT, Emulator.SELECT);
		assertEquals(1, value("menuState"));
		Emulator.paint();
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, 57, Emulator.SOFT_RIGHT);
		assertEquals(0, value("menuState"));
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(0, value("mode"));
		assertEquals(57, ((KeyMapper) Emulator.get(battle(), "cardTable")).keyDown);

		Emulator.press(Emulator.SOFT_LEFT, Emulator.LEFT, Emulator.SELECT);
		Emulator.title();
	}

	@Test
	public void job4PauseFreezesTheFight() throws Exception {
		enterFight();
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(2, value("mode"));
		Emulator.paint();
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(0, value("mode"));

		GameCanvas.midlet.pauseApp();
		assertEquals(2, value("mode"));
		Emulator.frames(2);
		Attack player = lane("playerLane");
		int x = player.getPosX(), frame = player.getFrame();
		Object due = Emulator.get(player, "lastTick");
		Emulator.frames(10);
		assertEquals(x, player.getPosX());
		assertEquals(frame, player.getFrame());
		// the idle move's two frames would come back round; the time of its last step would not
		assertEquals(due, Emulator.get(player, "lastTick"));
		Emulator.press(48);
		assertFalse(GameCanvas.paused);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(0, value("mode"));
		Emulator.press(Emulator.SOFT_LEFT, Emulator.LEFT, Emulator.SELECT);
	}

	@Test
	public void job5DifficultyAndKeysTakeEffectInTheNextBattle() throws Exception {
		MainMenuScreen menu = Emulator.title();
		while ((Integer) Emulator.get(menu, "menuIndex") != 3) {
			Emulator.press(Emulator.RIGHT);
		}
		Emulator.press(Emulator.SELECT, Emulator.DOWN, Emulator.SELECT);
		for (int row = 1; row < 6; row++) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(49, Emulator.SOFT_RIGHT);
		enterFight();
		Emulator.waitFor(() -> (Integer) Emulator.get(OpponentAi.class, "attackChance") == 100, 5000);
		Attack player = lane("playerLane");
		Emulator.waitFor(() -> player.getSequenceId() == 0, 5000);
		Emulator.canvas.keyPressed(51);
		Emulator.frames(3);
		assertEquals(0, player.getSequenceId());
		Emulator.canvas.keyReleased(51);
		Emulator.canvas.keyPressed(49);
		Emulator.waitFor(() -> player.getSequenceId() == 12, 2000);
		Emulator.canvas.keyReleased(49);
	}
}
