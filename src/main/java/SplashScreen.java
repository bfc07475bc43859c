/*
 * Shows three logos on a fixed 176x208 back buffer, stepped by a timer. After a one-second delay,
 * SplashTimerTask raises frame every 100 ms and requests a repaint. paint redraws the buffer only
 * at frames 0, 5 and 10, and at frame 15 finish stops the timer and starts the game.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {

    private GameMID owner;
    private Image buffer;
    private Graphics bufferGraphics;
    private Image logo1;
    private Image logo2;
    private Image logo3;
    private Timer timer;
    private TimerTask timerTask;
    int frame;
    private int width;
    private int height;
    private static final int FRAME_INTERVAL = 20;
    private boolean visible;

    public SplashScreen(GameMID midlet) {
        this.setFullScreenMode(true);
        this.visible = true;
        this.width = 176;
        this.height = 208;
        // The buffer size is fixed and does not come from the canvas's real size.
        this.buffer = Image.createImage(width, height);
        this.bufferGraphics = buffer.getGraphics();
        this.owner = midlet;

        loadLogos();

        timer = new Timer();
        timerTask = new SplashTimerTask(this);
        timer.schedule(timerTask, 1000, 100);
    }

    private void loadLogos() {
        // A failed load stops at that logo, leaving it and any later ones null, and the exception
        // is swallowed.
        try {
            logo1 = Image.createImage("/logo1.png");
            logo2 = Image.createImage("/logo2.png");
            logo3 = Image.createImage("/logo3.png");
        } catch (Exception e) {
        }
    }

    protected void paint(Graphics g) {
        if (visible) {
            switch (frame) {
                case 0:
                    bufferGraphics.setColor(255, 255, 255);
                    bufferGraphics.fillRect(0, 0, width, height);
                    bufferGraphics.drawImage(logo1, 24, 46, Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    // Drawn at the origin over logo1 without clearing first.
                    bufferGraphics.drawImage(logo2, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case 10:
                    bufferGraphics.setColor(0, 0, 0);
                    bufferGraphics.fillRect(0, 0, width, height);
                    bufferGraphics.drawImage(logo3, 24, 40, Graphics.TOP | Graphics.LEFT);
                    break;
            }
            // The buffer is copied on every paint, so frames between keyframes repeat the last
            // drawn content.
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void finish() {
        // Runs on the timer thread. It stops further ticks, releases the logos and hands control
        // to the owner.
        timer.cancel();
        timerTask.cancel();
        logo1 = null;
        logo2 = null;
        logo3 = null;
        owner.startGame();
    }
}
