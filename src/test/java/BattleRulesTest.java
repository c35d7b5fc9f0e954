/*
 * Checks single rules of a story fight by calling BattleCanvas's private steps through Emulator's
 * reflection, so that no game-loop frame runs them. The class setup reaches a fight through
 * BattleTest, stops the loop and keeps the battle, both lanes and both decks in static fields that
 * every test shares. Before each test the round is reset and the randomness and the rival's picker
 * are replaced. Each test then poses the lanes with place and makes one call (step, playCard,
 * endRound, judgeRound or chooseAction), asserting the energy, positions, queued moves and scores
 * that follow.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of a story fight, on the game's own BattleCanvas with its loop stopped, so each step
 * runs only when a test calls it.
 */
public class BattleRulesTest {
	static BattleCanvas battle;
	static Attack player, rival;
	static StageManager playerDeck, rivalDeck;

	@BeforeClass
	public static void stopInAFight() throws Exception {
		BattleTest.enterFight();
		// With running cleared, the setup waits up to ten seconds for the loop thread, found by
		// its stack, to end before any test steps the battle itself.
		Emulator.set(Emulator.canvas, "running", false);
		Thread loop = Emulator.gameLoop();
		if (loop != null) {
			loop.join(10000);
		}
		battle = BattleTest.battle();
		player = BattleTest.lane("playerLane");
		rival = BattleTest.lane("rivalLane");
		playerDeck = BattleTest.deck("playerDeck");
		rivalDeck = BattleTest.deck("rivalDeck");
	}

	@Before
	public void newRound() throws Exception {
		Emulator.call(battle, "resetRound");
		Emulator.set(battle, "scene", 1);
		// A fresh twelve-byte record puts every settings slot back to zero, which undoes the
		// difficulty slot that the hard-mode test sets.
		Emulator.set(battle.settings, "data", new byte[12]);
		// nextInt always answers 50, so every roll the battle makes comes out the same in each
		// run.
		Emulator.set(GameCanvas.class, "random", new Random() {
			public int nextInt() {
				return 50;
			}
		});
		Emulator.set(battle, "picker", new OpponentAi());
	}

	/** Puts a lane at x in a frame of a move, its animation held so steps do not advance it. */
	static void place(Attack lane, int x, int move, int frame) throws Exception {
		Emulator.set(lane, "sequenceId", move);
		Emulator.set(lane, "frame", frame);
		Emulator.set(lane, "pendingSequence", -1);
		// lastTick lies far ahead, so the animation's next step never falls due; a pendingSequence
		// of -1 is what the tests assert when no move is queued.
		Emulator.set(lane, "lastTick", Long.MAX_VALUE / 2);
		lane.setPosX(x);
		lane.setPosY(190);
		lane.setLockedFrame(-1);
	}

	static void step() throws Exception {
		Emulator.call(battle, "stepBattle");
	}

	@Test
	public void aLandedAttackDrainsPushesAndCountsTheCombo() throws Exception {
		place(player, 100, 12, 1);
		place(rival, 200, 0, 0);
		step();
		// 4968 is the energy a deck holds after resetRound here. The hit takes 250 and pushes the
		// lanes apart: the attacker goes back 4 to 96 and the target goes on 30 to 230.
		assertEquals(4968 - 250, rivalDeck.getEnergy());
		assertEquals(5, Emulator.get(rival, "pendingSequence"));
		assertEquals(96, player.getPosX());
		assertEquals(230, rival.getPosX());
		assertEquals(1, Emulator.get(battle, "comboCount"));
		assertEquals(5, playerDeck.getGauge());
	}

	@Test
	public void theRivalsHitsCostTheTripleOnHard() throws Exception {
		place(player, 100, 0, 0);
		place(rival, 200, 12, 1);
		step();
		assertEquals(4968 - 250, playerDeck.getEnergy());
		// Energy is not reset between the two hits, so the hard-mode cost of 750, three times 250,
		// comes on top of the first hit.
		battle.settings.setSlot3(1);
		place(player, 100, 0, 0);
		place(rival, 200, 12, 1);
		step();
		assertEquals(4968 - 250 - 750, playerDeck.getEnergy());
	}

	@Test
	public void theRivalsBigSpecialKnocksThePlayerBack() throws Exception {
		place(player, 100, 0, 0);
		place(rival, 200, 16, 1);
		step();
		assertEquals(6, player.getSequenceId());
		assertEquals(-1, Emulator.get(rival, "pendingSequence"));
	}

	@Test
	public void aJumperTouchingTheOtherIsPushedAwayFromIt() throws Exception {
		place(player, 100, 0, 0);
		place(rival, 170, 7, 2);
		step();
		assertEquals(100, player.getPosX());
		assertEquals(180, rival.getPosX());
	}

