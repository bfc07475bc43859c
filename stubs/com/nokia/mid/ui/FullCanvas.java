/*
 * A Canvas set to full-screen mode; unlike Nokia's FullCanvas, it defines no KEY_SOFTKEY
 * constants.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI class FullCanvas, which no registry serves: a Canvas in full-screen
 * mode. MicroEmulator then hands the soft keys to keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
