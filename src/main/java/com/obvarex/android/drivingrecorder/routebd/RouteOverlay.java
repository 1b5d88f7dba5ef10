/*
 * Owns the Baidu map overlays of one route: a polyline, a start marker and a list of arrow
 * markers, each tracked so it can be removed before redrawing. Points are either replaced together
 * and drawn by drawRoute, or grown one at a time by addPoint and trimmed by removeLastPoints.
 * Arrows are independent of the line: drawArrows builds them from arrowPoints and clearArrows
 * removes them. Each arrow marker carries a bundle with its time, a title and the type arrow.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one route on a Baidu map: the line through its points, a marker at its start and, for a
 * stored route, direction arrows at its sampled positions (icon bearing / 10, with the speed as the
 * arrow's title). The recording screen and video playback each keep their own instances.
 */
public final class RouteOverlay {
	public BaiduMap baiduMap;
	/**
	 * Also created by addPoint for the first point; removeLine removes it, so resetLine and
	 * drawRoute drop it too.
	 */
	public Marker startMarker; // 起点标记（回放时为当前位置箭头）
	// 箭头图标，按方向每10度一个
	public int[] arrowIcons = {
			R.drawable.arrow_00, R.drawable.arrow_01, R.drawable.arrow_02, R.drawable.arrow_03, R.drawable.arrow_04,
			R.drawable.arrow_05, R.drawable.arrow_06, R.drawable.arrow_07, R.drawable.arrow_08, R.drawable.arrow_09,
			R.drawable.arrow_10, R.drawable.arrow_11, R.drawable.arrow_12, R.drawable.arrow_13, R.drawable.arrow_14,
			R.drawable.arrow_15, R.drawable.arrow_16, R.drawable.arrow_17, R.drawable.arrow_18, R.drawable.arrow_19,
			R.drawable.arrow_20, R.drawable.arrow_21, R.drawable.arrow_22, R.drawable.arrow_23, R.drawable.arrow_24,
			R.drawable.arrow_25, R.drawable.arrow_26, R.drawable.arrow_27, R.drawable.arrow_28, R.drawable.arrow_29,
			R.drawable.arrow_30, R.drawable.arrow_31, R.drawable.arrow_32, R.drawable.arrow_33, R.drawable.arrow_34,
			R.drawable.arrow_35, };
	/**
	 * Public and replaceable: a caller may assign a new list and then call drawRoute.
	 */
	public List<LatLng> points = new ArrayList<>(); // 轨迹线的点
	/**
	 * Read only by drawArrows; when null, no arrows are drawn.
	 */
	public ArrayList<RoutePoint> arrowPoints; // 画箭头的点
	public String label = ""; // 箭头时间中“昨天”的字样
	public float scale = 1.0f; // 速度换算系数（相对km/h）
	public String speedUnit = "km/h"; // 速度单位

	private final int lineColor = 0xcc0000ff;
	private int lineWidth = 5;
	private Polyline line;
	/**
	 * Every arrow added to the map is kept here, so clearArrows removes exactly those markers.
	 */
	private final List<Marker> arrowMarkers = new ArrayList<>();

	public RouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	// 重新开始一条线：去掉已画的线和起点，点保留，宽度用新的
	public void resetLine(int width) {
		// Only the width is stored; nothing is drawn until addPoint reaches two points or
		// drawRoute runs.
		lineWidth = width;
		removeLine();
	}

	public void setLineWidth(int width) {
		lineWidth = width;
		// With no line yet, the width waits for the next drawLine; an existing line is rebuilt
		// because its width is fixed when it is created.
		if (line != null) {
			drawLine();
		}
	}

	// 按points画整条轨迹
	public void drawRoute() {
		// Starting with removeLine means repeated calls never leave a duplicate line or marker.
		removeLine();
		if (points == null || points.isEmpty()) {
			return;
		}
		startMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_start)));
		// A single point gets the start marker but no line, since drawLine needs two points.
		drawLine();
	}

	// 清除轨迹线、起点和点
	public void clearRoute() {
		removeLine();
		// A fresh list rather than clear(), so a list passed in earlier by a caller is not
		// emptied.
		points = new ArrayList<>();
	}

	// 在arrowPoints各点画方向箭头
	public void drawArrows() {
		clearArrows();
		if (arrowPoints == null) {
			return;
		}
		for (RoutePoint p : arrowPoints) {
			// The icon index is the bearing divided by 10 and truncated, so bearing 87.5 picks
			// arrowIcons[8].
			Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(new LatLng(p.lat, p.lng))
					.icon(BitmapDescriptorFactory.fromResource(arrowIcons[(int) p.bearing / 10])).anchor(0.5f, 0.5f));
			Bundle bundle = new Bundle();
			bundle.putLong("bundle_overlay_maketime", p.positionTime);
			// The title joins the time text and the speed, scaled into the chosen unit and rounded
			// to one decimal: speed 20 with scale 0.621 gives 12.4.
			bundle.putString("bundle_marker_title", RecorderUtils.formatSmartTime(p.positionTime, 19, true, label) + "  "
					+ RecorderUtils.formatDecimal(p.speed * scale, 1) + speedUnit);
			bundle.putString("bundle_marker_type", "arrow");
			marker.setExtraInfo(bundle);
			arrowMarkers.add(marker);
		}
	}

	public void clearArrows() {
		for (Marker marker : arrowMarkers) {
			marker.remove();
		}
		arrowMarkers.clear();
	}

	// 追加一个点并延长轨迹线
	public void addPoint(double lat, double lng) {
		if (points == null) {
			points = new ArrayList<>();
		}
		points.add(new LatLng(lat, lng));
		// The marker is added only for the first point and only if none exists, so a marker from
		// drawRoute is not doubled.
		if (points.size() == 1 && startMarker == null) {
			startMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_start)));
		}
		// From the second point on, an existing polyline just receives the grown list; otherwise
		// drawLine creates it.
		if (points.size() >= 2) {
			if (line != null) {
				line.setPoints(points);
			} else {
				drawLine();
			}
		}
	}

	// 去掉最后count个点（回放往回拖时）
	public void removeLastPoints(int count) {
		if (points == null) {
			return;
		}
		for (int i = 0; i < count && !points.isEmpty(); i++) {
			points.remove(points.size() - 1);
		}
		// The line is always rebuilt and disappears once fewer than two points remain, while the
		// start marker stays.
		drawLine();
	}

	private void drawLine() {
		if (line != null) {
			line.remove();
			line = null;
		}
		if (points != null && points.size() >= 2) {
			// The width is read only here, at build time, which is why setLineWidth must rebuild
			// the line.
			line = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(points).width(lineWidth).color(lineColor));
		}
	}

	/**
	 * Removes the line and the start marker but keeps the points and the arrows.
	 */
	private void removeLine() {
		if (line != null) {
			line.remove();
			line = null;
		}
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}
	}
}
