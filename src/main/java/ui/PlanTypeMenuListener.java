/*
 * Popup menu click handler. The clicked item's id becomes the activity's selected plan type and
 * its title fills the plan-type text field. Any earlier validation error on that field is cleared.
 */
package ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.telvefen.routerlink.activity.DataQuotaActivity;

/**
 * Keeps the plan type picked from the menu and shows it in the plan-type field.
 */
public final class PlanTypeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final DataQuotaActivity activity;

    public PlanTypeMenuListener(DataQuotaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.selectedPlanType = item.getItemId();
        activity.planTypeLayout.getEditText().setText(item.getTitle());
        activity.planTypeLayout.setError(null);
        // Returning true marks the click as consumed.
        return true;
    }
}
