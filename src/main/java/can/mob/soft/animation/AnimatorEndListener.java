/*
 * Narrows AnimatorListenerAdapter to one abstract method, so subclasses must handle the end while
 * the other events stay no-ops.
 */
package can.mob.soft.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that only react to the end of an animation.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
