/*
 * Formats a number like the one-argument formatter, but through a two-argument method that ignores
 * its first argument and reads the locale from a LocaleProvider owner.
 */
package unnamed;

import app.progress.ui.view.LocaleProvider;

import g.o.b.p;
import g.o.c.h_2;

import java.util.Arrays;

public final class TwoArgFloatFormatter extends h_2 implements p {
    // 0 formats without decimals, 1 with one decimal
    public final int variant;
    /**
     * Must be a LocaleProvider, or the cast in the formatting method throws ClassCastException.
     */
    public final Object owner;

    public TwoArgFloatFormatter(int variant, Object owner) {
        super(2);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object a(Object index, Object value) {
        String wholeFormat = "%.0f";
        String oneDecimalFormat = "%.1f";
        switch (this.variant) {
            case 0:
                Object[] wholeArgs = new Object[1];
                // The %.0f pattern rounds half up, so 2.5 with variant 0 gives "3".
                wholeArgs[0] = Float.valueOf(((Number) value).floatValue());
                return String.format(((LocaleProvider) this.owner).getLocale(), wholeFormat, Arrays.copyOf(wholeArgs, 1));
            case 1:
                Object[] decimalArgs = new Object[1];
                decimalArgs[0] = Float.valueOf(((Number) value).floatValue());
                return String.format(((LocaleProvider) this.owner).getLocale(), oneDecimalFormat, Arrays.copyOf(decimalArgs, 1));
            // Any variant other than 0 or 1 throws NullPointerException here.
            default:
                throw null;
        }
    }
}
