// Small replacement for the spinner date picker library (com.tsongkha.spinnerdatepicker): hands on to Android's
// own DatePickerDialog, which shows the default date and reports the chosen one (month zero-based).
package com.tsongkha.spinnerdatepicker;

import android.app.DatePickerDialog;
import android.content.Context;

public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    /** Android's dialog keeps its own look: the spinner theme, title and day-spinner choices are not applied. */
    public SpinnerDatePickerDialogBuilder spinnerTheme(int themeResId) {
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        // Returns Android's own DatePickerDialog and listener type, while the library builds its
        // own spinner dialog class with its own listener.
        return new DatePickerDialog(context, callback, year, monthOfYear, dayOfMonth);
    }
}
