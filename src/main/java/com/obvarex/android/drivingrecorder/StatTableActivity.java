/*
 * Shows a cost table whose content depends on the orientation extra. Landscape gives a yearly
 * summary with twelve fixed columns. Portrait gives per-item statistics whose column count comes
 * from the first row. The database is opened in onCreate and closed in onDestroy. onResume queries
 * and rebuilds the adapter each time the screen returns.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.List;
import java.util.Map;

/**
 * 展示统计表格
 * 
 */
public class StatTableActivity extends android.support.v7.app.AppCompatActivity {

    private ListView listView;
    private DatabaseAdapter database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_table);
        listView = (ListView) findViewById(R.id.lvAccountTable);
        database = new DatabaseAdapter(this);
        // Tables must be initialised before onResume queries them, since onResume runs right after
        // onCreate.
        database.initTables();
        // The ad manager is only used to start loading an ad. No reference is kept.
        InterstitialAdManager interstitialMgr = new InterstitialAdManager(this);
        interstitialMgr.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stat_table, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DrivingRecorder", "StatTable:onDestroy---");
        // The null check covers the case where onCreate failed before the database was created.
        if (null != database) {
            database.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // 显示年度统计
        String orientation = intent.getStringExtra("com.android.obvarex.drivingRecorder.intentExtraName_tableOrientation");
        // Stays null when there is no data or the extra is neither landscape nor portrait.
        SimpleAdapter listAdapter = null;
        if ("landscape".equals(orientation)) {
            // Keys item0 to item11 must match the keys in the summary maps. They map in order to
            // the twelve view ids below.
            String[] itemId = new String[12];
            for (int i = 0; i < itemId.length; i++)
                itemId[i] = "item" + i;
            int[] listCol = { R.id.tvYear, R.id.tvAll, R.id.tvPetrol,
                    R.id.tvPark, R.id.tvRoad, R.id.tvService1,
                    R.id.tvService2, R.id.tvNj, R.id.tvInsurance1,
                    R.id.tvInsurance2, R.id.tvFine, R.id.tvOthers };
            List<Map<String, String>> summaries = database
                    .getYearlyCostSummary(this);
            // An empty result shows a no-data toast and leaves the list without an adapter.
            if (summaries.size() > 0) {
                listAdapter = new SimpleAdapter(this, summaries,
                        R.layout.stat_table_row, itemId, listCol);
            } else {
                RecorderUtils.showToast(this,
                        getResources().getString(R.string.noData));
            }
        } else if ("portrait".equals(orientation)) {
            // 显示各项费用统计
            List<Map<String, String>> summaries = database
                    .getCostStatistics(this);
            if (summaries.size() > 0) {
                Map<String, String> item = summaries.get(0);
                // One key per entry of the first row, so every row must have the same entries as
                // row 0. For example, a 5-entry map gives keys item0 to item4 bound to tv0 to tv4.
                String[] itemId = new String[item.size() - 1 + 1];
                int[] listCol = new int[item.size() - 1 + 1];
                for (int i = 0; i < itemId.length; i++) {
                    itemId[i] = "item" + i;
                    // The switch maps indexes 0 to 10, so it fits rows of at most eleven entries.
                    // Any later index keeps id 0.
                    switch (i) {
                    case 0:
                        listCol[i] = R.id.tv0;
                        break;
                    case 1:
                        listCol[i] = R.id.tv1;
                        break;
                    case 2:
                        listCol[i] = R.id.tv2;
                        break;
                    case 3:
                        listCol[i] = R.id.tv3;
                        break;
                    case 4:
                        listCol[i] = R.id.tv4;
                        break;
                    case 5:
                        listCol[i] = R.id.tv5;
                        break;
                    case 6:
                        listCol[i] = R.id.tv6;
                        break;
                    case 7:
                        listCol[i] = R.id.tv7;
                        break;
                    case 8:
                        listCol[i] = R.id.tv8;
                        break;
                    case 9:
                        listCol[i] = R.id.tv9;
                        break;
                    case 10:
                        listCol[i] = R.id.tv10;
                        break;
                    }
                }
                // StatTableAdapter takes the activity twice. As a SimpleAdapter subclass it binds
                // the same keys to the same ids.
                listAdapter = new StatTableAdapter(this, this, summaries,
                        itemId, listCol);
            } else {
                RecorderUtils.showToast(this,
                        getResources().getString(R.string.noData));
            }
        }

        // A null adapter here clears any earlier rows, so a missing-data resume shows an empty
        // list.
        listView.setAdapter(listAdapter);
    }

}
