package ui;

import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.telvefen.routerlink.R;
import com.telvefen.routerlink.activity.DataQuotaActivity;

import app.common.util.ui.helpers.Messages;

/**
 * The data plan screen's clicks, by `which`: 0 the add button, 1 the validity field, 2 the expiry
 * field (these open the date dialog).
 */
public final class AddPlanClickListener implements View.OnClickListener {
    public final DataQuotaActivity activity;
    public final int which;

    public AddPlanClickListener(DataQuotaActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public final void onClick(View view) {
        if (which == 1) {
            activity.showDatePicker(activity, activity.getString(R.string.data_plan_validity), 0);
        } else if (which == 2) {
            activity.showDatePicker(activity, activity.getString(R.string.data_plan_expiry), 1);
        } else {
            addPlan();
        }
    }

    // Stores the plan only when the type and both dates are filled; each empty one shows an error.
    private void addPlan() {
        String planType = activity.planTypeLayout.getEditText().getText().toString();
        String validity = activity.validityInput.getText().toString();
        String expiry = activity.expiryInput.getText().toString();
        boolean filled = true;
        if (activity.selectedPlanType == 0) {
            activity.planTypeLayout.setError(activity.getString(R.string.error_plan_type));
            filled = false;
        }
        filled &= checkFilled(activity.validityInput, validity);
        filled &= checkFilled(activity.expiryInput, expiry);
        if (!filled) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("dataPlanType", planType)
                .putString("dataPlanValidity", validity)
                .putString("dataPlanExpiry", expiry)
                .apply();
        Messages.showMessage(activity, activity.getString(R.string.data_plan_added));
    }

    private boolean checkFilled(EditText field, String text) {
        field.setError(text.isEmpty() ? activity.getString(R.string.error_plan_date) : null);
        return !text.isEmpty();
    }
}
