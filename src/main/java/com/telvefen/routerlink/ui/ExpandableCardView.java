/*
 * Builds a card whose height animates between a remembered collapsed height and its full measured
 * content height, with an arrow that rotates to match. The constructor reads the XML attributes
 * and inflates the card layout into this view. onFinishInflate then finds the child views, fills
 * the optional inner layout into a ViewStub, and wires the toggle and refresh listeners. A toggle
 * click calls expand() or animates back down to collapsedHeight. Both paths go through
 * animateHeight, which sets the expanding, collapsing and expanded flags and notifies the
 * OnExpandedListener when the animation reaches its end.
 */
package com.telvefen.routerlink.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.telvefen.routerlink.R;


/**
 * ExpandableCardView is an expandable card
 */
public class ExpandableCardView extends LinearLayout {
    /**
     * Listener for expanding events
     */
    public interface OnExpandedListener {
        /**
         * Called from the height animation's final frame with the card view, passing true after
         * growing and false after shrinking.
         */
        void onExpandChanged(View view, boolean isExpanded);
    }

    /**
     * The constructor recycles these attributes after reading them, so nothing may read this field
     * afterwards.
     */
    public TypedArray attributes;
    public CardView cardView;
    public ViewGroup viewContainer;
    public String title;
    public TextView titleView;
    public Drawable icon;
    public ImageButton arrowButton;
    public ImageButton iconButton;
    public ImageButton refreshButton;
    public View innerView;
    /**
     * Holds -1 when no inner_view attribute is given, and onFinishInflate inflates a layout into
     * the stub only for other values.
     */
    public int innerLayoutRes;
    /**
     * Length in milliseconds of both the height animation and the arrow rotation; the
     * animationDuration attribute replaces this default.
     */
    public long animDuration = 350;
    /**
     * Set at the start of animateHeight, not at its end, so during an animation it already holds
     * the target state.
     */
    public boolean expanded = false;
    /**
     * These are true only while a height animation in that direction runs, and the animation's
     * final frame clears both.
     */
    public boolean expanding = false;
    public boolean collapsing = false;
    public boolean clickToExpand = false;
    public boolean showRefresh = false;
    public boolean expandOnInit = false;
    public OnExpandedListener expandedListener;


