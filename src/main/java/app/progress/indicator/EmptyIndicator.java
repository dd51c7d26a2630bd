/*
 * A pointer-less indicator: draw only null-checks the canvas and updatePath builds nothing, so
 * choosing it shows no pointer.
 */
package app.progress.indicator;

import android.content.Context;
import android.graphics.Canvas;

import g.o.c.g_2;

public final class EmptyIndicator extends Indicator<EmptyIndicator> {
    public EmptyIndicator(Context context) {
        super(context);
        g_2.f(context, "context");
    }

    @Override // app.progress.indicator.Indicator
    public void draw(Canvas canvas, float angle) {
        g_2.f(canvas, "canvas");
    }

    @Override // app.progress.indicator.Indicator
    public void updatePath() {
    }
}
