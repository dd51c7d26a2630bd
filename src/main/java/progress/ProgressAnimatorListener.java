package progress;

import android.animation.ValueAnimator;

import com.telvefen.routerlink.ui.CircleProgress;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircleProgress circleProgress;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Stores the animated value as currentValue and its share of maxValue; 30 of 120 gives
        // 0.25. The cast needs a Float animated value.
        circleProgress.progressFraction = (circleProgress.currentValue = (Float) valueAnimator.getAnimatedValue())
                / circleProgress.maxValue;
    }

    public ProgressAnimatorListener(CircleProgress circleProgress) {
        this.circleProgress = circleProgress;
    }
}
