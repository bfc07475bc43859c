/*
 * Defines the game's props (pushable, carryable and falling blocks, a timed gate switch, a
 * pressure plate, a hazard and a moving lighter) as sprites that share one class and choose their
 * behaviour by kind. The constructor loads the shared images and animation sequences once, and
 * reset binds one instance to a kind, a position and a body animation. Each tick, update advances
 * the prop according to the state that onAction last set. Plate, hazard, gate and lighter sprites
 * coordinate through the static holding and triggered flags and through the world's sprite list.
 */
import javax.microedition.lcdui.Graphics;

public class Hero extends Sprite {
	
                /**
                 * These sequences are static and shared by every instance; each one cuts cells
                 * from a single strip image by horizontal pixel offset.
                 */
                private static AnimationSequence blockSequence; 
		private static AnimationSequence stoneSequence; 
		private static AnimationSequence iceSequence; 
		private static AnimationSequence gateSequence; 
		private static AnimationSequence plateSequence; 
		private static AnimationSequence hazardSequence; 
		private static AnimationSequence lighterSequence; 
		/**
		 * Body animation picked by reset for the current kind; draw paints it only while moved is
		 * true.
		 */
		protected Animation body; 
		private static AnimationSequence explosionSequence; 
		private Animation explosion; 
		protected static final byte STATE_STAND = 0X0; 
		protected static final byte STATE_WALK = 0X1; 
		protected static final byte ACTION_NONE = 0X0; 
		protected static final byte ACTION_LEFT = 0X1; 
		protected static final byte ACTION_RIGHT = 0X2; 
		protected static final byte ACTION_UP = 0X3; 
		protected static final byte ACTION_DOWN = 0X4; 
		protected static final byte ACTION_JUMP = 0X5; 
		protected static final byte ACTION_FALL = 0X6; 
		protected static final byte ACTION_CLIMB = 0X7; 
		protected static final byte ACTION_DUCK = 0X8; 
		protected static final byte ACTION_FIRE = 0XA; 
		protected static final byte ACTION_HOLD = 0X14; 
		protected static final byte ACTION_SWIM = 0X1E; 
		protected static final byte ACTION_DIE = 0X1F; 
		/**
		 * Set by a plate's onAction and read by every hazard's update, so one pressed plate
		 * disables all hazards at once.
		 */
		protected static boolean holding; 
		/**
		 * Cleared when a lighter is reset and set once a gate completes its countdown.
		 */
		protected static boolean triggered; 
		/**
		 * Per-sprite tick counter. It holds a push offset from -16 to 16, a carry delay up to 10,
		 * or a gate countdown up to 20.
		 */
		private byte counter; 
		
		public Hero(GameView world) { 
			super(world); 
			// Only the first construction builds the sequences; later instances reuse the static
			// ones. A failed image load is printed and construction carries on.
			if (stoneSequence == null) { 
				try { 
					ImageCache.loadImage(ImageCache.IMG_PROP); 
					ImageCache.loadImage(ImageCache.IMG_EXPLOSION); 
				} 
				catch (Exception e) { 
					e.printStackTrace(); 
				} 
				int[][] frames = AnimationSequence.makeGridFrames(48, 0, 1, 1, 16, 16); 
				stoneSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				stoneSequence.addFrame(frames, 0); 
				frames = AnimationSequence.makeGridFrames(64, 0, 1, 1, 16, 16); 
				iceSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				iceSequence.addFrame(frames, 0); 
				frames = AnimationSequence.makeGridFrames(0, 0, 3, 1, 16, 16); 
				blockSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				blockSequence.addFrame(frames, 200); 
				frames = AnimationSequence.makeGridFrames(112, 0, 2, 1, 16, 16); 
				gateSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				gateSequence.addFrame(frames, 0); 
				frames = AnimationSequence.makeGridFrames(144, 0, 2, 1, 16, 16); 
				plateSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				plateSequence.addFrame(frames, 0); 
				frames = AnimationSequence.makeGridFrames(176, 0, 2, 1, 16, 16); 
				hazardSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				hazardSequence.addFrame(frames, 1000); 
				frames = AnimationSequence.makeGridFrames(208, 0, 1, 1, 16, 16); 
				lighterSequence = new AnimationSequence(ImageCache.IMG_PROP, 1); 
				lighterSequence.addFrame(frames, 0); 
				frames = AnimationSequence.makeGridFrames(0, 0, 3, 1, 22, 22); 
				explosionSequence = new AnimationSequence(ImageCache.IMG_EXPLOSION, 1); 
				explosionSequence.addFrame(frames, 300); 
			} 
		} 
		
