/*
 * Reads one route from the starting intent and shows its speeds as a single red line chart.
 * onCreate fills the title from the route name and average speed, opens DatabaseAdapter and calls
 * loadSpeeds, which fills speeds and five x-axis time labels from querySpeeds. drawChart then
 * scales the y axis to the fastest speed and hands the line and labels to the chart view. With no
 * stored speeds only a toast is shown, and the database stays open until onDestroy.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.chart.ChartLineData;
import com.obvarex.android.drivingrecorder.chart.MAChart;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed chart of one route: the stored position speeds (km/h) between the route's begin and end
 * time, drawn in time order, with the route name and average speed as the title.
 */
public class SpeedChartActivity extends android.support.v7.app.AppCompatActivity {
	private MAChart chartView;
	private DatabaseAdapter database;
	private String routeName;
	private float routeSpeed;
	private long[] routeTime;
	List<Float> speeds;
	List<String> timeLabels;

	private void loadSpeeds() {
		speeds = new ArrayList<Float>();
		List<Long> times = new ArrayList<Long>();
		// Column 0 is read as the speed and column 1 as its time; a null cursor leaves both lists
		// empty.
		Cursor cursor = database.querySpeeds(routeTime[0], routeTime[1]);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				speeds.add(cursor.getFloat(0));
				times.add(cursor.getLong(1));
			}
			cursor.close();
		}
		// Five time labels spread evenly from the first to the last position.
		timeLabels = new ArrayList<String>();
		// Index i*(n-1)/4 picks the first, quarter, middle, three-quarter and last positions: with
		// 9 positions it reads 0, 2, 4, 6, 8. With one position all five labels repeat it, and
		// with none no label is added.
		for (int i = 0; i < 5 && times.size() > 0; i++) {
			long time = times.get(i * (times.size() - 1) / 4);
			// substring(11) drops the first eleven characters of the formatted time.
			timeLabels.add(RecorderUtils.formatSmartTime(time, 16, false, "").substring(11));
		}
	}

	private void drawChart() {
		float maxSpeed = 0;
		for (float speed : speeds) {
			if (speed > maxSpeed)
				maxSpeed = speed;
		}
		// Y labels every tenth of a round top value, 0 at the bottom.
		int top = ((int) (maxSpeed / 10) + 1) * 10;
		List<String> speedLabels = new ArrayList<String>();
		// top is always a multiple of 10 above maxSpeed, so the step top/10 is exact and there are
		// always 11 labels: maxSpeed 57.3 gives top 60 and labels 0, 6, ..., 60, while exactly 60
		// gives top 70.
		for (int label = 0; label <= top; label += top / 10) {
			speedLabels.add(String.valueOf(label));
		}
		ChartLineData lineData = new ChartLineData();
		lineData.title = "Speed";
		lineData.color = Color.RED;
		lineData.values = speeds;
		List<ChartLineData> canvasLines = new ArrayList<ChartLineData>();
		canvasLines.add(lineData);

		// The y range runs from the first label, 0, to the last, top.
		chartView.setMaxValue(top);
		chartView.setMinValue(0);
		chartView.setBackgroudColor(Color.WHITE);
		chartView.setAxisXColor(Color.BLACK);
		chartView.setAxisYColor(Color.BLACK);
		chartView.setBorderColor(Color.BLACK);
		chartView.setLongtitudeFontColor(Color.BLACK);
		chartView.setLatitudeFontColor(Color.BLACK);
		chartView.setAxisMarginTop(6);
		chartView.setAxisMarginRight(6);
		chartView.setAxisMarginLeft(32);
		chartView.setAxisMarginBottom(16);
		chartView.setAxisYTitles(speedLabels);
		chartView.setAxisXTitles(timeLabels);
		chartView.setLongtitudeFontSize(12);
		chartView.setLatitudeFontSize(14);
		chartView.setLatitudeColor(Color.GRAY);
		chartView.setLongitudeColor(Color.GRAY);
		chartView.setMaxPointNum(speeds.size());
		chartView.setDisplayAxisXTitle(true);
		chartView.setDisplayAxisYTitle(true);
		chartView.setDisplayLatitude(true);
		chartView.setDisplayLongitude(true);
		chartView.setLineData(canvasLines);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_chart);

		routeName = getIntent().getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
		routeSpeed = getIntent().getFloatExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeSpeed", 0);
		routeTime = getIntent().getLongArrayExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeTime");
		((TextView) findViewById(R.id.tvChartTitle)).setText(routeName + "  " + getString(R.string.average)
				+ " " + String.format("%.1f", routeSpeed) + " km/h");
		chartView = (MAChart) findViewById(R.id.machart);

		database = new DatabaseAdapter(this);
		// Tables are initialised before loadSpeeds queries them.
		database.initTables();
		loadSpeeds();
		// An empty result skips drawChart, so no scale or labels are computed from no data.
		if (speeds.size() == 0) {
			ToastHelper.showResource(this, R.string.no_speed);
		} else {
			drawChart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// database is null only if onCreate stopped before creating it.
		if (database != null)
			database.close();
	}
}
