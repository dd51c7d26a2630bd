package app.routerlink.ui.tasks;

import com.telvefen.routerlink.activity.RouterSetupActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Listener bound to one PasswordDialog, fixed at construction.
 */
public final class ChipSelectListener implements ChipGroup.OnCheckedChangeListener {
    public final RouterSetupActivity.PasswordDialog dialog;

    public ChipSelectListener(RouterSetupActivity.PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // A checked chip narrows the list to the brands starting with its text; none checked shows all.
        Chip chip = group.findViewById(checkedId);
        this.dialog.filter.filter(chip != null ? chip.getText() : null);
    }
}