		/**
		 * Must be called before update, draw or onAction, since body is only assigned here. The
		 * counter, hidden flag and state all restart, so a reused sprite carries nothing over from
		 * its previous kind.
		 */
		protected void reset(byte kind, int x, int y, int startFrame) { 
			super.init(null, x, y); 
			this.setKind(kind); 
			this.setX(x); 
			this.setY(y); 
			this.counter = 0; 
			this.hidden = false; 
			this.state = 0; 
			switch (this.getKind()) { 
				case KIND_BLOCK: { 
					this.body = new Animation(blockSequence, 0, startFrame); 
					this.explosion = new Animation(explosionSequence, 0, startFrame); 
					break; 
				} 
				case KIND_STONE: { 
					this.body = new Animation(stoneSequence, 0, startFrame); 
					break; 
				} 
				case KIND_ICE: 
				case KIND_FOURTEEN: { 
					this.body = new Animation(iceSequence, 0, startFrame); 
					break; 
				} 
				case KIND_GATE: { 
					this.body = new Animation(gateSequence, 0, startFrame); 
					// Kind 15 keeps a sign in direction. Update flips it between 1 and -1
					// each time the switch fires.
					this.direction = 1; 
					break; 
				} 
				case KIND_PLATE: { 
					this.body = new Animation(plateSequence, 0, startFrame); 
					break; 
				} 
				case KIND_HAZARD: { 
					this.body = new Animation(hazardSequence, 0, startFrame); 
					break; 
				} 
				case KIND_LIGHTER: { 
					Hero.triggered = false; 
					this.body = new Animation(lighterSequence, 0, startFrame); 
					break; 
				} 
			} 
		} 
		
		private void setX(int x) { 
			this.x = x; 
		} 
		
		private void setY(int y) { 
			this.y = y; 
		} 
		
		private void setState(byte state) { 
			if (this.state != state) { 
				this.state = state; 
			} 
		} 
		
                public int getWidth() { 
			return 16; 
		} 

		/**
		 * Lighters are half height (8); every other kind is a full 16-pixel tile.
		 */
		public int getHeight() { 
			switch (this.kind) { 
				case KIND_LIGHTER: { 
					return 8; 
				} 
				default: { 
					return 16; 
				} 
			} 
		} 
		
