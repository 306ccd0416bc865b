package de.brisarel.ui.components;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** 
 *  This abstract class provides methods and procedures for displaying
 *  loading messages. It consists of a window, which contains an image
 *  and a progress bar.
 * <p>
 *  Usage:
 *  <ol>
 *  <li> override the protected method createImages() to load your images
 *  </li>
 *  <li> call updateStatus(String newstatus) to display status messages
 *  </li>
 *  <li> call destroy() to destroy the SplashScreen
 *  </li>
 *  </ol>
 *
 */
public abstract class SplashScreen extends JWindow  {
    /**
     * Loaded once when the class initialises, for the default locale; a missing bundle makes class
     * initialisation fail.
     */
    private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());

    /**
     * Version string, as passed in the constructor.
     */
    protected String versionstring = null;

    /**
     * The image will be loaded into this object.
     */
    protected ImageIcon img   = null;
    
    /**
     * A progress bar for status messages.
     * @see #init()
     */
    private JProgressBar pb = new JProgressBar();

    /**
     * Creates a new SplashScreen object.
     *
     */
    public SplashScreen() {
        init();
    }
    
    /**
     * Creates a new SplashScreen object.
     *
     * @param vs a version string for the splash screen
     */
    public SplashScreen(String vs) {
        // Set before init() so that createImages() can already read it.
        versionstring = vs;
        init();
    }

    /**
     * Call the protected method createImages() to load the image.
     * Then add an visual component to hold the image.
     */
    private void init() 
    {
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and constructor body; anything it needs must be set up inside
        // createImages() itself.
        createImages();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pb,BorderLayout.SOUTH);
        
        pb.setIndeterminate(true);
        pb.setStringPainted(true);
        // Queued on the event thread like every status update, so the text appears only once the
        // event queue reaches it.
        updateStatus(i18n.getString("SplashScreen.loading.text"));

        getContentPane().add(new JLabel(img));

        
        // pack() first, because the window has no size to centre by until it is packed. Example:
        // screen bounds x=1920, width 1920, height 1080 and a 400x300 window give centre (2880,
        // 540) and location (2680, 390); the x offset keeps it on the window's own monitor.
        pack();
        Rectangle screenSize = this.getGraphicsConfiguration().getBounds();
        Point center = new Point (screenSize.x + screenSize.width/2, screenSize.y + screenSize.height/2); 
        setLocation(center.x - this.getSize().width/2, center.y - this.getSize().height/2);  // center the frame
        
        // show the window on the event dispatch thread
        Runnable runner = new Visibilizer(this);
        
        // Already on the event thread: show at once; otherwise queue it.
        if (SwingUtilities.isEventDispatchThread()){
            runner.run();
        } else {
            EventQueue.invokeLater(runner);
        }
    }

    
    /**
     * Update status message.
     *
     * @param newstatus the new status message; if the status message
     * is the empty string, the status bar won't show its display text
     */
    public void updateStatus(String newstatus) 
    {
        // May be called from any thread; updates are applied on the event thread in the order of
        // the calls.
        EventQueue.invokeLater(new Updater(newstatus, pb));
    }

    
    /**
     * This method load all the images necessary for the visual
     * component. Build your splash screen inside this method.
     */
    protected abstract void createImages();

    
    /**
     * Will dispose the very window.
     */
    public void destroy()
    {
        // Queued behind status updates posted earlier, so those still run before the window is
        // disposed.
        EventQueue.invokeLater(new Destroyer(this));
    }

    
    /**
     * Will call toFront().
     */    
    public void putToFront()
    {
        EventQueue.invokeLater(new Puller(this));
    }

    
    /**
     * A class for updating the status message.
     */
    class Updater implements Runnable {
        private String newstatus = "";
        private JProgressBar pb  = null;
        
        public Updater(String ns, JProgressBar p) {
            newstatus = ns;
            pb = p;
        }
        
        public void run() {
            pb.setString(newstatus);
        }
    }    

    
    /**
     * A class to destroy the SplashScreen object.
     */
    class Destroyer implements Runnable {

        private SplashScreen splashscreen = null;
        
        /** 
         * Creates a new Destroyer object
         *
         * @param s the splash screen that should be destroyed
         */
        public Destroyer(SplashScreen s) {
            splashscreen = s;
        }
        
        public void run() {
            splashscreen.dispose();
        }
        
    }    

    /**
     * A class to put the SplashScreen object to front.
     */
    class Puller implements Runnable {

        private SplashScreen splashscreen = null;
        
        /** 
         * Creates a new Puller object
         *
         * @param s the splash screen that should be put to front
         */
        public Puller(SplashScreen s) {
            splashscreen = s;
        }
        
        public void run() {
            splashscreen.toFront();
        }
        
    }    
    
}
