/*
 * Formats a number as a string with no decimals or one decimal, using the owner's locale. The
 * variant fixed at construction picks the pattern for every call.
 */
package unnamed;

import app.progress.ProgressView;

import g.o.b.l;
import g.o.c.h_2;

import java.util.Arrays;

public final class FloatFormatter extends h_2 implements l {
    // 0 formats without decimals, 1 with one decimal
    public final int variant;
    /**
     * Must be a ProgressView, because invoke casts it to read the locale.
     */
    public final Object owner;

    public FloatFormatter(int variant, Object owner) {
        super(1);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        String wholeFormat = "%.0f";
        String oneDecimalFormat = "%.1f";
        switch (this.variant) {
            case 0:
                Object[] wholeArgs = new Object[1];
                // Any Number is narrowed to float first, so 3.14 with variant 1 gives "3.1", or
                // "3,1" in a comma-decimal locale.
                wholeArgs[0] = Float.valueOf(((Number) value).floatValue());
                return String.format(((ProgressView) this.owner).getLocale(), wholeFormat, Arrays.copyOf(wholeArgs, 1));
            case 1:
                Object[] decimalArgs = new Object[1];
                decimalArgs[0] = Float.valueOf(((Number) value).floatValue());
                return String.format(((ProgressView) this.owner).getLocale(), oneDecimalFormat, Arrays.copyOf(decimalArgs, 1));
            default:
                // Any variant other than 0 or 1 throws NullPointerException here.
                throw null;
        }
    }
}
