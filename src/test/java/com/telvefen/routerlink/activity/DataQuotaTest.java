package com.telvefen.routerlink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.telvefen.routerlink.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = IpHistoryTest.TestApp.class)
public class DataQuotaTest {
    private DataQuotaActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DataQuotaActivity.class).setup().get();
    }

    private void choosePlanType(int id) {
        activity.planTypeLayout.getEditText().performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    private void pickDate(android.view.View field) {
        field.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void choosesTypeAndDatesThenAddsThePlan() {
        choosePlanType(R.id.plan_monthly);
        assertEquals("Monthly", activity.planTypeLayout.getEditText().getText().toString());
        pickDate(activity.validityInput);
        pickDate(activity.expiryInput);
        String today = android.text.format.DateFormat.getDateFormat(activity).format(new Date());
        assertEquals(today, activity.validityInput.getText().toString());
        assertEquals(today, activity.expiryInput.getText().toString());

        activity.addPlanButton.performClick();
        assertEquals("Monthly", prefs().getString("dataPlanType", null));
        assertEquals(today, prefs().getString("dataPlanValidity", null));
        assertEquals(today, prefs().getString("dataPlanExpiry", null));
        assertEquals("Data plan added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldShowsErrorAndStoresNothing() {
        activity.addPlanButton.performClick();
        assertEquals("Choose a plan type", activity.planTypeLayout.getError().toString());
        assertEquals("Pick a date", activity.validityInput.getError().toString());
        assertEquals("Pick a date", activity.expiryInput.getError().toString());

        choosePlanType(R.id.plan_daily);
        pickDate(activity.validityInput);
        activity.addPlanButton.performClick();
        assertNull(activity.planTypeLayout.getError());
        assertNull(activity.validityInput.getError());
        assertEquals("Pick a date", activity.expiryInput.getError().toString());
        assertFalse(prefs().contains("dataPlanType"));
    }
}
