/*
 * Shows fuel unit prices from the database as a date and price list or as a line chart, switched
 * with the list and stat buttons. onResume and the stat button both call drawChart, which first
 * runs loadFuelData to rebuild prices, dates and y-axis labels and then sets up the MAChart only
 * when prices exist. loadFuelData also fills the list, so the list gets its data as a side effect
 * of drawing. With no records the chart is hidden and a noData toast shows. One interstitial ad is
 * requested in onCreate.
 */
package com.obvarex.android.drivingrecorder;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.chart.ChartLineData;
import com.obvarex.android.drivingrecorder.chart.MAChart;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FuelStatActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener{
	private MAChart chartView;
	private LinearLayout listLayout;
	private LinearLayout chartLayout;
	private TextView chartTitle;
	private Button listButton;
	private Button statButton;
	/**
	 * prices and dates are filled in step, so prices[i] and dates[i] come from the same record;
	 * axisLabels holds the y-axis texts.
	 */
	private ArrayList prices,dates,axisLabels;
	private float maxPrice,minPrice;
	private Resources resources;
	private DatabaseAdapter database;
	private List records;
	
	/**
	 * Looks up the chart again and reloads all data on every call, so each draw reflects the
	 * current database.
	 */
	private void drawChart(){
		chartView = (MAChart)findViewById(R.id.machart);
		List<ChartLineData> canvasLines = new ArrayList<ChartLineData>();
		loadFuelData();
        //defining varibales and parameter for chart         
		if(prices.size()!=0){  
			// The axis runs from the truncated minimum to the truncated maximum plus 1; for prices
			// 6.8 to 7.35 that is 6 to 8, matching the labels built in loadFuelData.
			chartView.setMaxValue((int)(maxPrice+1));//最大的座标值
			chartView.setMinValue((int)minPrice);//最小的座标值
			        
			ChartLineData lineData = new ChartLineData();
			lineData.title="FuelUnitPrice";
			lineData.color=Color.RED;
			lineData.values = prices;
			canvasLines.add(lineData); 	  
		     
			chartView.setBackgroudColor(Color.WHITE); //背景颜色
			chartView.setAxisXColor(Color.BLACK);		 //座标轴颜色
			chartView.setAxisYColor(Color.BLACK);		
			chartView.setBorderColor(Color.BLACK);	 //边框颜色
			chartView.setLongtitudeFontColor(Color.BLACK); //经度字体颜色
			chartView.setLatitudeFontColor(Color.BLACK);   //纬度字体颜色
			chartView.setAxisMarginTop(6);//最上面的空余数据
			chartView.setAxisMarginRight(6);//最右侧的空余数据
			chartView.setAxisMarginLeft(32);//最左侧的空余数据
			chartView.setAxisMarginBottom(16);//最下面的空余数据		
			chartView.setAxisYTitles(axisLabels);//纵坐标轴文字集合
			chartView.setAxisXTitles(dates);//横坐标轴文字集合		
			chartView.setLongtitudeFontSize(12);//经度字体的大小
			chartView.setLatitudeFontSize(14);//纬度字体的大小	
			chartView.setLatitudeColor(Color.GRAY);		
			chartView.setLongitudeColor(Color.GRAY);
			// One x-axis slot per date, so every record gets its own point.
			chartView.setMaxPointNum(dates.size());//横坐标的分度值
			chartView.setDisplayAxisXTitle(true);//显示横坐标轴文字
			chartView.setDisplayAxisYTitle(true);//显示纵坐标轴文字
			chartView.setDisplayLatitude(true);//显示网格
			chartView.setDisplayLongitude(true);//显示网格
			chartView.setLineData(canvasLines);	
		}		
	}
	private void loadFuelData(){
		prices = new ArrayList();
		dates = new ArrayList();
		axisLabels = new ArrayList();
		records = database.getFuelCostList();
		// Only non-empty data makes the chart visible and sets its title.
		if(records.size() != 0){
			chartLayout.setVisibility(View.VISIBLE);
			chartTitle.setText(resources.getString(R.string.fuelPriceGraph));
			maxPrice = 0;
			// maxPrice starts at 0 and minPrice at 1000, so the first price below 1000 becomes the
			// minimum and any positive price raises the maximum.
			minPrice = 1000;
			for(int i = 0 ; i < records.size() ; i++){
				Map map = (Map)records.get(i);
				// The r2 value must be stored as a Float, or the cast fails.
				float price = (Float)map.get("r2");//unit price
				if(price > maxPrice){
					maxPrice = price;
				}
				if(price < minPrice){
					minPrice = price;
				}
				prices.add(price);
				dates.add((String)map.get("date"));
			}
			// the same records as a list of date and unit price, shown by btnList
			((ListView)findViewById(R.id.lvFuelPrice)).setAdapter(new SimpleAdapter(this, records,
					android.R.layout.simple_list_item_2, new String[]{"date","r2"}, new int[]{android.R.id.text1, android.R.id.text2}));
			
			// These bounds must match the setMinValue and setMaxValue calls in drawChart so the
			// labels line up with the plotted range.
			int min=(int) minPrice, max=(int) (maxPrice + 1);//在图坐标y轴上显示的初始和终止值
			Log.i("DrivingRecorder", "min="+min+",max="+max);
			for (float aLabel = min; aLabel <= max; aLabel += 0.1F) {
				// Rounding to one decimal hides the error that builds up from adding 0.1F again
				// and again; bounds 6 and 8 yield labels 6.0, 6.1 and so on up to about 8.0.
				float valueForChart = Math.round(aLabel * 10) / 10f;
				axisLabels.add(String.valueOf(valueForChart));
	        }
		}else{
			chartLayout.setVisibility(View.GONE);
			// The toast appears on every empty load, including each resume.
			RecorderUtils.showToast(this,resources.getString(R.string.noData));
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btnList:
			// Shows the list that loadFuelData filled during the last draw.
			listLayout.setVisibility(View.VISIBLE);
			chartLayout.setVisibility(View.GONE);
			break;
		case R.id.btnStat:
			listLayout.setVisibility(View.GONE);
			chartLayout.setVisibility(View.VISIBLE);
			// Redraws so the chart reflects the current records whenever it is shown.
			drawChart();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_stat);

		chartLayout = (LinearLayout)findViewById(R.id.llChart);
		listLayout = (LinearLayout)findViewById(R.id.llList);
		chartTitle = (TextView)findViewById(R.id.tvChartTitle);
		listButton = (Button)findViewById(R.id.btnList);
		listButton.setOnClickListener(this);
		statButton = (Button)findViewById(R.id.btnStat);
		statButton.setOnClickListener(this);
		
		resources = this.getResources();
		database = new DatabaseAdapter(this);
		database.initTables();
		
		// A new interstitial manager is made and asked to load an ad each time the activity is
		// created.
		new InterstitialAdManager(this).loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(database != null){
        	database.close();
    	}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing on every resume shows records added while the user was on another screen.
		drawChart();
	}
}
