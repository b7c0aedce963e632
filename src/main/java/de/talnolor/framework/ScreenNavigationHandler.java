package de.talnolor.framework;

/**
 * A screen's own navigation, set with {@link TalnolorDialogFragment#setNavigationHandler}.
 */
public interface ScreenNavigationHandler {

    /**
     * @return true if the back press was handled
     */
    boolean onBackPressed();
}
