import javax.microedition.lcdui.Graphics;

public class EffectPlayer extends AnimatedSprite {
	private int timer2;
	private int repeatCount;
	private int loopCount;
	
	public EffectPlayer() {
		timer2 = 0;
		// A negative repeatCount marks the effect idle and suppresses drawing.
		repeatCount = -1;
		loopCount = 0;
	}
	
	public boolean setSequence(int sequenceId) {
		if (this.sequenceId == sequenceId) {
			return false;
		}
		this.sequenceId = sequenceId;
		this.frame = 0;
		return true;
	}
	
	public boolean advanceFrame() {
		// Holds on the last frame and reports true instead of wrapping.
		if (this.frame == this.frameTable[this.sequenceId].length - 1) {
			return true;
		}
		this.frame++;
		return false;
	}
	
	public void drawEffect(Graphics g, Attack p1, int screenOffset) {
		if (this.repeatCount >= 0) {
			if (p1.getMode() == 4) {
				// Centred on the attack, shifted half its width in its facing direction; y is
				// fixed.
				this.drawFrames(g, p1.getPosX() - screenOffset + p1.getWidth() / 2, 190, this.loopCount);
			} else {
				this.drawFrames(g, p1.getPosX() - screenOffset - p1.getWidth() / 2, 190, this.loopCount);
			}
		}
	}
	
	private void drawFrames(Graphics g, int x, int y, int loopCount) {
		switch (loopCount) {
		case 0: 
			// Anchor 33 is bottom and horizontal centre.
			g.drawImage(this.renderer.getImage(1), x, y + 15 * 5, 33);
			break;
		case 1: 
			// Eighteen copies 10 pixels apart rise 170 pixels above the base at y + 75.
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
	
	/**
	 * Each of the four stages lasts count + 1 ticks, so start(2) goes idle after 12 ticks.
	 */
	public void start(int count) {
		this.repeatCount = count;
		this.loopCount = 0;
		this.timer2 = this.repeatCount;
	}
	
    public void tick() {
        if (this.repeatCount >= 0) {
            this.timer2--;
            if (this.timer2 < 0) {
                this.timer2 = this.repeatCount;
                this.loopCount++;
                if (this.loopCount > 3) {
                    this.repeatCount = -1;
                }
            }
        }
    }
}