		/**
		 * Runs once per tick. Moving kinds first report their current box to the world and then
		 * change x or y, so the world sees the position from before this tick's step.
		 */
		public void update() { 
			switch (this.kind) { 
				case KIND_BLOCK: { 
					this.world.moveSprite(this, this.x, this.y, 16, 16); 
					switch (this.state) { 
						case 30: { 
							this.body.advance(1); 
							this.setState((byte)0); 
							break; 
						} 
						case 31: { 
							// Clearing moved stops draw from painting the body while the explosion
							// plays.
							this.moved = false; 
							this.active = false; 
							this.explosion.advance(1); 
							// The push is raised only after the explosion animation has completed at
							// least one cycle.
							if (this.explosion.getCycles() > 0) { 
								this.onTick(); 
							} 
							break; 
						} 
					} 
					break; 
				} 
	
				case KIND_STONE: 
				case KIND_ICE: 
				case KIND_FOURTEEN: { 
					this.world.moveSprite(this, this.x, this.y, 16, 16); 
					switch (this.state) { 
						case 6: { 
							this.y += 8; 
							break; 
						} 
						// A push moves 4 pixels per tick. The counter goes 0, -4, -8, -12, -16
						// over four ticks for exactly one 16-pixel tile, and the fifth tick
						// returns to state 0. If the sprite is disabled, the push is dropped
						// without undoing any partial move.
						case 1: { 
							if (this.enabled) { 
								this.facing = -1; 
								if (this.counter > -16) { 
									this.counter -= 4; 
									this.x -= 4; 
								} 
								else { 
									this.state = 0; 
									this.counter = 0; 
								} 
							} 
							else { 
								this.counter = 0; 
								this.state = 0; 
							} 
							break; 
						} 
						case 2: { 
							if (this.enabled) { 
								this.facing = 1; 
								if (this.counter < 16) { 
									this.counter += 4; 
									this.x += 4; 
								} 
								else { 
									this.state = 0; 
									this.counter = 0; 
								} 
							} 
							else { 
								this.counter = 0; 
								this.state = 0; 
							} 
							break; 
						} 
						// After ten ticks of delay, the sprite sits hidden 16 pixels above player2
						// and follows it every tick until action 4 or 5 drops it.
						case 3: { 
							if (this.counter < 10) { 
								this.counter += 1; 
							} 
							else { 
								this.x = GameView.player2.x; 
								this.y = GameView.player2.y - 16; 
								this.hidden = true; 
							} 
							break; 
						} 
						// Drops the carried sprite one tile to the left of the carry position and
						// makes it visible again.
						case 4: { 
							this.facing = -1; 
							this.x -= 16; 
							this.counter = 0; 
							this.state = 0; 
							this.hidden = false; 
							break; 
						} 
						case 5: { 
							this.facing = 1; 
							this.x += 16; 
							this.counter = 0; 
							this.state = 0; 
							this.hidden = false; 
							break; 
						} 
						// States 6, 7 and 8 have no end condition here, so the sprite keeps
						// falling or sliding until a later onAction changes the state.
						case 7: { 
							this.x -= 4; 
							break; 
						} 
						case 8: { 
							this.x += 4; 
							break; 
						} 
					} 
					break; 
				} 
	
				case KIND_GATE: { 
					// Counts 20 ticks in state 10 before the switch fires, then returns to state 0
					// so it fires once for each action 10.
					if (this.state == 10) { 
						this.counter += 1; 
						if (this.counter >= 20) { 
							// toggle between the two frames
							switch (this.body.getFrame()) { 
								case 0: { 
									this.body.setFrame(1); 
									break; 
								} 
								case 1: { 
									this.body.setFrame(0); 
									break; 
								} 
							} 
							this.counter = 0; 
							this.direction *= -1; 
							this.state = 0; 
							Hero.triggered = true; 
							// reverse the direction of every kind-18 sprite
							Sprite current = this.world.sprites.getFirst(); 
							while (current != null) { 
								switch (current.getKind()) { 
									case KIND_LIGHTER: { 
										current.direction *= -1; 
										break; 
									} 
								} 
								current = current.getNext(); 
							} 
						} 
					} 
					break; 
				} 
	
				case KIND_PLATE: { 
					this.world.moveSprite(this, this.x, this.y, 16, 16); 
					break; 
				} 
	
				case KIND_HAZARD: { 
					// A hazard animates and hurts only while no plate is held. While a plate is
					// held, it is frozen on frame 1 and inactive.
					if (!Hero.holding) { 
						this.body.advance(1); 
						this.setActive(true); 
					} 
					else { 
						this.body.setFrame(1); 
						this.setActive(false); 
					} 
					break; 
				} 
	
				case KIND_LIGHTER: { 
					this.world.moveSprite(this, this.x, this.y, 16, 16); 
					switch (this.state) { 
						case 20: { 
							// Only the signs 1 and -1 move the sprite. Any other direction value
							// leaves it still.
							switch (this.direction) { 
								case 1: { 
									this.x += 4; 
									break; 
								} 
								case -1: { 
									this.x -= 4; 
									break; 
								} 
							} 
							break; 
						} 
					} 
					break; 
				} 
	
			} 
		} 
	
