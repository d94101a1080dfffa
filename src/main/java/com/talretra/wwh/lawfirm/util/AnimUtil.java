/*
 * Wraps one ValueAnimator over floats. setValueAnimator must run first, because the listener
 * methods and startAnimator call straight into valueAnimator, which is null until then. Calling
 * setValueAnimator again replaces the animator and drops the listeners added to the old one.
 */
package com.talretra.wwh.lawfirm.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A float ValueAnimator: set it up, add the listeners, then start it.
 */
public class AnimUtil {
    private ValueAnimator valueAnimator;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For ofFloat the animated value is a boxed Float. For example, from 0 to 1 over
                // 300 ms it reports 0.5 near the midpoint with the default interpolator.
                listener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    public void addEndListner(final EndListener listener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after the animator is cancelled, so endUpdate does not
                // prove the animation ran to its end.
                listener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }
}