    /**
     * Returns a full turn about the view's own centre at 2000 ms per turn. A repeat count of 2
     * gives three turns in all (6000 ms). Nothing is started here; the caller attaches it to a
     * view.
     */
    public static RotateAnimation getRotateAni() {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setRepeatCount(2);
        rotateAnim.setDuration(2000);
        return rotateAnim;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ExpandableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get view xml attributes
        attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableCardView);
        // Every value has to be read before recycle() below.
        title = attributes.getString(R.styleable.ExpandableCardView_cardTitle);
        icon = attributes.getDrawable(R.styleable.ExpandableCardView_cardIcon);
        innerLayoutRes = attributes.getResourceId(R.styleable.ExpandableCardView_inner_view, -1);
        clickToExpand = attributes.getBoolean(R.styleable.ExpandableCardView_expandOnClick, false);
        showRefresh = attributes.getBoolean(R.styleable.ExpandableCardView_showRefresh, false);
        animDuration = attributes.getInteger(R.styleable.ExpandableCardView_animationDuration, 350);
        expandOnInit = attributes.getBoolean(R.styleable.ExpandableCardView_startExpanded, false);
        attributes.recycle();
        // Inflate layout
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_expandable_cardview, this);

    }

    /**
     * Handles the height animation
     *
     * @param initialHeight
     * @param changeHeight
     * @param increment
     */
    public final void animateHeight(final int initialHeight,
                                    final int changeHeight,
                                    final int increment) {
        // An increment of 1 grows from initialHeight by changeHeight, and any other value shrinks
        // by it. The card and the view container get the same interpolated height on each frame.
        // Example: initialHeight 100, changeHeight 200 and increment 1 give 200 at
        // interpolatedTime 0.5 and 300 at 1.0.
        Animation anim = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime,
                                            Transformation t) {
                // On the last frame the flags are cleared and the listener fires before this
                // frame's final height is assigned below.
                if (interpolatedTime == 1) {
                    // Animation has reached its end, fire listeners if set
                    expanding = false;
                    collapsing = false;
                    if (expandedListener != null)
                        if (increment == 1)
                            expandedListener.onExpandChanged(cardView, true);
                        else
                            expandedListener.onExpandChanged(cardView, false);
                }
                // The int cast truncates, so frames in between lose fractions of a pixel, while
                // time 1 gives exactly initialHeight plus or minus changeHeight.
                cardView.getLayoutParams().height = increment == 1 ? (int) (initialHeight + (changeHeight * interpolatedTime)) : (int) (initialHeight - (changeHeight * interpolatedTime));
                // The layout pass this schedules also picks up the container height assigned on
                // the next line, since both change in the same frame.
                cardView.findViewById(R.id.viewContainer).requestLayout();
                viewContainer.getLayoutParams().height = increment == 1 ? (int) (initialHeight + (changeHeight * interpolatedTime)) : (int) (initialHeight - (changeHeight * interpolatedTime));

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The arrow turns from 0° to 180° when expanding and back from 180° to 0° when collapsing,
        // about its own centre.
        RotateAnimation rotateAnimation = increment == 1 ? new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f) : new RotateAnimation(180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow at its end angle once the rotation finishes, so an expanded
        // card shows the turned arrow.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(animDuration);
        anim.setDuration(animDuration);
        // Callers here pass only 1 to expand or 0 to collapse, so exactly one of these flags is
        // set.
        expanding = increment == 1;
        collapsing = increment == 0;
        // Starting the animation
        startAnimation(anim);
        Log.d("SO", "Started animation: " + (increment == 1 ? "Expanding" : "Collapsing"));
        arrowButton.startAnimation(rotateAnimation);
        // expanded flips at once, so a second click during a running animation takes the other
        // branch of toggleListener.
        expanded = increment == 1;
    }

    /**
     * expand() stores the card height here before growing, and collapsing animates back to it. It
     * stays 0 until the first expand.
     */
    public int collapsedHeight = 0;
    public final View.OnClickListener toggleListener = new OnClickListener() {

        public void onClick(View view) {

            if (expanded) {
                // After expand() this holds the full content height from that method's measure
                // call. Example: measured 300 and collapsedHeight 100 give a 200 px shrink
                // starting at 300.
                final int initialHeight = cardView.getMeasuredHeight();
                final int heightChange = initialHeight - collapsedHeight;
                // A zero change skips the animation entirely, so expanded stays true.
                if (heightChange != 0) {
                    animateHeight(initialHeight, heightChange, 0);
                }
            } else {
                expand();
            }
        }
    };

    /**
     * Expands the card
     */
    public void expand() {

        // The present laid-out height is the starting point, so an expand begun mid-collapse
        // continues from the card's current size.
        final int initialHeight = cardView.getHeight();
        // Only remember the collapsed height when no animation is in progress
        if (!expanding && !collapsing)
            collapsedHeight = initialHeight;
        // Measured at the card's own width, or unbounded before its first layout, at any height.
        final int width = cardView.getWidth();
        cardView.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: a card collapsed at 100 whose content measures 300 gives a change of 200. An
        // equal measurement gives 0, so nothing animates and expanded keeps its value.
        final int heightChange = cardView.getMeasuredHeight() - initialHeight;
        if (heightChange != 0) {
            animateHeight(initialHeight, heightChange, 1);
        }
    }

    /**
     * Gets the animation duration
     *
     * @return
     */
    public long getAnimDuration() {
        return animDuration;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The constructor inflated the layout as children of this view, so these lookups succeed
        // here and not earlier.
        refreshButton = findViewById(R.id.refresh);
        arrowButton = findViewById(R.id.arrow);
        titleView = findViewById(R.id.title);
        iconButton = findViewById(R.id.icon);
        // The XML title is used only when non-empty, and the icon button is made visible only when
        // an icon was given.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (icon != null) {
            iconButton.setVisibility(VISIBLE);
            iconButton.setBackground(icon);
        }
        cardView = findViewById(R.id.card);
        // The inner layout is inflated before the container is looked up below.
        if (innerLayoutRes != -1)
            setInnerView(innerLayoutRes);
        viewContainer = findViewById(R.id.viewContainer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This converts 4 dp to pixels, e.g. density 2.0 gives 8 px of elevation.
            float px = 4 * getContext().getResources().getDisplayMetrics().density;
            setElevation(px);
        }
        if (expandOnInit) { // Expand without animation
            // The duration is saved and restored so that only this first expand runs with zero
            // length. The zero-length animation still passes through its final frame, which clears
            // the flags and calls the listener if one is set.
            long duration = animDuration;
            setAnimDuration(0);
            expand();
            setAnimDuration(duration);
        }
        // Both the card and the arrow toggle. Without expandOnClick neither gets a listener here,
        // and expand() has to be called from outside.
        if (clickToExpand) {
            cardView.setOnClickListener(toggleListener);
            arrowButton.setOnClickListener(toggleListener);
        }
        if (showRefresh) {
            refreshButton.setVisibility(VISIBLE);
        } else {
            refreshButton.setVisibility(GONE);
        }
        // This installs the default refresh listener, which setOnRefreshClickListener replaces.
        refreshButton.setOnClickListener(refreshListener);
    }

    /**
     * Sets the animation duration
     *
     * @param duration
     */
    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    /**
     * Sets the icon drawable object
     *
     * @param drawable
     */
    public void setIcon(Drawable drawable) {
        // Before onFinishInflate has found the icon button, the call does nothing and the drawable
        // is not stored.
        if (iconButton != null) {
            iconButton.setBackground(drawable);
            icon = drawable;
        }
    }

    /**
     * Sets the inner view
     *
     * @param resId The layout resource to inflate.
     */
    public void setInnerView(int resId) {
        ViewStub stub = findViewById(R.id.viewStub);
        stub.setLayoutResource(resId);
        // ViewStub.inflate swaps the stub for the inflated layout in the hierarchy and returns
        // that layout's root.
        innerView = stub.inflate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Once the arrow exists, it gets the same listener as the card itself, which replaces any
        // toggleListener set on it.
        if (arrowButton != null)
            arrowButton.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    /**
     * Sets a listener for expand/collapse events
     *
     * @param listener
     */
    public void setOnExpandedListener(OnExpandedListener listener) {
        expandedListener = listener;
    }

    public OnClickListener refreshListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Sets the refresh button clickListener
     *
     * @param l
     */
    public void setOnRefreshClickListener(OnClickListener l) {
        // refreshButton is null until onFinishInflate runs, so this must be called after
        // inflation.
        refreshButton.setOnClickListener(l);
    }

    /**
     * Sets the title
     *
     * @param string
     */
    public void setTitle(String string) {
        // Before onFinishInflate this is ignored, and the XML title applied there is shown
        // instead.
        if (titleView != null)
            titleView.setText(string);
    }

    /**
     * Set the title
     *
     * @param resId
     */
    public void setTitle(int resId) {
        if (titleView != null)
            titleView.setText(resId);
    }

    /**
     * Sets the icon from resources
     */
    public void setIcon(int resId) {
        if (iconButton != null) {
            icon = ContextCompat.getDrawable(getContext(), resId);
            iconButton.setBackground(icon);
        }
    }
}
