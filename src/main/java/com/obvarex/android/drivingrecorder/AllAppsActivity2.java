/*
 * Only sets activity_all_apps_2 as the content of this screen.
 */
package com.obvarex.android.drivingrecorder;

import android.os.Bundle;

public class AllAppsActivity2 extends android.support.v7.app.AppCompatActivity {
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_all_apps_2);
 }
}
