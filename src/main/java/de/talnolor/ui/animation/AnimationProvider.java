/*
 * Creates on request the Animator that a caller then starts.
 */
package de.talnolor.ui.animation;

import android.animation.Animator;

/**
 * Makes an animation to start.
 */
public interface AnimationProvider {
    Animator createAnimator();
}
