/*
 * Handles the option dialog for one saved place in ChoosePlaceActivity, identified by its list
 * position. Choice 0 clears the input and selection, then deletes the place by its shown text. It
 * re-queries places, gives column 1 to the adapter and refreshes the list. The dialog is always
 * dismissed.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class ChoosePlaceClickListener implements DialogInterface.OnClickListener {
  ChoosePlaceClickListener(ChoosePlaceActivity choosingplace, int i) {
    owner = choosingplace;
    position = i;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    switch (i) {
      case 0:
        owner.placeInput.setText("");
        ChoosePlaceActivity.clearSelection(owner);
        owner.database.deletePlace(owner.placeAdapter.getItemText(position));
        owner.places = owner.database.queryPlaces(owner.context);
        owner.placeAdapter.setItems(owner.places[1]);
        owner.placeAdapter.notifyDataSetChanged();
        break;
    }
    dialoginterface.dismiss();
  }
  
  final ChoosePlaceActivity owner;
  private final int position;
}
