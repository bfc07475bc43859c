/*
 * Runs a player sprite's tick logic. setDirection and onAction only record inputs in direction and
 * state, and update applies them on the next tick. The movement phase picks a pose and asks the
 * level to move the sprite only when GameView.followTarget names this kind, except direction 0,
 * which always moves. The action phase then shifts x and y and may override the pose. Timed states
 * count holdTicks and then fall back to -1. draw renders relative to the level's view offset. step
 * and both sequences are static, so all instances share them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Player sprite with two kinds, 0 and 1, each with its own sheet and pose table. Every update runs
 * a movement phase keyed on direction, then an action phase keyed on state.
 */
public class PlayerSprite extends Sprite {

	private GameView level;
	private int spawnX;
	private int spawnY;
	private static AnimationSequence purpleSequence;
	private static AnimationSequence blueSequence;
	protected Animation animator;
	protected static int tickCount;
	/**
	 * Counts ticks inside a timed state and is zeroed when that state completes. A state cut short
	 * by another action keeps its partial count.
	 */
	private byte holdTicks = 0;
	protected byte idleTicks;
	/**
	 * Per-tick speed for the walking states and state 0x15. It is static, so initPlayer on any
	 * instance resets it for all of them.
	 */
	private static byte step;
	protected static final byte NO_ACTION = -1;
	protected static final byte ACTION_ATTACK_A = 21;
	protected static final byte ACTION_HURT = 22;
	protected static final byte ACTION_DIE = 23;
	/**
	 * These values serve both as animator indices and, through setNextAction, as state codes. For
	 * example, onAction's case 2 stores POSE_JUMP as state 2.
	 */
	protected static final byte POSE_STAND = 0;
	protected static final byte POSE_WALK = 1;
	protected static final byte POSE_JUMP = 2;
	protected static final byte POSE_FALL = 3;
	protected static final byte POSE_CROUCH = 4;
	protected static final byte POSE_CRAWL = 5;
	protected static final byte POSE_CLIMB = 6;
	protected static final byte POSE_SLIDE = 7;
	protected static final byte POSE_ATTACK = 8;
	protected static final byte POSE_GUARD = 9;
	protected static final byte DIR_RIGHT = 0;
	protected static final byte DIR_LEFT = 1;
	protected static final byte DIR_UP = 2;
	protected static final byte DIR_DOWN = 3;
	protected static final byte DIR_UP_RIGHT = 4;
	protected static final byte DIR_DOWN_RIGHT = 5;
	protected static final byte DIR_UP_LEFT = 6;
	protected static final byte DIR_DOWN_LEFT = 7;
	protected static final byte STANCE_HIGH = 8;
	protected static final byte STANCE_LOW = 9;
	protected static final byte STANCE_MID = 10;
	protected static final byte STANCE_ALT = 11;
	protected static final byte STATE_HEAVY = 13;
	protected static final byte STATE_LIGHT = 14;
	protected static final byte STATE_BLOCK = 12;
	private int screenWidth;
	private int screenHeight;

	public PlayerSprite(GameView gameView) {
		super(gameView);
		level = gameView;
		spawnX = gameView.screenWidth;
		spawnY = gameView.screenHeight;
	}

	protected void initPlayer(int cx, int cy, int playerKind) {
		super.init(null, cx, cy);
		screenWidth = 256;
		screenHeight = 256;
		// Sets the shared step for every instance, not just this one.
		step = 4;
		direction = 0;
		hidden = false;
		// State -1 is the idle state that update's last case handles.
		state = -1;
		// Must come before loadAnimations, which switches on getKind().
		setKind(playerKind);
		loadAnimations();
	}

