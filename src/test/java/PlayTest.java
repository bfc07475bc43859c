/*
 * Plays level 1 and the menus around it through the Phone harness. It covers the path from new
 * game to play, walking, climbing, falling and view tracking, pickups, clearing levels, saving the
 * best group score, the pause menu's retry and key 9 skipping. Each test starts a fresh MIDlet and
 * checks game statics and painted screens.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest {

	/** x of the level select marker, the one image not drawn at the left edge. */
	private static int markerX() {
		// Hashtable order is arbitrary, so this relies on the marker being the only image off x 0.
		// It returns -1 when none is.
		for (Enumeration e = Phone.screen().imageAt.elements(); e.hasMoreElements();) {
			int[] at = (int[]) e.nextElement();
			if (at[0] != 0) {
				return at[0];
			}
		}
		return -1;
	}

	@Test
	public void newGameGoesThroughLevelSelectStoryAndLevelStart() throws Exception {
		Phone.start();
		// cursorSprite is private, so it is read by reflection. Its becoming null is the sign that
		// the menu is being left.
		java.lang.reflect.Field cursor = GameCanvas.class.getDeclaredField("cursorSprite");
		cursor.setAccessible(true);
		Phone.tap(Phone.key(Canvas.FIRE));
		// Busy-waits with no sleep, so it can catch the brief window between menu and level
		// select.
		while (cursor.get(Phone.canvas) != null) {
		}
		// A key's repaint while the menu images are released and the game view is built.
		Phone.screen();
		Phone.waitState(GameCanvas.STATE_LEVEL_SELECT, 2000);
		assertTrue(Phone.screen().shows("0.0"));
		// The marker sits at x 30 on group 1. DOWN leaves it there because no other group is open
		// yet.
		assertEquals(30, markerX());
		Phone.tap(Phone.key(Canvas.DOWN));
		assertEquals(30, markerX());
		Phone.tap(Phone.key(Canvas.FIRE));
		assertEquals(GameCanvas.STATE_STORY, GameCanvas.screenState);
		assertTrue(Phone.screen().shows("从前有座山，"));
		Phone.tap(Phone.key(Canvas.FIRE));
		assertEquals(GameCanvas.STATE_LEVEL_START, GameCanvas.screenState);
		long t0 = System.currentTimeMillis();
		Phone.waitFor("level drawn", 1000, () -> Phone.canvas.game.mapDrawn);
		assertTrue(Phone.screen().shows("第 1 关"));
		Phone.waitState(GameCanvas.STATE_PLAYING, 2000);
		// The level start screen stays up at least 700 ms before play begins.
		assertTrue(System.currentTimeMillis() - t0 >= 700);
		assertEquals(1, GameView.level);
	}

	@Test
	public void monksWalkStopAtWallsClimbFallAndTheViewFollows() {
		Phone.start();
		Phone.play();
		GameView game = Phone.canvas.game;
		PlayerSprite p1 = GameView.player1, p2 = GameView.player2;
		assertEquals(16, p1.x);
		assertEquals(224, p1.y);
		Phone.walkTo(p1, 32);
		Phone.sleep(200);
		assertEquals(32, p1.x);
		// Holding LEFT stops at x 8 against the wall.
		Phone.hold(Phone.key(Canvas.LEFT), "wall", 2000, () -> p1.x == 8);
		Phone.sleep(200);
		assertEquals(8, p1.x);

		Phone.tap(Canvas.KEY_NUM1);
		Phone.walkTo(p2, 104);
		Phone.climbTo(p2, 144);
		Phone.sleep(200);
		assertEquals(144, p2.y);
		Phone.screen();
		// The view keeps the controlled monk 88 px from its left edge. p2 at x 104 gives 104 + 8 -
		// 88 = 24.
		assertEquals(p2.x + 8 - 88, game.viewX);
		Phone.tap(Canvas.KEY_NUM1);
		Phone.screen();
		// For player1 at x 8 the same formula gives -72, so the view stops at 0.
		assertEquals(0, game.viewX);
		Phone.tap(Canvas.KEY_NUM1);
		Phone.climbTo(p2, 224);
		Phone.climbTo(p2, 144);
		// Walking left off the ledge at y 144 drops player2 to the 224 floor before x 64.
		Phone.hold(Phone.key(Canvas.LEFT), "a fall", 4000, () -> p2.y == 224);
		assertTrue(p2.x < 64);

		Phone.tap(Phone.SOFT_RIGHT);
		assertTrue(game.freeScroll);
		int x = p2.x, scrollX = game.scrollX;
		// In free scrolling RIGHT moves scrollX while the monk stays put, and the signal image is
		// drawn.
		Phone.hold(Phone.key(Canvas.RIGHT), "free scrolling", 2000, () -> game.scrollX > scrollX + 8);
		assertEquals(x, p2.x);
		assertTrue(Phone.screen().imageAt.get(ImageCache.getImage(ImageCache.IMG_SIGNAL)) != null);
		Phone.tap(Phone.SOFT_RIGHT);
		assertFalse(game.freeScroll);
	}

	@Test
	public void pickupsRaiseScoreLivesAndKeys() {
		Phone.start();
		Phone.play();
		Phone.walkTo(GameView.player1, 88);
		// Walking to 88 picks up the items at row 29, columns 9 and 11, clearing their tiles. The
		// score of 13 shows as 1.3.
		assertEquals(0, GameView.tileMap[29][9]);
		assertEquals(0, GameView.tileMap[29][11]);
		assertEquals(13, GameView.score);
		assertEquals(1, GameView.lifeCount);
		assertEquals(1, GameView.keyCount);
		Phone s = Phone.screen();
		assertTrue(s.shows("本关分数：1.3"));
		assertTrue(s.shows("x1"));
	}

	@Test
	public void bothMonksOnTheirExitsClearLevelOne() {
		Phone.start();
		Phone.play();
		PlayerSprite p1 = GameView.player1, p2 = GameView.player2;
		Phone.walkTo(p1, 184);
		Phone.tap(Canvas.KEY_NUM1);
		Phone.walkTo(p2, 104);
		Phone.climbTo(p2, 144);
		assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.screenState);
		Phone.walkTo(p2, 232);
		Phone.waitState(GameCanvas.STATE_LEVEL_CLEAR, 1000);
		assertTrue(Phone.screen().shows("过  关"));
		Phone.waitLevel(2);
		// Level 2 puts player1 at (64, 64).
		assertEquals(64, p1.x);
		assertEquals(64, p1.y);
	}

	/** Skips to level 3 with key 9 and puts both monks on its exits with this score. */
	private static void clearLevelThree(int score) {
		Phone.tap(Canvas.KEY_NUM9);
		Phone.tap(Canvas.KEY_NUM9);
		Phone.waitLevel(3);
		GameView.score = score;
		Phone.place(GameView.player1, 232, 64);
		Phone.place(GameView.player2, 144, 144);
		Phone.waitState(GameCanvas.STATE_LEVEL_SELECT, 3000);
	}

	@Test
	public void clearingLevelThreeKeepsTheBestScoreAndOpensGroupTwo() {
		Phone.start();
		Phone.play();
		clearLevelThree(42);
		Phone s = Phone.screen();
		// Group 2 is now open, so the marker starts on it at x 50 and it shows 0.0. Two DOWN
		// presses later it is still at 50, since group 3 stays locked.
		assertEquals(50, markerX());
		assertTrue(s.shows("0.0"));
		Phone.tap(Phone.key(Canvas.UP));
		assertEquals(30, markerX());
		// The score of 42 is saved as group 1's best and shows as 4.2.
		assertTrue(Phone.screen().shows("4.2"));
		Phone.tap(Phone.key(Canvas.DOWN));
		Phone.tap(Phone.key(Canvas.DOWN));
		assertEquals(50, markerX());
		Phone.tap(Phone.key(Canvas.UP));
		Phone.tap(Phone.key(Canvas.FIRE));
		// The first FIRE starts group 1 and the second passes the story.
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitState(GameCanvas.STATE_PLAYING, 2000);
		clearLevelThree(10);
		Phone.tap(Phone.key(Canvas.UP));
		// Clearing again with a lower score of 10 keeps the best at 4.2.
		assertTrue(Phone.screen().shows("4.2"));
		Phone.tap(Phone.key(Canvas.DOWN));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitLevel(4);
		Phone.waitState(GameCanvas.STATE_PLAYING, 2000);
	}

	@Test
	public void retryTakesBackThisLevelsScoreLivesAndKeys() {
		Phone.start();
		Phone.play();
		Phone.walkTo(GameView.player1, 88);
		Phone.place(GameView.player1, 184, 224);
		Phone.place(GameView.player2, 232, 144);
		Phone.waitLevel(2);
		Phone.walkTo(GameView.player1, 112);
		// The score is 13 from level 1 plus 5 picked up on level 2. Keys total 2.
		assertEquals(18, GameView.score);
		assertEquals(2, GameView.keyCount);

		Phone.tap(Phone.SOFT_LEFT);
		assertEquals(GameCanvas.STATE_PAUSE_MENU, GameCanvas.screenState);
		assertTrue(Phone.screen().shows("重试本关"));
		// Two DOWN presses select the high-score entry. FIRE there returns to the pause menu, not
		// to play.
		Phone.tap(Phone.key(Canvas.DOWN));
		Phone.tap(Phone.key(Canvas.DOWN));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitState(GameCanvas.STATE_HIGH_SCORES, 2000);
		Phone.tap(Phone.key(Canvas.FIRE));
		assertEquals(GameCanvas.STATE_PAUSE_MENU, GameCanvas.screenState);
		// The entry one above resumes play with position and score unchanged.
		Phone.tap(Phone.key(Canvas.UP));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitState(GameCanvas.STATE_PLAYING, 2000);
		assertEquals(112, GameView.player1.x);
		assertEquals(18, GameView.score);

		Phone.tap(Phone.SOFT_LEFT);
		// FIRE right after opening the pause menu retries the level, restoring the score, lives
		// and keys from its start.
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitState(GameCanvas.STATE_PLAYING, 2000);
		Phone.waitFor("level 2 again", 2000, () -> GameView.player1.x == 64);
		Phone.waitLevel(2);
		assertEquals(13, GameView.score);
		assertEquals(1, GameView.lifeCount);
		assertEquals(1, GameView.keyCount);
		// The tile picked up at row 9, column 15 is back on the map.
		assertTrue(GameView.tileMap[9][15] >= 83);

		Phone.tap(Phone.SOFT_LEFT);
		// UP wraps to the last entry, which exits and destroys the MIDlet.
		Phone.tap(Phone.key(Canvas.UP));
		Phone.tap(Phone.key(Canvas.FIRE));
		assertNotSame(Phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void keyNineSkipsToTheNextLevelAndWrapsAfterEighteen() {
		Phone.start();
		Phone.play();
		Phone.tap(Canvas.KEY_NUM9);
		Phone.waitLevel(2);
		assertEquals(64, GameView.player1.x);
		for (int level = 3; level <= 18; level++) {
			Phone.tap(Canvas.KEY_NUM9);
		}
		Phone.waitLevel(18);
		// A skip from level 18 wraps to level 1, whose start puts player1 back at x 16.
		Phone.tap(Canvas.KEY_NUM9);
		Phone.waitLevel(1);
		assertEquals(16, GameView.player1.x);
	}
}
