/*
 * Builds four fixed tables of attribute resource ids once, at class load. Nothing changes them
 * later. When one of them is passed to obtainStyledAttributes, each index in the returned
 * TypedArray refers to the same position in the array. Inserting or reordering entries therefore
 * shifts every index that is read against that array.
 */
package app.progress;

// Attribute resource ids of the view's styleables.
public final class StyleAttrs {
    public static final int[] viewAttrs;
    public static final int[] progressAttrs;
    public static final int[] trackAttrs;
    public static final int[] indicatorAttrs;

    static {
        viewAttrs = new int[]{
                2130969572, 2130969577, 2130969591, 2130969592, 2130969599, 2130969600, 2130969601,
                2130969602, 2130969603, 2130969604, 2130969608, 2130969610, 2130969611, 2130969612,
                2130969613, 2130969618, 2130969619, 2130969621, 2130969622, 2130969623, 2130969624,
                2130969625, 2130969629
        };
        // The first two ids repeat at the start of trackAttrs, so both tables read those two
        // attributes at indices 0 and 1.
        progressAttrs = new int[]{2130969574, 2130969575, 2130969594, 2130969606, 2130969628};
        trackAttrs = new int[]{2130969574, 2130969575, 2130969597};
        indicatorAttrs = new int[]{
                2130969573, 2130969576, 2130969579, 2130969581, 2130969582, 2130969583, 2130969584,
                2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969607,
                2130969609, 2130969614, 2130969615, 2130969616, 2130969617, 2130969627
        };
    }
}
