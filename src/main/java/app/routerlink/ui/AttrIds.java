package app.routerlink.ui;

import com.telvefen.routerlink.R;

/**
 * Attribute sets of the custom views, read by index in their constructors: ShadowCircle
 * (chipAttrs), CircleProgress (toolbarAttrs), XY (buttonAttrs) and ExpandableCardView
 * (switchAttrs). The order is the one declared in res/values/attrs.xml.
 */
public final class AttrIds {
    public static final int[] chipAttrs = R.styleable.ShadowCircle;
    public static final int[] toolbarAttrs = R.styleable.CircleProgress;
    public static final int[] buttonAttrs = R.styleable.XY;
    public static final int[] switchAttrs = R.styleable.ExpandableCardView;

    private AttrIds() {
    }
}
