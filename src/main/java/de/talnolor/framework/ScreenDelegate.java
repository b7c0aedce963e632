package de.talnolor.framework;

/**
 * Set on a screen that places the screens opened from it itself (e.g. in one of its panes).
 */
public interface ScreenDelegate {

    /**
     * @return true if the delegate shows the screen, false to let the app push it
     */
    boolean showScreen(TalnolorDialogFragment screen);
}
