/**
 * Picks the computer fighter's next move on each call from a state machine driven by two random
 * rolls, the horizontal distance between the fighters, both fighters' sequence ids and a
 * percentage table chosen by difficulty. chooseAction first updates the state, then starts the
 * chosen sequence only if the fighter's current sequence allows it, copying motion from the
 * matching StageManager object. updatePhase runs a separate scripted loop: pick sequence 0, 1 or 2
 * by position, wait out sequence 9, then hold sequence 3 and refill energy. applyAction forces a
 * sequence and locks its frame.
 */
public class OpponentAi {

   /**
    * Read once at construction; getSlot3 decides which of the two tables chooseAction writes.
    */
   private SaveRecord settings;
   private int state = 0;
   private final int actionIdle;
   private final int actionPunch;
   private final int actionKick;
   private final int actionBlock;
   private final int actionDodge;
   private final int actionHit;
   private final int actionGuard;
   private final int actionFall;
   /**
    * Static, so every OpponentAi shares one set of tables; chooseAction rewrites them only for
    * modes 1 to 4 and otherwise keeps the last values, all 0 until first set.
    */
   private static int farRange;
   private static int nearRange;
   private static int closeRange;
   private static int midRange;
   private static int guardRange;
   private static int blockRange;
   private static int approachRange;
   private static int retreatRange;
   private static int evadeRange;
   private static int counterRange;
   private static int attackChance;
   private static int feintChance;
   private static int dodgeChance;
   private static int counterChance;
   private static int strikeChance;
   private static int kickChance;
   private static int sweepChance;
   private static int rushChance;
   private static int pressureChance;
   private static int throwChance;
   private static int grabChance;
   /**
    * While positive, chooseAction counts it down and returns -1 instead of deciding, unless the
    * fighter is in sequence 9.
    */
   private int recoveryFrames;
   private int waitTimer;
   /**
    * Step of updatePhase: 0 picks a sequence by position, 1 waits for sequence 0, 2 holds sequence
    * 3 and counts down.
    */
   private int phase;
   private final int phaseIdle;
   private final int phaseWait;
   private final int phaseDone;


   public OpponentAi() {
      this.settings = new SaveRecord();
      this.settings.load();
      this.actionIdle = 0;
      this.actionPunch = 1;
      this.actionKick = 2;
      this.actionBlock = 3;
      this.actionDodge = 4;
      this.actionHit = 5;
      this.actionGuard = 6;
      this.actionFall = 7;
      this.waitTimer = 10;
      this.phase = 0;
      this.phaseIdle = 0;
      this.phaseWait = 1;
      this.phaseDone = 2;
   }

