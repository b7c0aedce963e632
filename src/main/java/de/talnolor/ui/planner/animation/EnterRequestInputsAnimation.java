/*
 * Builds an animation that slides a view from its current vertical offset back to zero while the
 * map screen's top padding grows from zero to the view's height. The map area therefore makes room
 * for the view as it slides in. Both animators run together in one set, and the set's duration
 * comes from an integer resource. Each call to createAnimator reads the view's current state
 * again.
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

public class EnterRequestInputsAnimation implements AnimationProvider {

    private final View view;
    private final BasicMapScreen mapScreen;

    public EnterRequestInputsAnimation(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @Override
    @NonNull
    public Animator createAnimator() {
        // The start is read at call time, so an animation built while the view is already partly
        // shown continues from where the view is.
        float translationStart = view.getTranslationY();
        float translationEnd = 0;

        // ObjectAnimator writes the property through the view's setTranslationY setter on every
        // frame.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
                translationStart, translationEnd);

        int startPadding = 0;
        // getHeight is zero before the view is laid out, and in that case the padding animates
        // from 0 to 0.
        int endPadding = view.getHeight();
        // ObjectAnimator needs an int setter named setMapPaddingTop on BasicMapScreen to drive
        // this property.
        ObjectAnimator paddingAnim = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop",
                startPadding, endPadding);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(mapScreen.getContext().getResources()
                .getInteger(R.integer.haf_duration_request_inputs_enter))
                .playTogether(anim, paddingAnim);

        return set;
    }
}