	/**
	 * The pose table is built only once per instance; later calls only reset facing and pose. Kinds
	 * other than 0 and 1 leave animator null, and draw then skips them.
	 */
	private void loadAnimations() {
		switch (getKind()) {
		case KIND_PLAYER1:
			if (animator == null) {
				try {
					ImageCache.loadImage(ImageCache.IMG_BLUE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each call yields one row of 16x16 cells, and the start x picks the strip. For
				// example, 320 with 4 cells spans x 320 to 383. Climb up and down share the strip
				// at 160.
				int[][] walkRightFrames = AnimationSequence.makeGridFrames(0, 0, 4, 1, 16, 16);
				int[][] walkLeftFrames = AnimationSequence.makeGridFrames(320, 0, 4, 1, 16, 16);
				int[][] pushRightFrames = AnimationSequence.makeGridFrames(64, 0, 4, 1, 16, 16);
				int[][] pushLeftFrames = AnimationSequence.makeGridFrames(256, 0, 4, 1, 16, 16);
				int[][] gateRightFrames = AnimationSequence.makeGridFrames(128, 0, 2, 1, 16, 16);
				int[][] gateLeftFrames = AnimationSequence.makeGridFrames(224, 0, 2, 1, 16, 16);
				int[][] climbUpFrames = AnimationSequence.makeGridFrames(160, 0, 2, 1, 16, 16);
				int[][] climbDownFrames = AnimationSequence.makeGridFrames(160, 0, 2, 1, 16, 16);
				int[][] idleFrames = AnimationSequence.makeGridFrames(192, 0, 2, 1, 16, 16);
				int[][] exitFrames = AnimationSequence.makeGridFrames(384, 0, 2, 1, 16, 16);
				// The order of addFrame calls fixes the indices that setIndex uses: 0 and 1 walk,
				// 2 and 3 push, 4 and 5 gate, 6 and 7 climb, 8 idle, 9 exit. Ten calls match the
				// capacity of 10.
				blueSequence = new AnimationSequence(ImageCache.IMG_BLUE, 10);
				blueSequence.addFrame(walkRightFrames, 50);
				blueSequence.addFrame(walkLeftFrames, 50);
				blueSequence.addFrame(pushRightFrames, 50);
				blueSequence.addFrame(pushLeftFrames, 50);
				blueSequence.addFrame(gateRightFrames, 200);
				blueSequence.addFrame(gateLeftFrames, 200);
				blueSequence.addFrame(climbUpFrames, 200);
				blueSequence.addFrame(climbDownFrames, 200);
				blueSequence.addFrame(idleFrames, 300);
				blueSequence.addFrame(exitFrames, 300);
				animator = new Animation(blueSequence, 0, 0);
			}
			// facing is a sign. The idle and 0x17 branches in update act only on -1
			// and 1.
			facing = 1;
			animator.setIndex(POSE_STAND, false);
			break;

		case KIND_PLAYER2:
			if (animator == null) {
				try {
					ImageCache.loadImage(ImageCache.IMG_PURPLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int[][] walkRightFrames = AnimationSequence.makeGridFrames(0, 0, 4, 1, 16, 16);
				int[][] walkLeftFrames = AnimationSequence.makeGridFrames(384, 0, 4, 1, 16, 16);
				int[][] liftRightFrames = AnimationSequence.makeGridFrames(64, 0, 2, 1, 16, 16);
				int[][] liftLeftFrames = AnimationSequence.makeGridFrames(352, 0, 2, 1, 16, 16);
				int[][] carryRightFrames = AnimationSequence.makeGridFrames(80, 0, 4, 1, 16, 16);
				int[][] carryLeftFrames = AnimationSequence.makeGridFrames(304, 0, 4, 1, 16, 16);
				int[][] gateRightFrames = AnimationSequence.makeGridFrames(176, 0, 2, 1, 16, 16);
				int[][] gateLeftFrames = AnimationSequence.makeGridFrames(240, 0, 2, 1, 16, 16);
				int[][] climbUpFrames = AnimationSequence.makeGridFrames(208, 0, 2, 1, 16, 16);
				int[][] climbDownFrames = AnimationSequence.makeGridFrames(208, 0, 2, 1, 16, 16);
				int[][] idleRightFrames = AnimationSequence.makeGridFrames(144, 0, 2, 1, 16, 16);
				int[][] idleLeftFrames = AnimationSequence.makeGridFrames(272, 0, 2, 1, 16, 16);
				int[][] exitFrames = AnimationSequence.makeGridFrames(448, 0, 2, 1, 16, 16);
				// Thirteen entries give indices 0 to 12. Entries 4 and 5 are the carry strips
				// picked while hidden, and 12 is the strip that state 0x0C plays.
				purpleSequence = new AnimationSequence(ImageCache.IMG_PURPLE, 13);
				purpleSequence.addFrame(walkRightFrames, 50);
				purpleSequence.addFrame(walkLeftFrames, 50);
				// A 1000 ms duration over 2 cells gives a getFrameSpan of 500.
				purpleSequence.addFrame(liftRightFrames, 1000);
				purpleSequence.addFrame(liftLeftFrames, 1000);
				purpleSequence.addFrame(carryRightFrames, 200);
				purpleSequence.addFrame(carryLeftFrames, 200);
				purpleSequence.addFrame(gateRightFrames, 200);
				purpleSequence.addFrame(gateLeftFrames, 200);
				purpleSequence.addFrame(climbUpFrames, 200);
				purpleSequence.addFrame(climbDownFrames, 200);
				purpleSequence.addFrame(idleRightFrames, 200);
				purpleSequence.addFrame(idleLeftFrames, 200);
				purpleSequence.addFrame(exitFrames, 300);
				animator = new Animation(purpleSequence, 0, 0);
			}
			facing = 1;
			animator.setIndex(POSE_STAND, false);
			break;
		}
	}

	public int getWidth() {
		return 16;
	}

	public int getHeight() {
		return 16;
	}

	/**
	 * The direction is what update reads as the movement mode (-2, -1, 0, 1, 2 or 5).
	 */
	protected void setDirection(int direction) {
		this.direction = direction;
	}

	public void update() {
		if (getKind() == KIND_PLAYER1) {
			if (GameCanvas.screenState != GameCanvas.STATE_LEVEL_CLEAR) {
				// Cases -1 and 1 are horizontal and -2 and 2 are vertical. Case 5 only moves and
				// case 0 moves regardless of followTarget. Any other value does nothing in this
				// phase.
				switch (direction) {
				case -2:
					idleTicks = 0;
					// facing stays fixed while state is 21 or 23, so those actions keep their
					// direction.
					if ((state != 23) & (state != 21)) {
						facing = -2;
					}
					animator.setIndex(6, false);
					animator.advance(1);
					if (GameView.followTarget == 0) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case -1:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = -1;
					}
					// Shows walk-left (index 1) unless push-left (index 3) is already showing.
					// Case 1 does the same with indices 0 and 2.
					if (animator.getIndex() != 3) {
						animator.setIndex(POSE_WALK, false);
					}
					animator.advance(1);
					if (GameView.followTarget == 0) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 0:
					level.moveSprite(this, x, y, getWidth(), getHeight());
					break;
				case 1:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = 1;
					}
					if (animator.getIndex() != POSE_JUMP) {
						animator.setIndex(POSE_STAND, false);
					}
					animator.advance(1);
					if (GameView.followTarget == 0) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 2:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = 2;
					}
					animator.setIndex(7, false);
					animator.advance(1);
					if (GameView.followTarget == 0) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 5:
					if (GameView.followTarget == 0) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				}
			}

			// Runs after the movement phase, so a state's setIndex replaces the pose chosen above
			// on the same tick.
			switch (state) {
			case 0x00:
				animator.setIndex(POSE_STAND, false);
				animator.advance(1);
				x += step;
				break;

			case 0x01:
				animator.setIndex(POSE_WALK, false);
				animator.advance(1);
				x -= step;
				break;

			case 0x02:
				animator.setIndex(POSE_JUMP, false);
				// Plays the push strip until getCycles reports one cycle, moving 4 px per tick
				// only while enabled, then goes idle on the matching walk pose.
				if (animator.getCycles() < 1) {
					animator.advance(1);
					if (enabled) {
						x += 4;
					}
				} else {
					setNextAction(NO_ACTION);
					animator.setIndex(POSE_STAND, false);
				}
				break;

			case 0x03:
				animator.setIndex(POSE_FALL, false);
				if (animator.getCycles() < 1) {
					animator.advance(1);
					if (enabled) {
						x -= 4;
					}
				} else {
					setNextAction(NO_ACTION);
					animator.setIndex(POSE_WALK, false);
				}
				break;

			case 0x04:
				animator.setIndex(4, false);
				// The gate pose holds frame 0 for 19 ticks. On the 20th tick the sprite jumps 12
				// px, shows frame 1 and goes idle. POSE_STAND and 1 serve here as frame numbers.
				holdTicks++;
				if (holdTicks >= 20) {
					holdTicks = 0;
					x -= 12;
					animator.setFrame(1);
					setNextAction(NO_ACTION);
					idleTicks = 0;
				} else {
					animator.setFrame(POSE_STAND);
				}
				break;

			case 0x05:
				animator.setIndex(5, false);
				holdTicks++;
				if (holdTicks >= 20) {
					holdTicks = 0;
					x += 12;
					animator.setFrame(POSE_STAND);
					setNextAction(NO_ACTION);
					idleTicks = 0;
				} else {
					animator.setFrame(1);
				}
				break;

			case 0x06:
				animator.setIndex(6, false);
				animator.advance(1);
				y -= 4;
				break;

			case 0x07:
				animator.setIndex(7, false);
				animator.advance(1);
				y += 4;
				break;

			case 0x09:
				animator.setIndex(9, false);
				animator.advance(1);
				break;

			case 0x15:
				// Falls by step each tick with no end condition; only another action leaves this
				// state.
				y += step;
				break;

			// A one-tick knock back of 8 pixels up. It also moves 8 right when facing is -1 and 8
			// left when facing is 0 or 1. Any other facing gets no shift, and the sprite still goes
			// idle.
			case 0x16:
				switch (facing) {
				case -1:
					x += 8;
					y -= 8;
					break;

				case 0:
					x -= 8;
					y -= 8;
					break;

				case 1:
					x -= 8;
					y -= 8;
					break;
				}
				setNextAction(NO_ACTION);
				break;

			case 0x17:
				// Moves 4 px along facing each tick. A facing of -2, 0 or 2 leaves x unchanged.
				switch (facing) {
				case -1:
					x -= 4;
					animator.setIndex(POSE_WALK, false);
					break;

				case 1:
					x += 4;
					animator.setIndex(POSE_STAND, false);
					break;
				}
				break;

			case -1:
				// idle animation starts after 50 ticks and then loops between 50 and 100
				if ((facing == -1)
						|| (facing == 1)) {
					// Counts only while facing is -1 or 1, so after vertical movement (facing ±2)
					// the idle pose never starts. Wrapping 100 back to 50 keeps the byte counter
					// below 127.
					idleTicks++;
					if (idleTicks >= 50) {
						animator.setIndex(8, false);
						animator.advance(1);
						if (idleTicks == 100) {
							idleTicks = 50;
						}
					}
				}
				break;
			}
		} else if (getKind() == KIND_PLAYER2) {
			if (GameCanvas.screenState != GameCanvas.STATE_LEVEL_CLEAR) {
				switch (direction) {
				case -2:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = -2;
					}
					// For this kind, index 8 is the climb-up strip and index 9 below is
					// climb-down.
					animator.setIndex(POSE_ATTACK, false);
					animator.advance(1);
					// Kind 2 moves only when followTarget is 1, where kind 1 required 0.
					if (GameView.followTarget == 1) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case -1:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = -1;
					}
					// hidden selects the carry strips (5 left, 4 right) over the plain walk
					// strips.
					if (hidden) {
						animator.setIndex(5, false);
					} else {
						animator.setIndex(POSE_WALK, false);
					}
					animator.advance(1);
					if (GameView.followTarget == 1) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 0:
					level.moveSprite(this, x, y, getWidth(), getHeight());
					break;
				case 1:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = 1;
					}
					if (hidden) {
						animator.setIndex(4, false);
					} else {
						animator.setIndex(POSE_STAND, false);
					}
					animator.advance(1);
					if (GameView.followTarget == 1) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 2:
					idleTicks = 0;
					if ((state != 23) & (state != 21)) {
						facing = 2;
					}
					animator.setIndex(9, false);
					animator.advance(1);
					if (GameView.followTarget == 1) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				case 5:
					if (GameView.followTarget == 1) {
						level.moveSprite(this, x, y, getWidth(), getHeight());
					}
					break;
				}
			}

