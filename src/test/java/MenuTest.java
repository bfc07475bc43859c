/*
 * Drives the main menu through the Phone harness, which presses keys on the game canvas and reads
 * back what a paint shows. Each test starts a fresh MIDlet. It checks the splash delay and the
 * menu items, cursor wrap and the delayed effect of FIRE. It also covers the high-score screen
 * reading the "data" record store, help and about scrolling, and exit.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class MenuTest {

	@Test
	public void startShowsSplashThenMainMenu() {
		long t0 = System.currentTimeMillis();
		Phone.start();
		long took = System.currentTimeMillis() - t0;
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.screenState);
		Phone s = Phone.screen();
		for (String item : new String[] {"新游戏", "高分榜", "帮助", "关于", "退出"}) {
			assertTrue(item, s.shows(item));
		}
		// start() returns only once the menu is up, so more than two seconds elapsed shows the
		// splash came first.
		assertTrue("splash lasted " + took, took > 2000);
	}

	private static int cursorY() {
		// The y where the last paint drew the finger image marks the selected item.
		return ((int[]) Phone.screen().imageAt.get(ImageCache.getImage(ImageCache.IMG_FINGER)))[1];
	}

	@Test
	public void menuCursorWrapsAndFireActsLater() {
		Phone.start();
		int top = cursorY();
		// UP on the first item wraps to the fifth. Items are 22 px apart, so the cursor is at top
		// + 4*22 = top + 88.
		Phone.tap(Phone.key(Canvas.UP));
		assertEquals(top + 4 * 22, cursorY());
		Phone.tap(Phone.key(Canvas.DOWN));
		assertEquals(top, cursorY());
		Phone.tap(Phone.key(Canvas.DOWN));
		assertEquals(top + 22, cursorY());
		long t0 = System.currentTimeMillis();
		Phone.tap(Phone.key(Canvas.FIRE));
		// FIRE does not switch screens at once. The high-score screen appears at least 450 ms
		// later.
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.screenState);
		Phone.waitState(GameCanvas.STATE_HIGH_SCORES, 2000);
		assertTrue(System.currentTimeMillis() - t0 >= 450);
	}

	@Test
	public void highScoresShowTheSavedScoreAndFireGoesBack() throws Exception {
		Phone.start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(57);
		RecordStore store = RecordStore.openRecordStore("data", true);
		// Record 2 holds a saved score of 57, which the screen shows as 5.7 on its second line.
		// The other groups show 0.0.
		store.setRecord(2, bytes.toByteArray(), 0, 4);
		Phone.tap(Phone.key(Canvas.DOWN));
		Phone.tap(Phone.key(Canvas.FIRE));
		Phone.waitState(GameCanvas.STATE_HIGH_SCORES, 2000);
		String text = Phone.screen().text.toString();
		assertTrue(text, text.matches("(?s).*第1关 +0\\.0\n第2关 +5\\.7\n第3关 +0\\.0.*第6关 +0\\.0\n.*"));
		Phone.tap(Phone.key(Canvas.FIRE));
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.screenState);
	}

	@Test
	public void helpAndAboutScrollWithinBoundsAndFireGoesBack() {
		Phone.start();
		String[] titles = {"《秀逗俩和尚》帮助", "关于《秀逗俩和尚》"};
		for (int item = 2; item <= 3; item++) {
			// Item 2 is help and item 3 is about, reached by stepping DOWN from wherever the
			// cursor is.
			while (Phone.canvas.selectedIndex != item) {
				Phone.tap(Phone.key(Canvas.DOWN));
			}
			Phone.tap(Phone.key(Canvas.FIRE));
			Phone.waitState(item == 2 ? GameCanvas.STATE_HELP : GameCanvas.STATE_ABOUT, 2000);
			assertTrue(Phone.screen().shows(titles[item - 2]));
			Phone.tap(Phone.key(Canvas.UP));
			// UP at the top leaves scrollY at 46, its upper bound.
			assertEquals(46, Phone.canvas.scrollY);
			for (int i = 0; i < 60; i++) {
				Phone.tap(Phone.key(Canvas.DOWN));
				Phone.screen();
			}
			int bottom = Phone.canvas.height - GameUtils.textHeight;
			// After 60 DOWN steps the text stops within 20 px below height minus textHeight.
			assertTrue(Phone.canvas.scrollY <= bottom && Phone.canvas.scrollY > bottom - 20);
			for (int i = 0; i < 60; i++) {
				Phone.tap(Phone.key(Canvas.UP));
			}
			assertEquals(46, Phone.canvas.scrollY);
			Phone.tap(Phone.key(Canvas.FIRE));
			assertEquals(GameCanvas.STATE_MENU, GameCanvas.screenState);
		}
	}

	@Test
	public void exitDestroysTheMidlet() {
		Phone.start();
		// UP from the first item wraps to exit. The MIDlet it destroys is no longer the current
		// one.
		Phone.tap(Phone.key(Canvas.UP));
		Phone.tap(Phone.key(Canvas.FIRE));
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
