/*
 * Reconfigures the expense entry form when a cost kind is picked. It stores the index, shows the
 * matching input panel, labels the place field and moves focus to the first field to fill. Saving
 * is enabled only when that kind's value exceeds 1.00.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.AdapterView;

final class KindSelectedListener implements
	AdapterView.OnItemSelectedListener {

	final AccountFragment activity;
	
	KindSelectedListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    activity.accountKindIndex = arg2;
	    // Restore the default rows first, because an earlier pick such as kind 7 or 8 may have
	    // hidden them; each case below then hides only what it does not need.
	    activity.odometerLayout.setVisibility(View.VISIBLE);
	    activity.placeLayout1.setVisibility(View.VISIBLE);
	    activity.placeLayout2.setVisibility(View.GONE);
	    // Indices outside 0 to 10 keep these defaults and leave the panel and the save button
	    // unchanged.
	    switch(arg2)
	    {
	    	// Fuel keeps the odometer row and focuses unit price; a petrolQuantity of exactly 1.00
	    	// still leaves save disabled.
	    	case 0: // 加油
	    		AccountFragment.showPanel(activity, activity.item12Layout);
	    		activity.placeLabelView.setText(R.string.oilStation);
	    		activity.unitPriceInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.petrolQuantity > 1.00f);
	    		break;
	    	// Parking, washing and the kinds below use the single-amount panel with no odometer;
	    	// an amount of 0.50 leaves save disabled.
	    	case 1:	// 停车
	    		AccountFragment.showPanel(activity, activity.item11Layout);
	    		activity.placeLabelView.setText(R.string.park);
	    		activity.odometerLayout.setVisibility(View.GONE);
	    		activity.accountInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.accountAmount > 1.00f);
	    		break;
	    	case 2: // 洗车
	    		AccountFragment.showPanel(activity, activity.item11Layout);
	    		activity.placeLabelView.setText(R.string.washPlace);
	    		activity.odometerLayout.setVisibility(View.GONE);
	    		activity.accountInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.accountAmount > 1.00f);
	    		break;
	    	// Kinds 3, 9 and 10 share the generic place label.
	    	case 9:
			case 10:
			case 3:
	    		AccountFragment.showPanel(activity, activity.item11Layout);
	    		activity.placeLabelView.setText(R.string.place);
	    		activity.odometerLayout.setVisibility(View.GONE);
	    		activity.accountInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.accountAmount > 1.00f);
	    		break;
	    	case 6: // 年检年审
	    		AccountFragment.showPanel(activity, activity.item11Layout);
	    		activity.placeLabelView.setText(R.string.njdw);
	    		activity.odometerLayout.setVisibility(View.GONE);
	    		activity.accountInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.accountAmount > 1.00f);
	    		break;
	    	// Kinds 5 and 4 share one panel and differ only in the item hint; both keep the
	    	// odometer row and gate saving on serviceTotalValue.
	    	case 5:
	    		activity.itemHintView.setText(R.string.serviceItem);
	    		AccountFragment.showPanel(activity, activity.item13Layout);
	    		activity.placeLabelView.setText(R.string.serviceShop);
	    		activity.serviceItemInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.serviceTotalValue > 1.00f);
	    		break;
	    	case 4:
	    		activity.itemHintView.setText(R.string.maintenanceItem);
	    		AccountFragment.showPanel(activity, activity.item13Layout);
	    		activity.placeLabelView.setText(R.string.serviceShop);
	    		activity.serviceItemInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.serviceTotalValue > 1.00f);
	    		break;
	    	// Kinds 7 and 8 hide the odometer and both place rows and gate saving on
	    	// insuranceChargeValue.
	    	case 7:
			case 8:
	    		AccountFragment.showPanel(activity, activity.item14Layout);
	    		activity.odometerLayout.setVisibility(View.GONE);
	    		activity.placeLayout1.setVisibility(View.GONE);
	    		activity.placeLayout2.setVisibility(View.GONE);
	    		activity.insuranceCompanyInput.requestFocus();
	    		activity.saveButton.setEnabled(activity.insuranceChargeValue > 1.00f);
	    		break;
	    }
	}
	
	/**
	 * Leaves the form as it was.
	 */
	public final void onNothingSelected(AdapterView<?> arg0) {
	}

}