	@Test
	public void aGuardTakesOnlyChipDamageAndWalkingBackGuardsAnAttack() throws Exception {
		place(player, 100, 3, 0);
		place(rival, 200, 12, 1);
		step();
		assertEquals(4968 - 30, playerDeck.getEnergy());
		assertEquals(1, Emulator.get(battle, "leftStreak"));

		place(player, 100, 0, 0);
		// The int array is passed as call's single argument, to match playCard's one parameter;
		// the key code's absolute value, 3 for LEFT, is the card. The rival is still posed
		// mid-attack, so this queues the guard, move 3.
		Emulator.call(battle, "playCard", new int[] { Math.abs(Emulator.LEFT), 0 });
		assertEquals(3, Emulator.get(player, "pendingSequence"));
		place(rival, 200, 0, 0);
		Emulator.call(battle, "playCard", new int[] { Math.abs(Emulator.LEFT), 0 });
		assertEquals(2, Emulator.get(player, "pendingSequence"));
	}

	@Test
	public void theSpecialNeedsAFullGauge() throws Exception {
		place(player, 100, 0, 0);
		Emulator.call(battle, "playCard", new int[] { Math.abs(Emulator.DOWN), 0 });
		assertEquals(-1, Emulator.get(player, "pendingSequence"));
		// Adding 185 gauge makes the special playable here; playing it empties the gauge and locks
		// the player's animation at frame 4.
		playerDeck.addGauge(185);
		Emulator.call(battle, "playCard", new int[] { Math.abs(Emulator.DOWN), 0 });
		assertEquals(16, Emulator.get(player, "pendingSequence"));
		assertEquals(0, playerDeck.getGauge());
		assertEquals(4, player.getLockedFrame());
	}

	@Test
	public void aTimeoutGoesToMoreEnergyAndATieToTheRival() throws Exception {
		playerDeck.consumeEnergy(100);
		Emulator.call(battle, "endRound", 0);
		assertEquals(2, Emulator.get(battle, "scene"));
		assertEquals(1, Emulator.get(battle, "rightPoints"));
		Emulator.call(battle, "resetRound");
		rivalDeck.consumeEnergy(100);
		Emulator.call(battle, "endRound", 0);
		assertEquals(1, Emulator.get(battle, "leftPoints"));
	}

	@Test
	public void twoPointsDecideASetAndThreeSetsTheEnding() throws Exception {
		// Each case is roundCount, rightPoints, leftPoints and the scene expected: one rival point
		// gives 0, two rival points give 3, two player points give 5, and two player points at
		// roundCount 2 give 4, after which roundCount reads 3.
		int[][] cases = { { 0, 1, 0, 0 }, { 0, 2, 0, 3 }, { 0, 0, 2, 5 }, { 2, 0, 2, 4 } };
		for (int[] c : cases) {
			Emulator.set(battle, "roundCount", c[0]);
			Emulator.set(battle, "rightPoints", c[1]);
			Emulator.set(battle, "leftPoints", c[2]);
			Emulator.set(battle, "tick", 51);
			Emulator.call(battle, "judgeRound");
			assertEquals(c[3], Emulator.get(battle, "scene"));
		}
		assertEquals(3, Emulator.get(battle, "roundCount"));
		assertNotNull(Emulator.get(battle, "endingText"));
	}

	@Test
	public void theDemoDrainsEnergyWithoutEndingTheRound() throws Exception {
		// In phase 0, 68 energy minus a 250 hit stops at 0 and the scene stays 1; phase 1 is set
		// back because later tests share the battle.
		battle.setPhase(0);
		rivalDeck.consumeEnergy(4900);
		place(player, 100, 12, 1);
		place(rival, 200, 0, 0);
		step();
		assertEquals(0, rivalDeck.getEnergy());
		assertEquals(1, Emulator.get(battle, "scene"));
		battle.setPhase(1);
	}

	@Test
	public void theRivalWaitsOutRecoveryUnlessKnockedDown() throws Exception {
		OpponentAi ai = new OpponentAi();
		place(player, 100, 0, 0);
		place(rival, 300, 0, 0);
		Emulator.set(ai, "recoveryFrames", 2);
		// With two recovery frames left, chooseAction returns -1 and counts one frame down; a
		// rival in move 9 ends the wait at once, returning 0 and moving the AI to state 2.
		assertEquals(-1, ai.chooseAction(player, rival, rivalDeck, 1, 2));
		assertEquals(1, Emulator.get(ai, "recoveryFrames"));
		place(rival, 300, 9, 0);
		assertEquals(0, ai.chooseAction(player, rival, rivalDeck, 1, 2));
		assertEquals(0, Emulator.get(ai, "recoveryFrames"));
		assertEquals(2, Emulator.get(ai, "state"));
	}

	@Test
	public void theRivalsSpecialWaitsForAFullGauge() throws Exception {
		OpponentAi ai = new OpponentAi();
		place(player, 100, 0, 0);
		place(rival, 200, 0, 0);
		Emulator.set(ai, "state", 2);
		assertEquals(-1, ai.chooseAction(player, rival, rivalDeck, 1, 2));
		assertEquals(7, Emulator.get(ai, "state"));
		Emulator.set(ai, "state", 2);
		rivalDeck.addGauge(185);
		assertEquals(16, ai.chooseAction(player, rival, rivalDeck, 1, 2));
		assertEquals(16, Emulator.get(rival, "pendingSequence"));
	}
}
