/*
 * Extends LinearLayoutManager. The overridden p0 accepts only measure specs whose modes are both
 * EXACTLY, and rejects any other combination with an exception before the superclass sees them. o1
 * forwards its argument unchanged. The constructor passes 0 to the superclass.
 */
package com.telvefen.routerlink.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.c1;
import androidx.recyclerview.widget.i1_2;

public class MyLinearLayoutManager extends LinearLayoutManager {
    @Override
    public void p0(c1 recycler, i1_2 state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // The sizes are read and the results discarded. Only the modes decide the outcome.
        View.MeasureSpec.getSize(widthSpec);
        View.MeasureSpec.getSize(heightSpec);
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Only exact measure specs are supported
        if (!widthExact || !heightExact) {
            // Throwing null raises a NullPointerException, so measurement stops here for AT_MOST
            // or UNSPECIFIED specs.
            throw null;
        }
        // Both specs are EXACTLY here and are passed on unchanged.
        super.p0(recycler, state, widthSpec, heightSpec);
    }


    @Override
    public void o1(int state) {
        super.o1(state);
    }

    protected MyLinearLayoutManager() {
        super(0);
    }
}
