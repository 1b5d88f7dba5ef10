/*
 * Custom View that redraws the whole chart in onDraw from fields set through the setters,
 * recomputing the plot area each time as the view size minus the four axis margins. Grid lines,
 * titles and axes are drawn first. Then each series is scaled so that minValue lands on the X axis
 * and maxValue on the top margin. Only setLineData calls invalidate, so the other setters take
 * effect at the next redraw. No series is drawn while lineData is null or the two bounds are
 * equal.
 */
package com.obvarex.android.drivingrecorder.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A line chart: background, border, X and Y axes, dashed horizontal (latitude) lines with the Y
 * titles, vertical (longitude) lines with the X titles, and one polyline per ChartLineData, its
 * values scaled between minValue (axis X) and maxValue (top of the axis area).
 */
public class MAChart extends View {
	/**
	 * Integer bounds of the value range; when they are equal the series are skipped, because the
	 * scaling divides by their difference.
	 */
	private int maxValue, minValue;
	private int backgroudColor = Color.WHITE, axisXColor = Color.BLACK, axisYColor = Color.BLACK,
			borderColor = Color.BLACK, longtitudeFontColor = Color.BLACK, latitudeFontColor = Color.BLACK,
			latitudeColor = Color.GRAY, longitudeColor = Color.GRAY;
	private int longtitudeFontSize = 12, latitudeFontSize = 12;
	/**
	 * Pixel distances from each view edge to the plot area; left at 0, the axes sit on the view
	 * border.
	 */
	private float axisMarginTop, axisMarginRight, axisMarginLeft, axisMarginBottom;
	private List<String> axisYTitles, axisXTitles;
	/**
	 * The number of X slots the series are spread over; the point spacing depends on this alone,
	 * not on each line's own length.
	 */
	private int maxPointNum;
	private boolean displayAxisXTitle, displayAxisYTitle, displayLatitude, displayLongitude;
	private List<ChartLineData> lineData;

	public MAChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 400 by 300 view with margins 40 left, 10 top, 10 right and 30 bottom, the plot
		// spans x 40 to 390 and y 10 to 270.
		float left = axisMarginLeft, top = axisMarginTop;
		float right = getWidth() - axisMarginRight, bottom = getHeight() - axisMarginBottom;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawColor(backgroudColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		// Width and height minus one keep the stroked border inside the view.
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);

		// horizontal dashed lines, one per Y title, bottom to top
		int yCount = axisYTitles == null ? 0 : axisYTitles.size();
		for (int i = 0; i < yCount; i++) {
			// Five titles on a plot from y 10 to 270 give lines at 270, 205, 140, 75 and 10; a
			// single title sits on the X axis, which avoids dividing by zero.
			float y = yCount == 1 ? bottom : bottom - i * (bottom - top) / (yCount - 1);
			if (displayLatitude) {
				// The copy keeps the stroke style and anti-aliasing, and the dash effect stays off
				// the shared paint used for the axes.
				Paint dash = new Paint(paint);
				dash.setColor(latitudeColor);
				dash.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));
				canvas.drawLine(left, y, right, y, dash);
			}
			if (displayAxisYTitle) {
				Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
				text.setColor(latitudeFontColor);
				text.setTextSize(latitudeFontSize);
				// Half the font size lowers the baseline so the title text centres on its line.
				canvas.drawText(axisYTitles.get(i), 0, y + latitudeFontSize / 2f, text);
			}
		}
		// vertical lines, one per X title, left to right
		int xCount = axisXTitles == null ? 0 : axisXTitles.size();
		for (int i = 0; i < xCount; i++) {
			// Same spacing rule as the Y lines, measured from left to right.
			float x = xCount == 1 ? left : left + i * (right - left) / (xCount - 1);
			if (displayLongitude) {
				Paint line = new Paint(paint);
				line.setColor(longitudeColor);
				canvas.drawLine(x, top, x, bottom, line);
			}
			if (displayAxisXTitle) {
				Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
				text.setColor(longtitudeFontColor);
				text.setTextSize(longtitudeFontSize);
				// Each X title starts at its line, one font size below the X axis, inside the
				// bottom margin.
				canvas.drawText(axisXTitles.get(i), x, bottom + longtitudeFontSize, text);
			}
		}
		// The axes are drawn after the grid so they cover the grid lines at the edges.
		paint.setColor(axisXColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setColor(axisYColor);
		canvas.drawLine(left, top, left, bottom, paint);

		if (lineData == null || maxValue == minValue) {
			return;
		}
		for (ChartLineData data : lineData) {
			if (data.values == null) {
				continue;
			}
			paint.setColor(data.color);
			paint.setStrokeWidth(2);
			// A 350 px plot with maxPointNum 8 gives a step of 50, so point i sits at left + 50 i;
			// with 1 or less, every point stacks on the Y axis.
			float step = maxPointNum > 1 ? (right - left) / (maxPointNum - 1) : 0;
			float lastX = 0, lastY = 0;
			for (int i = 0; i < data.values.size(); i++) {
				float x = left + i * step;
				// With minValue 0, maxValue 100 and a plot from 10 to 270, value 25 gives 270 - 25
				// * 260 / 100 = 205; values outside the range are not clamped.
				float y = bottom - (data.values.get(i) - minValue) * (bottom - top) / (maxValue - minValue);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				} else {
					// The first point gets a small dot so a one-value line stays visible, and each
					// later point joins the one before.
					canvas.drawCircle(x, y, 2, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setBackgroudColor(int color) {
		this.backgroudColor = color;
	}

	public void setAxisXColor(int color) {
		this.axisXColor = color;
	}

	public void setAxisYColor(int color) {
		this.axisYColor = color;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	public void setLongtitudeFontColor(int color) {
		this.longtitudeFontColor = color;
	}

	public void setLatitudeFontColor(int color) {
		this.latitudeFontColor = color;
	}

	public void setLongtitudeFontSize(int size) {
		this.longtitudeFontSize = size;
	}

	public void setLatitudeFontSize(int size) {
		this.latitudeFontSize = size;
	}

	public void setLatitudeColor(int color) {
		this.latitudeColor = color;
	}

	public void setLongitudeColor(int color) {
		this.longitudeColor = color;
	}

	public void setAxisMarginTop(float margin) {
		this.axisMarginTop = margin;
	}

	public void setAxisMarginRight(float margin) {
		this.axisMarginRight = margin;
	}

	public void setAxisMarginLeft(float margin) {
		this.axisMarginLeft = margin;
	}

	public void setAxisMarginBottom(float margin) {
		this.axisMarginBottom = margin;
	}

	public void setAxisYTitles(List<String> titles) {
		this.axisYTitles = titles;
	}

	public void setAxisXTitles(List<String> titles) {
		this.axisXTitles = titles;
	}

	public void setMaxPointNum(int num) {
		this.maxPointNum = num;
	}

	public void setDisplayAxisXTitle(boolean display) {
		this.displayAxisXTitle = display;
	}

	public void setDisplayAxisYTitle(boolean display) {
		this.displayAxisYTitle = display;
	}

	public void setDisplayLatitude(boolean display) {
		this.displayLatitude = display;
	}

	public void setDisplayLongitude(boolean display) {
		this.displayLongitude = display;
	}

	public void setLineData(List<ChartLineData> lineData) {
		this.lineData = lineData;
		// The only setter that requests a redraw.
		invalidate();
	}
}
