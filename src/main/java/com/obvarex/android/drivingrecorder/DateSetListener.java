/*
 * Copies the date chosen in a date picker into the edit activity's pick fields, then builds
 * year-month-day text from it and shows that in the date field.
 */
package com.obvarex.android.drivingrecorder;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final EditAccountActivity activity;
	
	DateSetListener(EditAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int years, int months, int days) {
    	//load date to edit field
    	activity.pickYear = years;
    	activity.pickMonth = months;
    	activity.pickDay = days;
	    // Months arrive zero-based, so one is added and single digits are zero-padded: months=2,
	    // days=5 gives Y-03-05, and months=9 gives 10.
	    activity.date=String.valueOf(years)+"-"+(months<9 ? "0"+(months+1) : (months+1))+"-"+(days<10 ? "0"+days : days);
	    activity.dateEdit.setText(activity.date);
    }
}
