package app.routerlink.ui.tasks;

import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.RecentActivity;

/**
 * Toggles a router card between collapsed (GONE) and expanded. The arrow icon matches the state.
 */
public final class ExpandToggleListener implements View.OnClickListener {
    public final RecentActivity.RouterAdapter.RouterViewHolder holder;
    @Override
    public final void onClick(View v) {
        // Only GONE expands. VISIBLE or INVISIBLE collapses.
        if (this.holder.expandableView.getVisibility() == View.GONE) {
            // The transition must begin before the visibility change, or the change is applied
            // without animation.
            TransitionManager.beginDelayedTransition(this.holder.cardView, new AutoTransition());
            this.holder.expandableView.setVisibility(View.VISIBLE);
            this.holder.dropDownIcon.setBackgroundResource(R.drawable.ic_arrow_up);
        }
        else {
            TransitionManager.beginDelayedTransition(this.holder.cardView, new AutoTransition());
            this.holder.expandableView.setVisibility(View.GONE);
            this.holder.dropDownIcon.setBackgroundResource(R.drawable.ic_dropmenu);
        }
    }
    public ExpandToggleListener(RecentActivity.RouterAdapter.RouterViewHolder holder) {
        this.holder = holder;
    }
}
