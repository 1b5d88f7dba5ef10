/*
 * Caches one TextView of a child row view, together with the owning AccountListFragment.
 */
package com.obvarex.android.drivingrecorder;

import android.widget.TextView;

final class ChildViewHolder {
	TextView textView;
	final AccountListFragment fragment;
	
	ChildViewHolder(final AccountListFragment fragment) {
		this.fragment = fragment;
	}
}
