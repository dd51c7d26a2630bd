package com.telvefen.routerlink.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import compat.PopupIconHelper;

import ui.AddPlanClickListener;
import ui.DatePickedListener;
import ui.DialogCancelListener;
import ui.EmptyDateSetListener;
import ui.PlanTypeMenuListener;

import com.telvefen.routerlink.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.util.Calendar;

import androidx.appcompat.app.AlertDialog;

public class DataQuotaActivity extends AppCompatActivity {

    public TextInputLayout planTypeLayout;
    public TextInputEditText validityInput;
    public TextInputEditText expiryInput;
    public MaterialButton addPlanButton;
    public int selectedPlanType;

    /**
     * The date picker opens on today's date. The `type` value is passed unchanged to the OK
     * handler, which reads the chosen date.
     */
    public final void showDatePicker(Context context, String title, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        Calendar calendar = Calendar.getInstance();
        // This dialog is never shown itself. Only its DatePicker is placed inside the custom
        // dialog, so its own date-set listener has nothing to do.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new EmptyDateSetListener(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        builder.setView(datePickerDialog.getDatePicker());
        builder.setPositiveButton("OK", new DatePickedListener(this, datePickerDialog, calendar, context, type));
        builder.setOnCancelListener(new DialogCancelListener(this, 1));
        builder.create().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_quota);

        // Init UI elements
        MaterialCardView rootCardView = findViewById(R.id.rootCardView);
        planTypeLayout = findViewById(R.id.dataPlanType);
        validityInput = findViewById(R.id.dataPlanValidity);
        expiryInput = findViewById(R.id.dataPlanExpiry);
        addPlanButton = findViewById(R.id.addDataPlanBtn);

        addPlanButton.setOnClickListener(new AddPlanClickListener(this, 0));
        validityInput.setOnClickListener(new AddPlanClickListener(this, 1));
        expiryInput.setOnClickListener(new AddPlanClickListener(this, 2));
    }

    // Shows the plan type menu together with its icons
    @SuppressLint("DiscouragedPrivateApi")
    public void planTypePopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_plan_type, menu);

        // Only on API 25 and lower are the icons tinted here. Each item's condensed title must be
        // a color string such as "#FF0000", because parseColor throws on anything else.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            MenuItem[] menuItems = new MenuItem[menu.size()];

            // Populate menuItems array with items from menu
            for (int i = 0; i < menu.size(); i++) {
                menuItems[i] = menu.getItem(i);
            }

            for (MenuItem item: menuItems) {
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    // mutate() stops the tint from reaching other users of the same drawable
                    // resource.
                    drawable.mutate();
                    drawable.setColorFilter(Color.parseColor(String.valueOf(item.getTitleCondensed())), PorterDuff.Mode.SRC_IN);
                }
            }
        }

        // Set listener for click
        popup.setOnMenuItemClickListener(new PlanTypeMenuListener(this));

        // Below API 29 the popup has no public way to show icons, so the menu's
        // setOptionalIconsVisible method is called through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PopupIconHelper.forceShowIcon(popup);
        } else {
            // Make the internal MenuBuilder show its icons
            try {
                // The class-name check keeps the reflective call off any other Menu
                // implementation. If it fails, the popup still shows, just without icons.
                if ((menu != null) && menu.getClass().getSimpleName().equals("MenuBuilder")) {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
            } catch (Exception e) {
                // Fail quietly, optional icons in context menus are not a showstopper
            }
        }

        // Create and display popup
        popup.show();
    }
}