   /**
    * Returns -1 while waiting on recovery frames or the gauge, otherwise the chosen action, which
    * is 0 when nothing was picked. A started action copies the stage object's speed and acceleration
    * into the fighter.
    */
   public int chooseAction(Attack player, Attack fighter, StageManager stage, int unused, int mode) {
      // Probability table depends on the difficulty level
      switch(mode) {
      case 1:
      case 2:
      case 3:
      case 4:
         if(this.settings.getSlot3() == 0) {
            nearRange = 10;
            closeRange = 10;
            farRange = 20;
            midRange = 10;
            guardRange = 5;
            blockRange = 0;
            approachRange = 50;
            retreatRange = 5;
            evadeRange = 35;
            counterRange = 15;
            counterChance = 5;
            attackChance = 80;
            feintChance = 5;
            dodgeChance = 5;
            strikeChance = 50;
            kickChance = 40;
            sweepChance = 30;
            rushChance = 100;
            pressureChance = 50;
            throwChance = 55;
            grabChance = 50;
         } else {
            nearRange = 0;
            closeRange = 0;
            farRange = 15;
            midRange = 10;
            guardRange = 5;
            blockRange = 0;
            approachRange = 100;
            retreatRange = 15;
            evadeRange = 15;
            counterRange = 10;
            counterChance = 10;
            attackChance = 100;
            feintChance = 0;
            dodgeChance = 80;
            strikeChance = 100;
            kickChance = 10;
            sweepChance = 90;
            rushChance = 100;
            pressureChance = 50;
            throwChance = 100;
            grabChance = 100;
         }
      }

      // action stays 0 when no branch picks one; range is the distance beyond which the far-range
      // cascade applies.
      int action = 0;
      int range = 100;
      // roll drives every cascade; secondRoll only gates the close-range cascade in state 0 and
      // splits 14 from 15 in state 5.
      int roll = GameCanvas.randomInt(0, 100);
      int secondRoll = GameCanvas.randomInt(0, 100);
      int playerState = player.getSequenceId();
      int fighterState = fighter.getSequenceId();
      int distance = Math.abs(player.getPosX() - fighter.getPosX());
      if(this.recoveryFrames > 0) {
         // Sequence 9 cuts recovery short so the machine reacts at once, usually by moving to
         // state 2.
         if(fighterState != 9) {
            --this.recoveryFrames;
            return -1;
         }

         this.recoveryFrames = 0;
      }

      // State 0 picks an opening move; 2 decides once the fighter is back in sequence 0; 3 repeats
      // action 3 while the player is in sequence 8 or above 11; 4 to 7 wait for the fighter's
      // current move to end and may chain another.
      switch(this.state) {
      case 0:
         if(fighterState == 9) {
            this.state = 2;
         } else if(distance > range) {
            // Each branch subtracts one more percentage, so the shares stack down from the top of
            // the roll. Easy table: above 80 gives 7, 71..80 gives 0 with 10 recovery, 61..70
            // gives 16, 51..60 gives 2 and 50 or less gives 1.
            if(roll > 100 - farRange) {
               action = 7;
               this.state = 4;
            } else if(roll > 100 - farRange - nearRange) {
               action = 0;
               this.recoveryFrames = 10;
            } else if(roll > 100 - farRange - nearRange - midRange) {
               action = 16;
               this.state = 7;
            } else if(roll > 100 - farRange - nearRange - midRange - closeRange) {
               action = 2;
               this.recoveryFrames = 8;
            } else {
               action = 1;
               this.recoveryFrames = 8;
            }
         } else if(playerState <= 11 && playerState != 8 || secondRoll <= 100 - approachRange) {
            // Hard table: above 85 gives 7, 81..85 gives 0, 66..80 gives 16, 56..65 gives 12 and
            // 55 or less gives 13; blockRange 0 leaves action 2 unreachable here.
            if(roll > 100 - retreatRange) {
               action = 7;
               this.state = 4;
            } else if(roll > 100 - retreatRange - guardRange) {
               action = 0;
            } else if(roll > 100 - retreatRange - guardRange - blockRange) {
               action = 2;
            } else if(roll > 100 - retreatRange - guardRange - blockRange - evadeRange) {
               action = 16;
               this.state = 7;
            } else if(roll > 100 - retreatRange - guardRange - blockRange - evadeRange - counterRange) {
               action = 12;
               this.state = 5;
               this.recoveryFrames = 2;
            } else {
               action = 13;
               this.state = 5;
               this.recoveryFrames = 2;
            }
         } else {
            action = 3;
            this.state = 3;
         }
         break;
      case 2:
         // Decides only once the fighter is back in sequence 0; until then the state stays 2.
         if(fighter.getSequenceId() == 0) {
            if(playerState > 11 || playerState == 8) {
               action = 3;
               this.state = 3;
            } else if(roll > 100 - counterChance) {
               action = 2;
               this.recoveryFrames = 8;
               this.state = 0;
            } else if(roll > 100 - counterChance - feintChance) {
               action = 12;
               this.state = 5;
               this.recoveryFrames = 2;
            } else if(roll > 100 - counterChance - feintChance - dodgeChance) {
               action = 13;
               this.state = 5;
               this.recoveryFrames = 2;
            } else {
               action = 16;
               this.state = 7;
            }
         }
         break;
      case 3:
         // Keeps choosing 3 while the player is in sequence 8 or above 11; otherwise one action 2
         // with 1 recovery frame returns to state 0.
         if(playerState > 11 || playerState == 8) {
            action = 3;
            this.state = 3;
         } else {
            action = 2;
            this.recoveryFrames = 1;
            this.state = 0;
         }
         break;
      case 4:
         if(fighterState == 9) {
            this.state = 2;
         } else if(fighterState == 0) {
            this.state = 0;
         } else if(roll > 100 - strikeChance) {
            action = 8;
         }
         break;
      case 5:
         if(fighterState == 9) {
            this.state = 2;
         } else if(fighterState == 0) {
            // Back in sequence 0, chains 12 or 13 by kickChance and sweepChance, else returns to
            // state 0; easy table: above 60 gives 12, 31..60 gives 13.
            if(roll > 100 - kickChance) {
               action = 12;
            } else if(roll > 100 - kickChance - sweepChance) {
               action = 13;
            } else {
               this.state = 0;
            }
         } else if(roll > 100 - rushChance) {
            if(secondRoll > 100 - pressureChance) {
               action = 14;
            } else {
               action = 15;
            }

            this.state = 6;
            this.recoveryFrames = 4;
         } else if(roll > 100 - throwChance) {
            action = 16;
            this.state = 7;
         }
         break;
      case 6:
         if(fighterState == 9) {
            this.state = 2;
         } else if(fighterState == 0) {
            this.state = 0;
         } else if(roll > 100 - grabChance) {
            action = 16;
            this.state = 7;
         }
         break;
      case 7:
         if(fighterState == 9) {
            this.state = 2;
         } else if(fighterState == 0) {
            action = 2;
            this.recoveryFrames = 8;
            this.state = 0;
         }
      }

      // Actions 14 to 16 replace the fighter's sequence whatever it is doing; 4 to 13 start only
      // from sequence 0; 0 to 3 only while the fighter's sequence is below 4.
      if(action > 13) {
         if(action == 16) {
            // Action 16 is only allowed with a full gauge
            if(stage.getGauge() != StageManager.GAUGE_MAX) {
               // The state chosen above is kept, so from state 7 later calls wait for sequence 9
               // or 0 rather than retrying 16.
               return -1;
            }

            if(fighter.setSequence(action)) {
               fighter.setSpeedX(stage.getObject(action).getSpeedX());
               fighter.setSpeedY(stage.getObject(action).getSpeedY());
               fighter.setAccelX(stage.getObject(action).getAccelX());
               fighter.setAccelY(stage.getObject(action).getAccelY());
            }
         } else if(fighter.setSequence(action)) {
            fighter.setSpeedX(stage.getObject(action).getSpeedX());
            fighter.setSpeedY(stage.getObject(action).getSpeedY());
            fighter.setAccelX(stage.getObject(action).getAccelX());
            fighter.setAccelY(stage.getObject(action).getAccelY());
         }
      } else if(action > 3 && action < 14) {
         if(fighterState == 0) {
            // A paused stage object routes the request through requestFrame instead of
            // setSequence.
            if(stage.getObject(action).isPaused()) {
               if(fighter.requestFrame(action)) {
                  fighter.setSpeedX(stage.getObject(action).getSpeedX());
                  fighter.setSpeedY(stage.getObject(action).getSpeedY());
                  fighter.setAccelX(stage.getObject(action).getAccelX());
                  fighter.setAccelY(stage.getObject(action).getAccelY());
               }
            } else if(fighter.setSequence(action)) {
               fighter.setSpeedX(stage.getObject(action).getSpeedX());
               fighter.setSpeedY(stage.getObject(action).getSpeedY());
               fighter.setAccelX(stage.getObject(action).getAccelX());
               fighter.setAccelY(stage.getObject(action).getAccelY());
            }
         }
      } else if(fighterState < 4 && fighter.setSequence(action)) {
         fighter.setSpeedX(stage.getObject(action).getSpeedX());
         fighter.setSpeedY(stage.getObject(action).getSpeedY());
         fighter.setAccelX(stage.getObject(action).getAccelX());
         fighter.setAccelY(stage.getObject(action).getAccelY());
      }

      // Returned even when the fighter's sequence was left unchanged.
      return action;
   }

