/*
 * Runs the whole game in this JVM through MicroEmulator's headless host, so tests can press keys
 * and inspect live statics. Helpers build on one another. start resets statics and launches; play
 * and toLevel reach a level; control, walkTo, climbTo, fire and hold press keys until a polled
 * condition holds. Every wait goes through waitFor, which fails the test at its deadline. An
 * instance is one throwaway paint target made by screen().
 */
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts GameMID as the host does (MicroEmulator's Headless, in this JVM) and presses its keys with
 * the host's key codes. As a Graphics it draws nothing: it keeps the text of a painted screen and
 * where each image was drawn.
 */
class Phone extends Graphics {
	/**
	 * Key codes the full-screen canvas receives for the two soft keys.
	 */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	static GameMID midlet;
	static GameCanvas canvas;

	/**
	 * Both are filled by one paint. imageAt is keyed by the Image, so an image drawn twice keeps
	 * only its last position.
	 */
	final StringBuffer text = new StringBuffer();
	final Hashtable imageAt = new Hashtable();

	/** Starts a new GameMID and waits for the main menu. */
	static GameCanvas start() {
		if (canvas != null) {
			// The host would end the process; here the previous MIDlet's threads are parked.
			canvas.renderPaused = true;
			// Stops the old game's timer so it cannot run against the new MIDlet's shared statics.
			canvas.timer.cancel();
		}
		canvas = null;
		// A phone starts the MIDlet in a new VM; in this one the game's statics are set back by hand.
		GameView.followTarget = 0;
		GameView.flags = 0;
		GameView.score = GameView.scoreAccum = 0;
		GameView.keyCount = GameView.bonusCount = GameView.lifeCount = GameView.hitCount = 0;
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMID"});
		midlet = (GameMID) MIDletBridge.getCurrentMIDlet();
		// The five seconds must cover the splash screen as well as start-up.
		waitFor("main menu", 5000, () -> Display.getDisplay(midlet).getCurrent() instanceof GameCanvas);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		try {
			// Hero loads its sheets only when its static sequences are first built, in a new VM.
			ImageCache.loadImage(14);
			ImageCache.loadImage(15);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return canvas;
	}

	/** From the main menu: new game, group 1, story, and play on level 1. */
	static void play() {
		tap(key(Canvas.FIRE));
		waitState(GameCanvas.STATE_LEVEL_SELECT, 2000);
		tap(key(Canvas.FIRE));
		waitState(GameCanvas.STATE_STORY, 500);
		tap(key(Canvas.FIRE));
		waitState(GameCanvas.STATE_PLAYING, 2000);
		waitLevel(1);
	}

	/** Starts a new game and skips with key 9 to this level. */
	static void toLevel(int level) {
		start();
		play();
		for (int i = 1; i < level; i++) {
			tap(Canvas.KEY_NUM9);
		}
		waitLevel(level);
	}

	/** Switches with key 1 to this monk. */
	static void control(PlayerSprite monk) {
		// followTarget 0 means player1 is under control. Key 1 is tapped only when the wanted monk
		// differs from the current one.
		if ((monk == GameView.player1) != (GameView.followTarget == 0)) {
			tap(Canvas.KEY_NUM1);
		}
	}

	/** Holds FIRE from a standstill until the monk starts to act, then lets it go. */
	static void fire(PlayerSprite monk) {
		control(monk);
		// Waiting for state -1 first ensures that the change the hold waits for is a new action,
		// not one still running.
		waitFor("a standstill", 3000, () -> monk.state == -1);
		hold(key(Canvas.FIRE), "an action", 3000, () -> monk.state != -1);
	}

	/** The first sprite of this kind in play. */
	static Sprite sprite(int kind) {
		for (Sprite s = canvas.game.sprites.getFirst(); s != null; s = s.getNext()) {
			if (s.kind == kind) {
				return s;
			}
		}
		return null;
	}

	/** Waits until this level is loaded and its monks are placed. */
	static void waitLevel(int level) {
		waitFor("level " + level, 3000, () -> GameView.level == level && !GameView.initPending && canvas.game.mapDrawn);
	}

	/** Holds a direction until the monk's x is the given one. */
	static void walkTo(PlayerSprite monk, int x) {
		control(monk);
		// The direction is chosen once, so a monk that passes the target x never matches and fails
		// at the 8 s limit.
		hold(key(monk.x < x ? Canvas.RIGHT : Canvas.LEFT), "x " + x, 8000, () -> monk.x == x);
	}

	static void climbTo(PlayerSprite monk, int y) {
		control(monk);
		hold(key(monk.y > y ? Canvas.UP : Canvas.DOWN), "y " + y, 8000, () -> monk.y == y);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the deadline, so a condition already true never
			// fails.
			assertTrue("waited " + millis + " ms for " + what, System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static int key(int gameAction) {
		// The canvas supplies the code, so it matches the host's mapping for that action.
		return canvas.getKeyCode(gameAction);
	}

	/** Presses and releases a key, as a short tap. */
	static void tap(int keyCode) {
		// Press and release come back to back on the test thread, with no frame in between.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** Holds a key for a while. */
	static void press(int keyCode, long millis) {
		canvas.keyPressed(keyCode);
		sleep(millis);
		canvas.keyReleased(keyCode);
	}

	/** Puts a monk at this place between two frames of the game thread. */
	static void place(PlayerSprite monk, int x, int y) {
		// The 150 ms pause is meant to let the game thread finish any frame before the coordinates
		// change.
		canvas.renderPaused = true;
		sleep(150);
		monk.x = x;
		monk.y = y;
		canvas.renderPaused = false;
	}

	/** Holds a key until the condition holds, then lets it go. */
	static void hold(int keyCode, String what, long millis, BooleanSupplier until) {
		canvas.keyPressed(keyCode);
		try {
			waitFor(what, millis, until);
		} finally {
			canvas.keyReleased(keyCode);
		}
	}

	static void waitState(int state, long millis) {
		waitFor("screen state " + state, millis, () -> GameCanvas.screenState == state);
	}

	/** Paints the current screen and returns what it shows. */
	static Phone screen() {
		// A fresh instance per call means text and imageAt hold only this paint.
		Phone g = new Phone();
		canvas.paint(g);
		return g;
	}

	boolean shows(String s) {
		return text.toString().indexOf(s) >= 0;
	}

	public void drawString(String s, int x, int y, int anchor) {
		// One line per string, which lets tests match screen text line by line.
		text.append(s).append('\n');
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img != null) {
			imageAt.put(img, new int[] {x, y});
		}
	}

	/**
	 * Colour, fill, clip and font calls record nothing here.
	 */
	public void setColor(int r, int g, int b) {
	}

	public void setColor(int rgb) {
	}

	public void fillRect(int x, int y, int w, int h) {
	}

	public void setClip(int x, int y, int w, int h) {
	}

	public void setFont(Font font) {
	}
}
