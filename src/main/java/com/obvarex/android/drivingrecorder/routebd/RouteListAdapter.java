/*
 * BaseAdapter over route maps for MainActivity2's list. Each row is a routelist_item filled from
 * the routeName, beginTime, duration, distance and averageSpeed keys. The formatting helpers and
 * the yesterday, distance and speed labels all come from the activity, and positions serve as item
 * ids.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.List;
import java.util.Map;

// 我的轨迹列表：每行显示名称、开始时间、时长、距离和平均速度
final class RouteListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final MainActivity2 activity;
	/**
	 * Held by reference, so changes appear once the adapter is notified.
	 */
	private final List<Map> routes;

	RouteListAdapter(Context context, MainActivity2 activity, List<Map> routes) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.routes = routes;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; every text view is set below, so no value from an earlier
		// route survives.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.routelist_item, parent, false);
		// A missing beginTime, duration, distance or averageSpeed, or a value of another type,
		// throws while the row is built; distance 12500 becomes 12.5 before formatting and the
		// unit label.
		Map route = routes.get(position);
		// distance is stored in metres, duration in milliseconds
		((TextView) row.findViewById(R.id.tvRouteName)).setText((String) route.get("routeName"));
		((TextView) row.findViewById(R.id.tvRouteTime)).setText(
				RecorderUtils.formatSmartTime((Long) route.get("beginTime"), 16, true, activity.yesterdayLabel));
		((TextView) row.findViewById(R.id.tvRouteDuration)).setText(MainActivity2.formatDuration((Long) route.get("duration")));
		((TextView) row.findViewById(R.id.tvRouteDistance)).setText(
				activity.formatDistance((Float) route.get("distance") / 1000.0F) + activity.distanceUnitLabel);
		((TextView) row.findViewById(R.id.tvRouteSpeed)).setText(
				activity.formatSpeed((Float) route.get("averageSpeed")) + activity.speedUnitLabel);
		return row;
	}
}
