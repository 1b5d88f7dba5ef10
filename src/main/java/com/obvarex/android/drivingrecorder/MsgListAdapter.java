/*
 * List adapter for ChooseMsg's help messages, backed by a plain string array. Rows show one string
 * each. Callers read text through getItemText and swap data with setItems.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class MsgListAdapter extends BaseAdapter {
  public MsgListAdapter( ChooseMsg choosemsg, Context ctx, String initialItems[]) {
    msg = choosemsg;
    items = initialItems;
    context = ctx;
  }

  @Override
  public final int getCount() {
    return items.length;
  }

  @Override
  public final Object getItem(int i) {
    // Returns the boxed position, not the text, so code needing the message must call getItemText.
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
    // A new row is inflated on every call and the recycled view is ignored.
    View itemView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, null);
    ((TextView)itemView.findViewById(R.id.tvMsgItem)).setText(items[i]);
    return itemView;
  }

  /**
   * Only replaces the array. The caller must call notifyDataSetChanged, as ChooseMsgClickListener
   * does, or the list keeps showing old rows.
   */
  public final void setItems(String newItems[]) {
    items = newItems;
  }
  
  final ChooseMsg msg;
  private String items[];
  private Context context;
}
