/*
 * Click handler for a DatePickerDialog on the data quota screen. It reads year, month and day from
 * the dialog's picker and stamps them into the Calendar it was given. It then formats that
 * Calendar with the device's short date format and writes the text into one of two activity
 * fields, chosen by type.
 */
package ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import com.telvefen.routerlink.activity.DataQuotaActivity;

import java.util.Calendar;

/**
 * OK of the date dialog: writes the picked date to the validity field (type 0) or the expiry
 * field (type 1).
 */
public final class DatePickedListener implements DialogInterface.OnClickListener {
    public final DataQuotaActivity activity;
    public final DatePickerDialog datePickerDialog;
    public final Calendar calendar;
    public final Context context;
    public final int type;

    public DatePickedListener(DataQuotaActivity activity, DatePickerDialog datePickerDialog, Calendar calendar, Context context, int type) {
        this.activity = activity;
        this.datePickerDialog = datePickerDialog;
        this.calendar = calendar;
        this.context = context;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The three-argument Calendar.set changes only the date and keeps the time of day already
        // held. The Calendar the caller passed is itself changed, so the caller sees the picked
        // date afterwards.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        String date = DateFormat.getDateFormat(context).format(calendar.getTime());
        // Every type other than 0, not only 1, writes to the expiry field.
        if (type == 0) {
            activity.validityInput.setText(date);
        } else {
            activity.expiryInput.setText(date);
        }
    }
}