			switch (state) {
			case 0x00:
				animator.setIndex(POSE_STAND, false);
				animator.advance(1);
				x += step;
				break;

			case 0x01:
				animator.setIndex(POSE_WALK, false);
				animator.advance(1);
				x -= step;
				break;

			// Lift: frame 0 shows for 9 ticks. On the 10th, hidden becomes true, the state goes
			// idle and the carry pose is set. State 0x03 does the same leftward.
			case 0x02:
				animator.setIndex(POSE_JUMP, false);
				holdTicks++;
				if (holdTicks >= 10) {
					holdTicks = 0;
					hidden = true;
					setNextAction(NO_ACTION);
					animator.setIndex(POSE_CROUCH, false);
				} else {
					animator.setFrame(POSE_STAND);
				}
				break;

			case 0x03:
				animator.setIndex(POSE_FALL, false);
				holdTicks++;
				if (holdTicks >= 10) {
					holdTicks = 0;
					hidden = true;
					setNextAction(NO_ACTION);
					animator.setIndex(POSE_CRAWL, false);
				} else {
					animator.setFrame(POSE_WALK);
				}
				break;

			case 0x04:
				// Walks while carrying, at step px per tick.
				animator.setIndex(POSE_CROUCH, false);
				animator.advance(1);
				x += step;
				break;

			case 0x05:
				animator.setIndex(POSE_CRAWL, false);
				animator.advance(1);
				x -= step;
				break;

			case 0x06:
				// Same 20-tick gate hold as kind 1's states 4 and 5, using this kind's gate strips
				// 6 and 7.
				animator.setIndex(POSE_CLIMB, false);
				holdTicks++;
				if (holdTicks >= 20) {
					holdTicks = 0;
					x -= 12;
					animator.setFrame(1);
					setNextAction(NO_ACTION);
					idleTicks = 0;
				} else {
					animator.setFrame(POSE_STAND);
				}
				break;

			case 0x07:
				animator.setIndex(POSE_SLIDE, false);
				holdTicks++;
				if (holdTicks >= 20) {
					holdTicks = 0;
					x += 12;
					animator.setFrame(POSE_STAND);
					setNextAction(NO_ACTION);
					idleTicks = 0;
				} else {
					animator.setFrame(1);
				}
				break;

			case 0x08:
				animator.setIndex(POSE_ATTACK, false);
				animator.advance(1);
				y -= 4;
				break;

			case 0x09:
				animator.setIndex(POSE_GUARD, false);
				animator.advance(1);
				y += 4;
				break;

			case 0x15:
				y += step;
				break;

			case 0x16:
				switch (facing) {
				case -1:
					x += 8;
					y -= 8;
					break;

				case 0:
					x -= 8;
					y -= 8;
					break;

				case 1:
					x -= 8;
					y -= 8;
					break;
				}
				setNextAction(NO_ACTION);
				break;
			case 0x0C:
				// Plays the exit strip, index 12, and stays there until another action.
				animator.setIndex(12, false);
				animator.advance(1);
				break;
			case 0x0D:
				// Drops the carry by clearing hidden and setting a facing pose. The state itself
				// persists until the next action.
				animator.setIndex(POSE_STAND, false);
				hidden = false;
				break;
			case 0x0E:
				animator.setIndex(POSE_WALK, false);
				hidden = false;
				break;
			case 0x17:
				switch (facing) {
				case -1:
					x -= 4;
					break;
				case 1:
					x += 4;
					break;
				}
				break;
			case -1:
				// idle animation starts after 50 ticks and then loops between 50 and 100
				if (!hidden) {
					idleTicks++;
					switch (facing) {
					case -1:
						if ((idleTicks >= 50) && (idleTicks < 60)) {
							animator.setIndex(0xB, false);
							animator.setFrame(1);
						} else if ((idleTicks >= 60) && (idleTicks < 70)) {
							animator.setFrame(POSE_STAND);
						} else if ((idleTicks >= 70) && (idleTicks < 100)) {
							animator.setIndex(POSE_WALK, false);
						}
						break;
					case 1:
						if ((idleTicks >= 50) && (idleTicks < 60)) {
							animator.setIndex(0xA, false);
						} else if ((idleTicks >= 60) && (idleTicks < 70)) {
							animator.setFrame(1);
						} else if ((idleTicks >= 70) && (idleTicks < 100)) {
							animator.setIndex(POSE_STAND, false);
						}
						break;
					}
					if (idleTicks == 100) {
						idleTicks = 50;
					}
				}
				break;
			}
		}
	}

	public void draw(Graphics graphics) {
		if (animator != null) {
			// Converts world position to screen position by subtracting the view offset.
			animator.draw(graphics, getX() - level.viewX, getY() - level.viewY);
		}
	}

	public void onAction(byte playerAction) {
		switch (kind) {
		case KIND_PLAYER1:
			switch (playerAction) {
			case 0x15:
				// Jumps are not interrupted by 0x15 for this kind.
				if ((state != 3) && (state != 2)) {
					setNextAction((byte) 21);
				}
				break;

			case 0x16:
				setNextAction((byte) 22);
				break;

			case 0x17:
				setNextAction((byte) 23);
				break;

			// Ignored during timed or locked states. idleTicks resets only on entering idle, so
			// repeated -1 inputs keep the idle counter running. State 22 is cleared by update one
			// tick after it is set, so it blocks only until then.
			case -1:
				if ((state != 3) && (state != 2) && (state != 5) && (state != 4)
						&& (state != 22) && (state != 9)) {
					if (state != -1) {
						idleTicks = 0;
					}
					setNextAction(NO_ACTION);
				}
				break;
			case 0:
				if ((state != 22) && (state != 5) && (state != 4)) {
					setNextAction(POSE_STAND);
				}
				break;
			case 1:
				if ((state != 22) && (state != 5) && (state != 4)) {
					setNextAction((byte) 1);
				}
				break;
			case 2:
				setNextAction(POSE_JUMP);
				break;

			case 3:
				setNextAction(POSE_FALL);
				break;

			case 4:
				setNextAction(POSE_CROUCH);
				break;

			case 5:
				setNextAction(POSE_CRAWL);
				break;

			case 6:
				setNextAction(POSE_CLIMB);
				break;

			case 7:
				setNextAction(POSE_SLIDE);
				break;

			case 8:
				setNextAction(POSE_ATTACK);
				break;

			case 9:
				setNextAction(POSE_GUARD);
				break;
			}
			break;
		case KIND_PLAYER2:
			switch (playerAction) {
			case -1:
				// Kind 2 protects its lift (2, 3), gate (6, 7), hurt (22) and exit (12) states
				// from the idle input.
				if ((state != 3) && (state != 2) && (state != 7) && (state != 6)
						&& (state != 22) && (state != 12)) {
					if (state != -1) {
						idleTicks = 0;
					}
					setNextAction(NO_ACTION);
				}
				break;

			case 0:

				if ((state != 3) && (state != 2) && (state != 7) && (state != 6)
						&& (state != 22)) {
					setNextAction(POSE_STAND);
				}

				break;

			case 1:

				if ((state != 3) && (state != 2) && (state != 7) && (state != 6)
						&& (state != 22)) {
					setNextAction((byte) 1);
				}

				break;

			case 2:
				setNextAction(POSE_JUMP);
				break;

			case 3:
				setNextAction(POSE_FALL);
				break;

			case 4:
				if (state != 22) {
					setNextAction(POSE_CROUCH);
				}
				break;

			case 5:
				if (state != 22) {
					setNextAction(POSE_CRAWL);
				}
				break;

			case 6:
				setNextAction(POSE_CLIMB);
				break;

			case 7:
				setNextAction(POSE_SLIDE);
				break;

			case 8:
				setNextAction(POSE_ATTACK);
				break;

			case 9:
				setNextAction(POSE_GUARD);
				break;

			// States 10 and 11 have no case in update's action switch, so only the movement phase
			// runs while they are set.
			case 0xA:
				setNextAction((byte) 10);
				break;

			case 0xB:
				setNextAction((byte) 11);
				break;

			case 0xC:
				setNextAction((byte) 12);
				break;

			case 0xD:
				setNextAction((byte) 13);
				break;

			case 0xE:
				setNextAction(STATE_LIGHT);
				break;

			case 0x15:
				setNextAction((byte) 21);
				break;

			case 0x16:
				setNextAction((byte) 22);
				break;

			case 0x17:
				setNextAction((byte) 23);
				break;
			}
			break;
		}
	}

	/**
	 * Only records the state; update applies it on its next call.
	 */
	private void setNextAction(byte newState) {
		state = newState;
	}

	public byte getState() {
		return state;
	}
}
