package de.brisarel.ui.components;

/**
 * A class to show the SplashScreen object, run on the event dispatch thread.
 */
public class Visibilizer implements Runnable {

    private SplashScreen splashscreen = null;

    /**
     * Creates a new Visibilizer object
     *
     * @param s the splash screen that should be shown
     */
    public Visibilizer(SplashScreen s) {
        splashscreen = s;
    }

    public void run() {
        splashscreen.setVisible(true);
        splashscreen.toFront();
    }
}
