import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// Base game class
public class GameMID extends MIDlet {
    private Display display; // Display control
    /**
     * The ImageCache constructor replaces the static images array, so creating it here sizes the
     * shared cache to 17 slots (indices 0 to 16) before any loadImage call.
     */
    private ImageCache images = new ImageCache(17); // Image cache
    private SplashScreen menuScreen =
        new SplashScreen(this); // Menu canvas
    private GameCanvas gameScreen; // Game canvas

    /**
     * Base constructor.
     */
    public GameMID() {
        display = Display.getDisplay(this);
        // The menu canvas is shown as soon as the MIDlet is built, before startApp runs.
        display.setCurrent(menuScreen);
        gameScreen = null;
    }

    /**
     * This method is called when the application begins. The method should
     * allow the application to enter the active state.
     * 
     * @exception MIDletStateChangeException occurs if the application is
     * prevented from starting
     */
    protected void startApp() throws MIDletStateChangeException {
        // On the first start there is no game canvas yet, so this only clears a pause flag on
        // later resumes.
        if(gameScreen != null && gameScreen.renderPaused)
            gameScreen.renderPaused = false;
    }


    /**
     * This method is called when the application is paused. Application state
     * is retained.
     */
    protected void pauseApp() {
    }


    /**
     * This method is called when the application exits. Typically, this method
     * releases resources and saves any state that needs to be retained.
     *
     * @param unconditional if this is true then the application is being
     * destroyed regardless of whether of not the application can be stopped
     * @exception MIDletStateChangeException generated in startApp() or
     * destroyApp() if the application is prevented from exiting
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }


    /**
     * Initializes the gaming window.
     */
    protected void startGame() {
        // Every call builds a fresh GameCanvas and drops the menu reference, so the old screens
        // become unreachable.
        menuScreen = null;
        gameScreen = null;
        gameScreen = new GameCanvas(this);
        display.setCurrent(gameScreen);
    }
}
