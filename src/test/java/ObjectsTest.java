/*
 * Plays parts of chosen levels to check how the monks act on objects. Each test skips to a level
 * with Phone.toLevel, walks or places monks, and presses FIRE. It then polls sprite fields from
 * the game's sprite list until the expected positions or states appear. The game thread moves
 * sprites, so every check waits with a timeout rather than reading once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class ObjectsTest {

	/**
	 * The monk objects live in GameView statics, so each fresh start replaces them.
	 */
	private static final PlayerSprite p1() {
		return GameView.player1;
	}

	private static final PlayerSprite p2() {
		return GameView.player2;
	}

	@Test
	public void player1PushesTheStoneIntoThePitAndWalksOverIt() {
		Phone.toLevel(4);
		PlayerSprite p1 = p1();
		Phone.walkTo(p1, 64);
		Sprite stone = Phone.sprite(Sprite.KIND_STONE);
		assertEquals(80, stone.x);
		// Each FIRE pushes the stone one 16 px tile, and player1 follows it. Four pushes take it
		// from 80 to 144, with the monk 16 px behind each time.
		for (int x = 96; x <= 144; x += 16) {
			Phone.fire(p1);
			final int to = x;
			Phone.waitFor("stone at " + x, 2000, () -> stone.x == to && p1.state == -1);
			assertEquals(x - 16, p1.x);
		}
		// Past 144 the stone drops to y 224. Player1 then crosses at x 232 and stays at floor
		// height 208.
		Phone.waitFor("stone in the pit", 2000, () -> stone.y == 224);
		Phone.walkTo(p1, 232);
		assertEquals(208, p1.y);
	}

	@Test
	public void blueIceWontMoveForPlayer1ButPlayer2LiftsIt() {
		Phone.toLevel(14);
		PlayerSprite p1 = p1(), p2 = p2();
		Phone.walkTo(p1, 64);
		Sprite ice = Phone.sprite(Sprite.KIND_ICE);
		Phone.fire(p1);
		// Player1 strains and returns to state -1 while neither he nor the ice moves.
		Phone.waitFor("the strain", 2000, () -> p1.state == -1);
		assertEquals(64, p1.x);
		assertEquals(80, ice.x);
		Phone.walkTo(p2, 64);
		Phone.fire(p2);
		// While carrying, player2 is hidden and the load sits one tile above him.
		Phone.waitFor("ice lifted", 2000, () -> p2.hidden && ice.y == p2.y - 16);
		Phone.walkTo(p2, 96);
		Phone.waitFor("carried", 500, () -> ice.x == 96);
	}

	@Test
	public void player2LiftsCarriesAndSetsDownTheStone() {
		Phone.toLevel(17);
		PlayerSprite p2 = p2();
		Phone.walkTo(p2, 120);
		Sprite stone = Phone.sprite(Sprite.KIND_STONE);
		Phone.fire(p2);
		Phone.waitFor("stone lifted", 2000, () -> p2.hidden && stone.x == 120 && stone.y == 128);
		Phone.walkTo(p2, 160);
		Phone.waitFor("carried", 500, () -> stone.x == 160);
		Phone.fire(p2);
		assertFalse(p2.hidden);
		// Setting down puts the stone one tile ahead of the monk: 160 + 16 = 176.
		Phone.waitFor("stone set down", 2000, () -> stone.x == 176 && stone.y == 144);
		Phone.press(Phone.key(Canvas.RIGHT), 300);
		// Holding RIGHT for 300 ms does not move him, because the set-down stone blocks the way.
		assertEquals("the stone is in the way", 160, p2.x);
		// Player1 is set beside the stone on its far side, so both monks act on it. player2's lift
		// is issued first and must win.
		Phone.place(p1(), 200, 144);
		Phone.walkTo(p1(), 192);
		Phone.fire(p2);
		Phone.fire(p1());
		Phone.waitFor("lifted while player1 pushes", 2000, () -> p2.hidden && stone.x == 160 && stone.y == 128);
	}

	@Test
	public void aRedBlockBreaksOnlyUnderPlayer2Carrying() {
		Phone.toLevel(9);
		PlayerSprite p1 = p1(), p2 = p2();
		// SOFT_RIGHT toggles free scrolling. Scrolling RIGHT until viewX is 4 brings column 22
		// partly into view, which spawns the block and clears its map tile.
		Phone.tap(Phone.SOFT_RIGHT);
		Phone.hold(Phone.key(Canvas.RIGHT), "view x 4", 2000, () -> Phone.canvas.game.viewX == 4);
		assertEquals("block spawned in the last, partly shown column", 0, GameView.tileMap[22][22]);
		Phone.tap(Phone.SOFT_RIGHT);
		Phone.walkTo(p2, 176);
		Sprite block = Phone.sprite(Sprite.KIND_BLOCK);
		Phone.walkTo(p2, 112);
		Animation cracks = ((Hero) block).body;
		// Frame 1 of the block's body is uncracked. Walking over it empty-handed leaves it so.
		assertEquals("no crack without carrying", 1, cracks.getFrame());
		Phone.walkTo(p1, 64);
		// Four pushes bring player1's stone down to y 160, where player2 can lift it.
		for (int i = 0; i < 4; i++) {
			Phone.fire(p1);
		}
		Sprite stone = Phone.sprite(Sprite.KIND_STONE);
		Phone.waitFor("stone down", 3000, () -> stone.y == 160);
		Phone.walkTo(p2, 128);
		Phone.fire(p2);
		Phone.waitFor("stone lifted", 2000, () -> p2.hidden);
		Phone.walkTo(p2, 176);
		Phone.waitFor("a crack", 500, () -> cracks.getFrame() == 2);
		assertTrue(block.active);
		// Stepping off and back on while still carrying breaks the block, and player2 drops to y
		// 224.
		Phone.walkTo(p2, 160);
		Phone.walkTo(p2, 176);
		Phone.waitFor("p2 falls through", 2000, () -> p2.y == 224);
		assertFalse(block.active);
	}

	@Test
	public void aFlippedGateSendsTheLighterAcrossCarryingAMonk() {
		Phone.toLevel(8);
		PlayerSprite p1 = p1(), p2 = p2();
		Phone.walkTo(p1, 88);
		Sprite lighter = Phone.sprite(Sprite.KIND_LIGHTER);
		Phone.walkTo(p2, 40);
		Phone.climbTo(p2, 160);
		Phone.walkTo(p2, 56);
		Sprite gate = Phone.sprite(Sprite.KIND_GATE);
		assertEquals(88, lighter.x);
		Phone.fire(p2);
		// Flipping the gate reverses its direction to -1 and leaves player2 at x 44.
		Phone.waitFor("the flip", 3000, () -> gate.direction == -1 && p2.x == 44);
		// The lighter carries player1 from x 88 to 136 and keeps him on the y 208 floor.
		Phone.waitFor("the ride", 3000, () -> lighter.x == 136 && p1.x == 136);
		assertEquals(208, p1.y);
	}

	@Test
	public void aHeldPlateFreezesTheHazardAndAFreeOneKnocksBack() {
		Phone.toLevel(10);
		PlayerSprite p1 = p1(), p2 = p2();
		Phone.control(p2);
		// A free plate knocks player2 up to y 136 before he lands back at 144, left of 112, with
		// the hazard still active.
		Phone.hold(Phone.key(Canvas.RIGHT), "knocked back", 3000, () -> p2.y == 136);
		Phone.press(Phone.key(Canvas.RIGHT), 500);
		Phone.waitFor("back on the floor", 1000, () -> p2.y == 144 && p2.state == -1);
		assertTrue(p2.x < 112);
		assertTrue(Phone.sprite(Sprite.KIND_HAZARD).active);

		Phone.walkTo(p1, 72);
		// Player1 standing at x 72 holds the plate, which makes the hazard inactive, so player2
		// can then drop through to y 208.
		Phone.waitFor("hazard frozen", 1000, () -> !Phone.sprite(Sprite.KIND_HAZARD).active);
		Phone.control(p2);
		Phone.hold(Phone.key(Canvas.RIGHT), "p2 drops through", 3000, () -> p2.y == 208);

		// Five skips in all take level 10 to 15.
		Phone.tap(Canvas.KEY_NUM9);
		for (int i = 11; i < 15; i++) {
			Phone.tap(Canvas.KEY_NUM9);
		}
		Phone.waitLevel(15);
		Phone.walkTo(p1, 32);
		Phone.climbTo(p1, 64);
		Phone.walkTo(p1, 64);
		Phone.fire(p1);
		Phone.fire(p1);
		// Two pushes leave the stone on level 15's plate, which freezes the hazard with no monk on
		// it.
		Phone.waitFor("the stone holds the plate", 2000, () -> !Phone.sprite(Sprite.KIND_HAZARD).active);
	}

	@Test
	public void trapFloorSlidesMonksAndStones() {
		Phone.toLevel(11);
		PlayerSprite p1 = p1();
		Phone.walkTo(p1, 100);
		Phone.waitFor("slid to the wall", 3000, () -> p1.x == 232);
		// Sliding to the wall must not change the level.
		Phone.waitLevel(11);

		Phone.tap(Canvas.KEY_NUM9);
		Phone.tap(Canvas.KEY_NUM9);
		Phone.waitLevel(13);
		Phone.walkTo(p1, 24);
		Phone.fire(p1);
		Sprite stone = Phone.sprite(Sprite.KIND_STONE);
		Phone.waitFor("stone slid into the pit", 3000, () -> stone.x == 128 && stone.y == 176);
	}

	/** level, then source and target spots as tile column and row */
	private static final int[][] TELEPORTS = {
		{6, 4, 12, 12, 18}, {6, 12, 18, 4, 12}, {6, 12, 26, 20, 10},
		{7, 30, 4, 24, 10}, {7, 0, 26, 18, 26}, {7, 18, 26, 0, 26},
		{8, 26, 2, 30, 8},
		{10, 24, 26, 0, 4},
		{17, 30, 18, 22, 22},
	};

	@Test
	public void downOnATeleportSpotMovesTheMonkToItsTarget() {
		Phone.toLevel(6);
		PlayerSprite p1 = p1();
		Phone.walkTo(p1, 96);
		// The first jump is walked into. The rest of the table is reached by placing the monk.
		Phone.hold(Phone.key(Canvas.DOWN), "teleport", 1000, () -> p1.x == 160 && p1.y == 80);
		for (int[] t : TELEPORTS) {
			while (GameView.level != t[0]) {
				Phone.tap(Canvas.KEY_NUM9);
				// Waits for whatever level this skip reached, as read at the time of the call.
				Phone.waitLevel(GameView.level);
			}
			// Table spots are tile units times 8 px. {6, 4, 12, 12, 18} means a source at (32, 96)
			// and a target at (96, 144).
			Phone.place(p1, 8 * t[1], 8 * t[2]);
			Phone.sleep(200);
			// After a pause for frames to run, an unchanged y shows the monk stands on the spot
			// rather than falling from it.
			assertEquals("stands at the source", 8 * t[2], p1.y);
			Phone.hold(Phone.key(Canvas.DOWN), "teleport on level " + t[0], 1000,
					() -> p1.x == 8 * t[3] && p1.y == 8 * t[4]);
			Phone.sleep(200);
			assertEquals("stands at the target", 8 * t[4], p1.y);
		}
	}

	@Test
	public void clearingLevel18ShowsTheCreditsAndSavesRecordSix() throws Exception {
		Phone.toLevel(18);
		// The score is set before the level clears, so it is what gets saved to record 6.
		GameView.score = 77;
		Phone.place(p1(), 8, 208);
		Phone.place(p2(), 232, 128);
		Phone.waitState(GameCanvas.STATE_CREDITS, 3000);
		assertTrue(Phone.screen().shows("经过千辛万苦，"));
		long t0 = System.currentTimeMillis();
		Phone.waitState(GameCanvas.STATE_MENU, 6000);
		// The credits stay on screen for more than 3 s before the menu returns.
		assertTrue(System.currentTimeMillis() - t0 > 3000);
		byte[] record = RecordStore.openRecordStore("data", false).getRecord(6);
		assertEquals(77, new java.io.DataInputStream(new java.io.ByteArrayInputStream(record)).readInt());
		assertTrue(Phone.screen().shows("新游戏"));
	}
}
