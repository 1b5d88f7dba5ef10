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
	
	public final void onDateSet(DatePicker arg0, int arg1, int arg2,	int arg3) {
		activity.dateYear = arg1;
		// The picker month is 0-based. It is kept raw here and shown plus one below.
		activity.dateMonth = arg2;
		activity.dateDay = arg3;
		
		// Month and day are padded to two digits: month index 8 shows 09, and index 9 shows 10
		// with no padding.
		activity.costDateText = (new StringBuilder(String.valueOf(arg1))).append("-").append(
				arg2 < 9 ? "0" + (arg2 + 1) : Integer.valueOf(arg2 + 1)).append(
				"-").append(arg3 < 10 ? "0" + arg3 : Integer.valueOf(arg3)).toString();
		activity.costDateInput.setText(activity.costDateText);
	}

}
