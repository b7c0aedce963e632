/*
 * Builds the reverse of the enter movement. The view slides up by its own height from its current
 * offset while the map's top padding shrinks from that height to zero. Both run in one set whose
 * duration comes from the exit resource.
 */
package de.talnolor.ui.planner.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

import de.talnolor.android.avv.R;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.animation.AnimationProvider;

public class ExitRequestInputsAnimation implements AnimationProvider {

    private final View view;
    private final BasicMapScreen mapScreen;

    public ExitRequestInputsAnimation(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @Override
    public
    @NonNull
    Animator createAnimator() {
        // The height is read once and used both as the slide distance and as the starting padding,
        // so the two motions stay in step.
        int height = view.getHeight();
        float translationStart = view.getTranslationY();
        // Example: with a height of 120 and a current translation of 0, the view ends at -120, one
        // full height above its resting place.
        float translationEnd = translationStart - height;

        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
                translationStart, translationEnd);

        int startPadding = height;
        int endPadding = 0;
        ObjectAnimator paddingAnim = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop",
                startPadding, endPadding);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(mapScreen.getContext().getResources()
                .getInteger(R.integer.haf_duration_request_inputs_exit))
                .playTogether(anim, paddingAnim);

        return set;
    }

}
