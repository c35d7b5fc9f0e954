/**
 * Moves a sprite by speed and acceleration while it steps through frameTable sequences, and
 * reports its hitboxes. advance is the per-tick step: it applies any sequence queued by
 * requestFrame or reset, or else steps the frame with wraparound, then moves by speed plus a
 * per-frame offset from the StageManager object. getHitBoxes asks the shared renderer, while
 * getHitBoxesAt reads the box table given to setFrames.
 */
public class Attack extends AnimatedSprite {
	
	private int speedX;
	private int speedY;
	private int accelX;
	private int accelY;
	private boolean skipAdvance;
	private int lockedFrame;
	private int[][] frames;
	
	public Attack() {
		skipAdvance = false;
		lockedFrame = -1;
	}
	
	public int[][] getHitBoxes(int xOffset) {
		if (this.visible) {
			return this.renderer.computeBoxes(this.frameTable[this.sequenceId][this.frame][0], this.posX - xOffset, this.posY, this.mode);
		} 
		return new int[][] {{-1, -1, -1, -1}};
	}
	
	public int[] getHitBoxesAt(int xOffset) {
		return this.computeBox(this.frameTable[this.sequenceId][this.frame][0], this.posX - xOffset, this.posY, this.mode);
	}
	
	/**
	 * The box is {left, top, width, height}, with width = row[2] - row[1] and height = row[0] -
	 * row[3]. Mode 4 shifts it by (x, y) and mode 3 mirrors it left of x. Row {40,10,30,5} gives
	 * {10,5,20,35}, and at x 100, y 200 mode 4 yields {110,205,20,35} while mode 3 gives left 100
	 * - 10 - 20 = 70.
	 */
	private int[] computeBox(int frame, int x, int y, int mode) {
        int[] box = new int[4];
        box[0] = frames[frame][1];
        box[1] = frames[frame][3];
        box[2] = frames[frame][2] - frames[frame][1];
        box[3] = frames[frame][0] - frames[frame][3];
        switch (mode) {
        case 3:  
            box[0] = (x - box[0] - box[2]);
            box[1] += y;
            break;
        case 4:
            box[0] += x;
            box[1] += y;
            break;
        default:
            break;
        }
        return box;
    }
	
	public void setFrames(int[][] frames) {
		this.frames = frames;
	}
	
	/**
	 * Returns true when the frame lands on the last index. A queued sequence starts at timer,
	 * clamped to its last frame. After reset timer is 0, so the first call shows frame 0 without
	 * stepping.
	 */
	public boolean advance(final StageManager stageMgr) {
		if (this.pendingSequence < 0) {
			if (this.frame == this.frameTable[this.sequenceId].length - 1) {
				this.frame = 0;
			} else {
				this.frame++;
			}
		} else {
			this.sequenceId = this.pendingSequence;
			this.pendingSequence = -1;
			this.frame = this.timer;
			if (this.frame > this.frameTable[this.sequenceId].length - 1) {
				this.frame = this.frameTable[this.sequenceId].length - 1;
			}
			this.timer = -1;
		}
		
		// A set skipAdvance suppresses only the horizontal move and then clears itself, so it
		// lasts one call.
		if (!skipAdvance) {
			this.applyMotionX(stageMgr.getObject(this.sequenceId).getAltFrame(this.frame));
			this.applyMotionY(stageMgr.getObject(this.sequenceId).getAltFrame(this.frame));
		} else {
			this.applyMotionY(stageMgr.getObject(this.sequenceId).getAltFrame(this.frame));
			skipAdvance = false;
		}
		if (this.frame == this.frameTable[this.sequenceId].length - 1) {
			return true;
		} 
		return false;
	}

	private void applyMotionX(int[] offset) {
		if (this.mode == 3) {
			this.posX = this.posX - this.speedX - offset[0];
		} else {
			this.posX = this.posX + this.speedX + offset[0];
		}
		// Speed changes after the move, so acceleration first shows on the next call: posX 100,
		// speedX 4, offset 2, accelX -1 in mode 4 gives posX 106 and speedX 3.
		this.speedX += this.accelX;
	}
	
	private void applyMotionY(int[] offset) {
		this.posY = this.posY + this.speedY + offset[1];
		this.speedY += this.accelY;
	}

	public boolean requestFrame(int sequence) {
		if (this.sequenceId == sequence) {
			return false;
		} 
		this.pendingSequence = sequence;
		// Timer carries frame+1 so the new sequence continues at the next index; from frame 5 into
		// a three-frame sequence, advance clamps to frame 2.
		this.timer = this.frame + 1;
		return true;
	}

	public boolean reset(int sequence) {
		this.sequenceId = sequence;
		this.pendingSequence = sequence;
		this.frame = 0;
		this.timer = 0;
		this.posY = BattleCanvas.LANE_HOME;
		return true;
	}

	public boolean startIfIdle(int sequence) {
		if (this.sequenceId == 0) {
			this.sequenceId = sequence;
			this.frame = 0;
			this.posY = BattleCanvas.LANE_HOME;
			return true;
		} 
		return false;
	}

	public void setSpeedX(int speedX) {
		this.speedX = speedX;
	}

	public void setSpeedY(int speedY) {
		this.speedY = speedY;
	}

	public int getSpeedX() {
		return this.speedX;
	}

	public int getSpeedY() {
		return this.speedY;
	}

	public void setAccelX(int accelX) {
		this.accelX = accelX;
	}

	public void setAccelY(int accelY) {
		this.accelY = accelY;
	}

	public int getAccelX() {
		return this.accelX;
	}

	public int getAccelY() {
		return this.accelY;
	}

	public void setSkipAdvance(boolean skip) {
		this.skipAdvance = skip;
	}

	public int getWidth() {
		int left = 999;
		int right = 0;
		
    	int[][] box = this.getHitBoxes(0);
    	
    	for (int i = 0; i < box.length; ++i) {
    		if (box[i][2] != -1 || box[i][3] != -1) {
    			if (left > box[i][0]) {
    				left = box[i][0]; 
    			}
    			if (right < box[i][0] + box[i][2]) {
    				right = box[i][0] + box[i][2];
    			}
    		}
    	}
		return right - left;
	}
	
	public void setLockedFrame(int lockedFrame) {
		this.lockedFrame = lockedFrame;
	}
	
	public int getLockedFrame() {
		return this.lockedFrame;
	}
}
