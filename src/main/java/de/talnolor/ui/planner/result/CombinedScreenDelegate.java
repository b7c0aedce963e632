/*
 * Keeps a stack of the screens shown in the bottom pane of the combined request/result screen.
 * showScreen and onBackPressed change the stack first. Then show compares the new top with the
 * previous top and, only when they differ, makes the new top the bottom screen and runs the slide
 * animations. inputsAway records whether the inputs were slid out for a map, and every slide
 * rewrites it.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppContext;
import de.talnolor.framework.ScreenDelegate;
import de.talnolor.framework.ScreenNavigationHandler;
import de.talnolor.framework.TalnolorDialogFragment;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.animation.AnimationProvider;
import de.talnolor.ui.planner.animation.EnterRequestInputsAnimation;
import de.talnolor.ui.planner.animation.ExitRequestInputsAnimation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Shows the screens opened from the combined screen below its inputs, with their own history:
 * a new connection result starts it afresh, back goes one screen back in it. When a map shows,
 * the inputs slide away; back on the map first brings them back.
 */
class CombinedScreenDelegate implements ScreenDelegate, ScreenNavigationHandler {
    private final CombinedRequestResultFragment screen;
    /**
     * The head of the deque is the screen on show; push and pop both work at the head.
     */
    private final Deque<TalnolorDialogFragment> pane = new ArrayDeque<>();
    private boolean inputsAway;

    CombinedScreenDelegate(CombinedRequestResultFragment screen, AppContext context, TalnolorDialogFragment topScreen) {
        this.screen = screen;
        screen.setNavigationHandler(this);
    }

    @Override
    public boolean showScreen(TalnolorDialogFragment shown) {
        // A details screen that is not already in the stack starts a new history, dropping the
        // earlier result and everything opened from it.
        if (shown instanceof ConnectionDetailsScreen && !pane.contains(shown)) {
            pane.clear();
        }
        // The previous top is kept so that show can skip the swap when the top did not change, for
        // example when the current top is shown again.
        TalnolorDialogFragment before = pane.peek();
        // Showing a screen that is already in the stack pops everything above it: with A, B, C
        // pushed in that order (C on top), showing A pops C and then B, leaving only A.
        while (pane.contains(shown) && pane.peek() != shown) {
            pane.pop();
        }
        // The screen is pushed only when it is not already on top, so the stack never holds it
        // twice in a row.
        if (pane.peek() != shown) {
            pane.push(shown);
        }
        shown.setDelegate(this);
        show(before);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // While the inputs are away, the top of the stack is the map that slid them out, which
        // this cast relies on. Back then only brings the inputs back and leaves the map in place.
        if (inputsAway) {
            slideInputs(new EnterRequestInputsAnimation(inputs(), (BasicMapScreen) pane.peek()), false);
        } else if (pane.size() > 1) {
            // pop returns the leaving screen, which show treats as the screen before; the new head
            // is the one shown.
            show(pane.pop());
        } else {
            // With one screen or none left, back is handed to the caller.
            return false;
        }
        return true;
    }

    private void show(TalnolorDialogFragment before) {
        TalnolorDialogFragment shown = pane.peek();
        // When the top is unchanged there is no swap and no animation.
        if (shown == before) {
            return;
        }
        screen.setBottomScreen(shown);
        // The inputs come back when leaving the map that hid them; in that case before is that
        // map.
        if (inputsAway) {
            slideInputs(new EnterRequestInputsAnimation(inputs(), (BasicMapScreen) before), false);
        }
        // If the combined screen has no view yet, inputs() is null, so the map shows without
        // sliding the inputs and inputsAway stays false.
        if (shown instanceof BasicMapScreen && inputs() != null) {
            slideInputs(new ExitRequestInputsAnimation(inputs(), (BasicMapScreen) shown), true);
        }
    }

    private View inputs() {
        // Returns null while the combined screen has no view.
        return screen.getView() == null ? null : screen.getView().findViewById(R.id.uplanner_top_screen);
    }

    private void slideInputs(AnimationProvider animation, boolean away) {
        // The flag is set before the animator starts, so it already holds the target state while
        // the animation runs.
        inputsAway = away;
        animation.createAnimator().start();
    }
}
