/*
 * Advances the splash frame each tick, ends the splash at 15, and then requests a repaint.
 */
import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    private final SplashScreen screen;

    SplashTimerTask(SplashScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.frame++;
        if (screen.frame >= 15) {
            screen.finish();
        }
        screen.repaint();
    }
}
