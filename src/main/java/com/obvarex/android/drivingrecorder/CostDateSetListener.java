/*
 * Receives the date chosen in a DatePickerDialog, copies year, month and day into AccountFragment
 * fields, then builds the display text and writes it into the cost date input.
 */
package com.obvarex.android.drivingrecorder;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date and writes it to the input as year-month-day.
 */
final class CostDateSetListener implements DatePickerDialog.OnDateSetListener {

	final AccountFragment activity;
	
	CostDateSetListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onDateSet(DatePicker view, int year, int month,	int day) {
		activity.dateYear = year;
		// The picker month is 0-based. It is kept raw here and shown plus one below.
		activity.dateMonth = month;
		activity.dateDay = day;
		
		// Month and day are padded to two digits: month index 8 shows 09, and index 9 shows 10
		// with no padding.
		activity.costDateText = year + "-" + (month < 9 ? "0" + (month + 1) : month + 1) + "-"
				+ (day < 10 ? "0" + day : day);
		// costDateText is stored before the input is set, so the fragment keeps the same string
		// the user sees.
		activity.costDateInput.setText(activity.costDateText);
	}

}
