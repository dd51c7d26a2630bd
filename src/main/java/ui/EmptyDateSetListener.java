/*
 * A date-set callback with an empty body: a date picked through this listener changes nothing, so
 * the picked value reaches the screen only through code that reads the picker itself.
 */
package ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date-set listener of the hidden DatePickerDialog whose picker the data plan dialog shows; that
 * dialog is never shown, so there is nothing to do.
 */
public final class EmptyDateSetListener implements DatePickerDialog.OnDateSetListener {

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    }
}