		/**
		 * Screen position is the world position minus the view offset. For example, x 100 with
		 * viewX 64 draws at 36.
		 */
		public void draw(Graphics g) { 
			if (this.moved) { 
				this.body.draw(g, this.getX() - this.world.viewX, this.getY() - this.world.viewY); 
			} 
			if ((this.kind == KIND_BLOCK) && (this.state == 31)) { 
				// The 22-pixel explosion is offset by 3, which is (22 - 16) / 2, so it is centred on
				// the 16-pixel body.
				this.explosion.draw(g, this.getX() - 3 - this.world.viewX, this.getY() - 3 - this.world.viewY); 
			} 
		} 
	
		public void onAction(byte action) { 
			switch (this.getKind()) { 
				case KIND_BLOCK: { 
					// Frames 0 and 1 give a single advance. Frame 2 or later starts the explosion
					// sequence, which ends in a push.
					if (this.body.getFrame() < 2) { 
						this.setState((byte)30); 
					} 
					else { 
						this.setState((byte)31); 
					} 
					break; 
				} 

				case KIND_STONE: 
				case KIND_ICE: 
				case KIND_FOURTEEN: { 
					switch (action) { 
						case 0: { 
							// Action 0 stops falling and sliding, but it leaves a running push (1,
							// 2) and the carry states (3, 4, 5) untouched so they finish on their
							// own.
							if ((this.state != 1) & (this.state != 2) & (this.state != 4) & (this.state != 5) & (this.state != 3)) { 
								this.setState((byte)0); 
							} 
							break; 
						} 
						case 1: { 
							// Like actions 7 and 8, a push is ignored while in state 3.
							if (this.state != 3) { 
								this.setState((byte)1); 
							} 
							break; 
						} 
						case 2: { 
							if (this.state != 3) { 
								this.setState((byte)2); 
							} 
							break; 
						} 
						case 3: { 
							// Re-entering state 3 keeps the current counter, so the ten-tick delay
							// is not restarted.
							this.setState((byte)3); 
							break; 
						} 
						case 4: { 
							this.setState((byte)4); 
							break; 
						} 
						case 5: { 
							this.setState((byte)5); 
							break; 
						} 
						case 6: { 
							// A carried sprite cannot start falling. A sprite in mid-push can, and
							// its counter is cleared so a later push starts from zero.
							if ((this.state != 3) & (this.state != 4) & (this.state != 5)) { 
								if ((this.state == 1) | (this.state == 2)) { 
									this.counter = 0; 
								} 
								this.setState((byte)6); 
							} 
							break; 
						} 
						case 7: { 
							if (this.state != 3) { 
								this.setState((byte)7); 
							} 
							break; 
						} 
						case 8: { 
							if (this.state != 3) { 
								this.setState((byte)8); 
							} 
							break; 
						} 
					} 
					break; 
				} 

				case KIND_GATE: { 
					switch (action) { 
						case 10: { 
							this.setState((byte)10); 
							break; 
						} 
					} 
					break; 
				} 

				case KIND_PLATE: { 
					// Action 1 presses the plate. Any other action releases it and clears holding
					// for every hazard.
					if (action == 1) { 
						this.body.setFrame(1); 
						Hero.holding = true; 
					} 
					else { 
						this.body.setFrame(0); 
						Hero.holding = false; 
					} 
					break; 
				} 

				case KIND_LIGHTER: { 
					// State 20 starts the lighter moving and action 0 stops it; other actions are
					// ignored.
					switch (action) { 
						case 20: { 
							this.setState((byte)20); 
							break; 
						} 
						case 0: { 
							this.setState((byte)0); 
							break; 
						} 
					} 
					break; 
				} 

			} 
		} 
	
		/**
		 * Hands this sprite to the world's canPush; the block explosion path calls it on each tick
		 * after the first explosion cycle.
		 */
		public final void onTick() { 
			this.world.canPush(this); 
		} 

}
