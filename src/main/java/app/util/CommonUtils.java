/*
 * Gathers small static helpers: a linear rescale, rating bar setup, drawable tinting, and many
 * string-joining shortcuts. The builder-taking methods append to the caller's StringBuilder and
 * leave its contents in place. Methods returning String hand back the builder's full accumulated
 * text. Methods returning StringBuilder hand back the builder itself for further appends.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

public class CommonUtils {

    /**
     * Shifts by offset, scales by factor, then adds base. Example: scaleFloat(5, 1, 2, 10) = (5 -
     * 1) * 2 + 10 = 18.
     */
    public static float scaleFloat(float value, float offset, float factor, float base) {
        return (value - offset) * factor + base;
    }

    public static Drawable setupRatingBar(RatingBar ratingBar, int numStars, int progress, float rating) {
        // The star count is set first so that the later rating is measured against it. RatingBar
        // derives progress from the rating, so the final setRating decides the progress that
        // remains.
        ratingBar.setNumStars(numStars);
        ratingBar.setProgress(progress);
        ratingBar.setRating(rating);
        return ratingBar.getProgressDrawable();
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The result includes everything the builder held before the call, not just the two appended
     * parts.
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
     * Tints the drawable argument with the resolved color. Separately, it returns the layer at
     * layerIndex wrapped by DrawableCompat, which is not necessarily the same object that was
     * tinted.
     */
    public static Drawable tintAndWrapDrawable(AppCompatActivity activity, int colorRes, Drawable drawable, LayerDrawable layerDrawable, int layerIndex) {
        int color = ContextCompat.getColor(activity, colorRes);
        DrawableCompat.setTint(drawable, color);
        Drawable layer = layerDrawable.getDrawable(layerIndex);
        return DrawableCompat.wrap(layer);
    }

    public static StringBuilder newBuilderWith(String text) {
        StringBuilder builder = new StringBuilder();
        // append returns the same builder, so this returns the new builder holding the text.
        return builder.append(text);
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

    /**
     * Writes into the caller's builder and returns nothing; callers read the builder afterwards.
     */
    public static void appendWithChar(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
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

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is joined through its toString value.
        return prefix + fragment + suffix;
    }
}
