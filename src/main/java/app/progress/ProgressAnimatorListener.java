/*
 * Loops a ProgressView's animation by starting the next run each time an animator finishes, until
 * the view's stopped flag is set. The cancel, repeat and start callbacks only null-check their
 * argument through g_2.f and do nothing else.
 */
package app.progress;

import android.animation.Animator;

import g.o.c.g_2;

public final class ProgressAnimatorListener implements Animator.AnimatorListener {
    public final ProgressView progressView;

    public ProgressAnimatorListener(ProgressView progressView) {
        this.progressView = progressView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        g_2.f(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
        g_2.f(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        g_2.f(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        g_2.f(animator, "animation");
        // The flag is read when the run ends. Android also calls onAnimationEnd after a cancel, so
        // only stopped, and not a cancel alone, breaks the chain.
        if (this.progressView.stopped) {
            return;
        }
        this.progressView.continueAnimation();
    }
}
