package com.telvefen.routerlink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Class needed for floating buttons to handle scrolling
public class ScrollingFABBehavior extends FloatingActionButton.Behavior {
    // Required constructor
    public ScrollingFABBehavior(final Context context, final AttributeSet attributeSet) {
        // The two-argument constructor lets a layout file name this behavior, which is created by
        // reflection with exactly these parameter types.
        super();
    }

    @Override
    public final boolean q(final View child) {
        return true;
    }

    @Override
    public final boolean b(final View child, final View dependency) {
        // Ties the button to a RecyclerView sibling only; other views are ignored as dependencies.
        return (dependency instanceof RecyclerView);
    }

    @Override
    public final void l(final View child, final int dyConsumed) {
        FloatingActionButton button = (FloatingActionButton) child;
        // The visibility checks stop a hide or show from starting again while the button is
        // already in that state. A scroll of zero changes nothing.
        if ((dyConsumed > 0) && (button.getVisibility() == View.VISIBLE)) {
            // When scrolling down, hide visible floating button
            button.g(null, true);
        } else if ((dyConsumed < 0) && (button.getVisibility() != View.VISIBLE)) {
            // When scrolling up, show hidden floating button
            button.m(null, true);
        }
    }
}
