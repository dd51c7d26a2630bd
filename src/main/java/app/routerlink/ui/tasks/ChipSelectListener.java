package app.routerlink.ui.tasks;

import com.telvefen.routerlink.activity.RouterSetupActivity;
import com.google.android.material.chip.ChipGroup;

/**
 * Listener bound to one PasswordDialog, fixed at construction.
 */
public final class ChipSelectListener implements ChipGroup.d_2 {
    public final RouterSetupActivity.PasswordDialog holder;

    public ChipSelectListener(RouterSetupActivity.PasswordDialog holder) {
        this.holder = holder;
    }
}
