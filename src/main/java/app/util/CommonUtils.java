package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.sdk.c.b;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.measurement.internal.zzfv;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommonUtils {

    /**
     * Shifts, then scales, then adds base: value 5, offset 1, factor 2, base 3 gives (5 - 1) * 2 +
     * 3 = 11.
     */
    public static float scaleFloat(float value, float offset, float factor, float base) {
        return (value - offset) * factor + base;
    }

    public static Drawable setupRatingBar(RatingBar ratingBar, int numStars, int progress, float rating) {
        // numStars goes first so that progress and rating are applied against the new star count;
        // setRating runs last, so it decides the final progress.
        ratingBar.setNumStars(numStars);
        ratingBar.setProgress(progress);
        ratingBar.setRating(rating);
        Drawable progressDrawable = ratingBar.getProgressDrawable();
        return progressDrawable;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder and returns its whole content, not only the appended part; a
     * null suffix is appended as "null".
     */
    public static String appendIntAndString(StringBuilder builder, int number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendLongAndString(StringBuilder builder, long number, String suffix) {
        builder.append(number);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThreeStrings(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /**
     * Converts to milliseconds first, e.g. SECONDS with 3 gives 3000; TimeUnit.toMillis saturates
     * at Long.MAX_VALUE instead of overflowing.
     */
    public static b createTimedValue(TimeUnit unit, long duration, String key) {
        long millis = unit.toMillis(duration);
        Long boxedMillis = millis;
        b value = b.a(key, boxedMillis);
        return value;
    }

    /**
     * The colour is applied to drawable; the returned value wraps the layer at layerIndex, and
     * this method does not tint that layer.
     */
    public static Drawable tintAndWrapDrawable(AppCompatActivity activity, int colorRes, Drawable drawable, LayerDrawable layerDrawable, int layerIndex) {
        int color = ContextCompat.getColor(activity, colorRes);
        DrawableCompat.setTint(drawable, color);
        Drawable layer = layerDrawable.getDrawable(layerIndex);
        Drawable wrapped = DrawableCompat.wrap(layer);
        return wrapped;
    }

    public static StringBuilder newBuilderWith(String text) {
        StringBuilder builder = new StringBuilder();
        // StringBuilder.append returns the same builder, so result and builder are the same
        // object.
        StringBuilder result = builder.append(text);
        return result;
    }

    public static StringBuilder newBuilderWithIntAndString(String prefix, int number, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(number);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderWithTwoStrings(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    public static StringBuilder newBuilderWithThreeStrings(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    public static void logDebug(zzfv service, String message) {
        service.zzay().zzd().zza(message);
    }

    public static void logInfo(zzfv service, String message) {
        service.zzay().zzj().zza(message);
    }

    public static void logWarning(zzfv service, String message) {
        service.zzay().zzk().zza(message);
    }

    public static void appendWithChar(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

    /**
     * zzh.zzh gets the function name, expectedCount and args before any element is read; index
     * must lie in [0, args.size()) or List.get throws.
     */
    public static Object validateAndGet(zzbl function, int expectedCount, List args, int index) {
        String name = function.name();
        zzh.zzh(name, expectedCount, args);
        return args.get(index);
    }

    /**
     * Mutates the caller's builder and returns everything it holds after the label is appended.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        String label = recyclerView.exceptionLabel();
        builder.append(label);
        return builder.toString();
    }

    public static String concatStringInt(String text, int number) {
        return text + number;
    }

    public static String concatStringIntString(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatStringLong(String text, long number) {
        return text + number;
    }

    /**
     * The fragment is rendered with its toString; a null fragment appears as "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }
}
