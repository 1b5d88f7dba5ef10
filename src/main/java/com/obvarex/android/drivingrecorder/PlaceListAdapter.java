package com.obvarex.android.drivingrecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter over ChoosePlaceActivity's saved places, kept as a string array. Each row shows one
 * place string. getItemText gives the text for a position, and setItems replaces the data.
 */
final class PlaceListAdapter extends BaseAdapter {
  public PlaceListAdapter( ChoosePlaceActivity choosingplace, Context ctx, String initialItems[]) {
    owner = choosingplace;
    items = initialItems;
    context = ctx;
  }

  @Override
  public final int getCount() {
    return items.length;
  }

  @Override
  public final Object getItem(int i) {
    // Gives back the boxed position rather than the place text. Use getItemText for the string.
    return Integer.valueOf(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  public final String getItemText(int i) {
    return items[i];
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewgroup) {
    // Inflates a fresh row each time, ignoring the recycled view passed in.
    View itemView = LayoutInflater.from(context).inflate(R.layout.place_list_item, null);
    ((TextView)itemView.findViewById(R.id.tvPlaceItem)).setText(items[i]);
    return itemView;
  }

  /**
   * Swaps the array without notifying. ChoosePlaceClickListener calls notifyDataSetChanged
   * afterwards so the list redraws.
   */
  public final void setItems(String newItems[]) {
    items = newItems;
  }
  
  final ChoosePlaceActivity owner;
  private String items[];
  private Context context;
}
