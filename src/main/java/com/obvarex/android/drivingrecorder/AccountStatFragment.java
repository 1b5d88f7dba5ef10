/*
 * Shows the two fuel-economy figures and a spinner of statistic screens for the account screen.
 * onAttach stores the host activity. onCreateView builds the views and the two intents that
 * StatItemSelectListener later launches. onResume recomputes consumption from the host's recordDb
 * and resets the spinner. A payment screen started with request code 99 reports back through
 * onActivityResult.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.util.Date;

// 记录统计信息
public final class AccountStatFragment extends Fragment {
  public AccountStatFragment() {
    // 99 is the same request code PayFeatureClickListener and PayForResultClickListener pass to
    // startActivityForResult, so their results reach onActivityResult below.
    requestCode = 99;
  }

  public static AccountStatFragment newInstance(String param1, String param2) {
    AccountStatFragment accountstatfragment = new AccountStatFragment();
    Bundle bundle = new Bundle();
    bundle.putString("param1", param1);
    bundle.putString("param2", param2);
    accountstatfragment.setArguments(bundle);
    return accountstatfragment;
  }

  @Override
  public final void onActivityResult(int i, int j, Intent intent) {
    // Only request 99 with result code 1 records anything: it stores the current epoch millis
    // under PREFS_PAY_TIME. Other codes are ignored.
    switch (i) {
      case 99:
        if (j == 1) {
          RecorderUtils.setPrefLong(activity, "PREFS_PAY_TIME", (new Date()).getTime());
        }
        break;
      default: 
        break;
    }
  }

  @Override
  public final void onAttach(Activity hostActivity) {
    super.onAttach(hostActivity);
    // The host must be an AccountActivity2, or this cast throws ClassCastException. The listeners
    // reach recordDb and the dialog context through this field.
    activity = (AccountActivity2)hostActivity;
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getArguments() != null) {
      firstArg = getArguments().getString("param1");
      secondArg = getArguments().getString("param2");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
    rootView = layoutinflater.inflate(R.layout.fragment_account_stat, viewgroup, false);
    itemSpinner = (Spinner)rootView.findViewById(R.id.spStatItems);
    recentPetrolView = (TextView)rootView.findViewById(R.id.tvRecentPetrolConsumption);
    averagePetrolView = (TextView)rootView.findViewById(R.id.tvAveragePetrolConsumption);
    // The portrait extra makes StatTableActivity show the per-item cost statistics rather than the
    // yearly summary.
    statTableIntent = new Intent(activity, StatTableActivity.class);
    statTableIntent.putExtra("com.android.obvarex.drivingRecorder.intentExtraName_tableOrientation", "portrait");
    fuelStatIntent = new Intent(activity, FuelStatActivity.class);
    itemAdapter = ArrayAdapter.createFromResource(activity, R.array.statItems, android.R.layout.simple_spinner_item);
    itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    itemSpinner.setAdapter(itemAdapter);
    itemSpinner.setOnItemSelectedListener(new StatItemSelectListener(this));
    return rootView;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
  }

  @Override
  public final void onResume() {
    super.onResume();
    String localeName = activity.getResources().getConfiguration().locale.toString();
    // Index 0 feeds the recent view and index 1 the average view. Each is rounded to one decimal
    // for display.
    float consumption[] = activity.recordDb.computeFuelEconomy(localeName);
    recentPetrolView.setText(RecorderUtils.formatDecimal(consumption[0], 1));
    averagePetrolView.setText(RecorderUtils.formatDecimal(consumption[1], 1));
    // Moving back to item 0, which the select listener ignores, means choosing the same statistic
    // again after returning still fires onItemSelected.
    itemSpinner.setSelection(0);
  }

  private final int requestCode;
  private String firstArg;
  private String secondArg;
  
  AccountActivity2 activity;
  
  private View rootView;
  private Spinner itemSpinner;
  private TextView recentPetrolView;
  private TextView averagePetrolView;
  private ArrayAdapter itemAdapter;
  Intent statTableIntent;
  Intent fuelStatIntent;
}
