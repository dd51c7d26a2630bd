package compat;

import android.os.Build;
import android.widget.PopupMenu;

import androidx.annotation.RequiresApi;

/**
 * Shows the icons of a popup menu through the public call API 29 added.
 */
public final class PopupIconHelper {

    private PopupIconHelper() {
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static void forceShowIcon(PopupMenu popup) {
        popup.setForceShowIcon(true);
    }
}
