/*
 * The app's screen navigator: it reports the current screen and shows screens directly, on named
 * stacks or through a request's link. Every showing call takes a parent screen and the caller's
 * transition code, and a null stack name stands for the current stack.
 */
package de.talnolor.app;

import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.screen.ScreenRequest;

/**
 * Holds the screen stacks of the app. The mode arguments are the callers' transition codes.
 */
public interface ScreenManager {

    TalnolorDialogFragment getCurrentFragment();

    void showScreen(TalnolorDialogFragment screen, TalnolorDialogFragment parent, int mode);

    /**
     * Shows the screen on the given stack (null: the current one): back to it when it is on the
     * stack, else on top of the parent.
     */
    void showScreenTagged(TalnolorDialogFragment screen, TalnolorDialogFragment parent, String stack, int mode);

    /**
     * Pushes the screen onto the given stack (null: the current one) and shows that stack.
     */
    void pushScreenTagged(TalnolorDialogFragment screen, TalnolorDialogFragment parent, String stack, int mode);

    /**
     * Shows the link of the request: on top of the parent, or with another app.
     */
    void openScreen(ScreenRequest request, TalnolorDialogFragment parent, int mode);
}
