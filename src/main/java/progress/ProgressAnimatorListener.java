package progress;

import android.animation.ValueAnimator;

import com.telvefen.routerlink.ui.CircleProgress;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircleProgress circleProgress;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Stores the animated angle as sweepValue and the value it stands for as currentValue; 135
        // degrees at 2.7 per unit gives 50. The cast needs a Float animated value.
        circleProgress.currentValue = (circleProgress.sweepValue = (Float) valueAnimator.getAnimatedValue())
                / circleProgress.angleScale;
    }

    public ProgressAnimatorListener(CircleProgress circleProgress) {
        this.circleProgress = circleProgress;
    }
}
