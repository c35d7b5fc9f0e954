/*
 * Runs two separate animations. setSequence and advanceFrame step an ordinary animation that stops
 * on its last frame. start and tick drive a four-phase column effect, which drawEffect places
 * beside a fighter.
 */
import javax.microedition.lcdui.Graphics;

public class EffectPlayer extends AnimatedSprite {
	private int phaseTimer;
	private int phaseTicks;
	private int phase;
	
	public EffectPlayer() {
		phaseTimer = 0;
		// A negative phaseTicks marks the effect idle and suppresses drawing.
		phaseTicks = -1;
		phase = 0;
	}
	
	public boolean setSequence(int sequenceId) {
		if (this.sequenceId == sequenceId) {
			return false;
		}
		this.sequenceId = sequenceId;
		this.frame = 0;
		return true;
	}
	
	/**
	 * Returns true and stays on the last frame instead of wrapping.
	 */
	public boolean advanceFrame() {
		if (this.frame == this.frameTable[this.sequenceId].length - 1) {
			return true;
		}
		this.frame++;
		return false;
	}
	
	public void drawEffect(Graphics g, Attack fighter, int screenOffset) {
		if (this.phaseTicks >= 0) {
			if (fighter.getMode() == 4) {
				// The effect is centered half the fighter's width ahead of its position in mode 4,
				// and half behind otherwise.
				this.drawFrames(g, fighter.getPosX() - screenOffset + fighter.getWidth() / 2, BattleCanvas.LANE_HOME, this.phase);
			} else {
				this.drawFrames(g, fighter.getPosX() - screenOffset - fighter.getWidth() / 2, BattleCanvas.LANE_HOME, this.phase);
			}
		}
	}
	
	private void drawFrames(Graphics g, int x, int y, int phase) {
		switch (phase) {
		case 0: 
			g.drawImage(this.renderer.getImage(1), x, y + 15 * 5, 33);
			break;
		case 1: 
			// Phases 1 to 3 stack 18 copies 10 pixels apart upward from y+75; anchor 33 is
			// HCENTER|BOTTOM.
			for (int j = 0; j < 3 * 6; ++j) {
				g.drawImage(this.renderer.getImage(2), x, y - j * 10 + 15 * 5, 33);
			}
			break;
		case 2: 
			for (int j = 0; j < 3 * 6; ++j) {
				g.drawImage(this.renderer.getImage(3), x, y - j * 10 + 15 * 5, 33);
			}
			break;
		case 3: 
			for (int j = 0; j < 3 * 6; ++j) {
				g.drawImage(this.renderer.getImage(4), x, y - j * 10 + 15 * 5, 33);
			}
			break;
		}
	}
	
	public void start(int count) {
		this.phaseTicks = count;
		this.phase = 0;
		this.phaseTimer = this.phaseTicks;
	}
	
    public void tick() {
        if (this.phaseTicks >= 0) {
            // Each phase lasts phaseTicks+1 ticks: start(2) advances a phase every third tick and
            // goes idle after 12.
            this.phaseTimer--;
            if (this.phaseTimer < 0) {
                this.phaseTimer = this.phaseTicks;
                this.phase++;
                if (this.phase > 3) {
                    this.phaseTicks = -1;
                }
            }
        }
    }
}
