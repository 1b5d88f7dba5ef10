/*
 * BaseAdapter over a list of maps read by their city and address keys, shown in the platform's
 * two-line list row. The list is held by reference, so changes to it appear once the adapter is
 * notified, and positions double as item ids.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of the saved addresses on the route planning screen: the city above the address.
 */
final class AddressListAdapter extends BaseAdapter {
	final RoutePlanningActivity activity;
	private final Context context;
	/**
	 * Raw Map entries; the values under city and address are cast to String, so another type there
	 * throws while the row is built.
	 */
	private final List<Map> addresses;

	AddressListAdapter(Context context, RoutePlanningActivity activity, List<Map> addresses) {
		this.context = context;
		this.activity = activity;
		this.addresses = addresses;
	}

	@Override
	public final int getCount() {
		return addresses.size();
	}

	@Override
	public final Object getItem(int i) {
		return addresses.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return (long)i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent) {
		// Recycled rows are reused as they are; both text views are overwritten below, so no old
		// values remain.
		if (view == null)
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		Map address = addresses.get(i);
		((TextView)view.findViewById(android.R.id.text1)).setText((String)address.get("city"));
		((TextView)view.findViewById(android.R.id.text2)).setText((String)address.get("address"));
		return view;
	}
}