   public void updatePhase(Attack fighter, StageManager stage) {
      switch(this.phase) {
      case 0:
         if(fighter.getSequenceId() == 9) {
            this.phase = 1;
         } else {
            // Beyond x 200 or inside 0..99 it picks 1 or 2 by whether accelX is 4, swapped between
            // the two zones; 100..200 and negative x pick 0.
            int x = fighter.getPosX();
            int sequence;
            if(x > 200) {
               if(fighter.getAccelX() == 4) {
                  sequence = 2;
               } else {
                  sequence = 1;
               }
            } else if(x > -1 && x < 100) {
               if(fighter.getAccelX() == 4) {
                  sequence = 1;
               } else {
                  sequence = 2;
               }
            } else {
               sequence = 0;
            }

            if(fighter.setSequence(sequence)) {
               fighter.setSpeedX(stage.getObject(sequence).getSpeedX());
               fighter.setSpeedY(stage.getObject(sequence).getSpeedY());
               fighter.setAccelX(stage.getObject(sequence).getAccelX());
               fighter.setAccelY(stage.getObject(sequence).getAccelY());
            }
         }
         break;
      case 1:
         if(fighter.getSequenceId() == 0) {
            this.phase = 2;
         }
         break;
      case 2:
         // Each call in phase 2 retries reset(3); from 10 it takes 11 calls to fall below 0, then
         // energy is reset and the loop restarts at phase 0.
         --this.waitTimer;
         if(fighter.reset(3)) {
            fighter.setSpeedX(stage.getObject(3).getSpeedX());
            fighter.setSpeedY(stage.getObject(3).getSpeedY());
            fighter.setAccelX(stage.getObject(3).getAccelX());
            fighter.setAccelY(stage.getObject(3).getAccelY());
         }

         if(this.waitTimer < 0) {
            this.waitTimer = 10;
            stage.resetEnergy();
            this.phase = 0;
         }
      }

   }

   public void applyAction(Attack fighter, int action) {
      if(fighter.setSequence(action)) {
         // The frame is locked at 90 only when the sequence actually changed.
         fighter.setLockedFrame(90);
      }

   }

}
