/*
 * Lists costs from the hosting AccountActivity2's recordDb in an ExpandableListView, filtered by
 * the kind picked in a spinner. Selecting in the spinner calls loadAccounts with the kind index.
 * Tapping a child opens EditAccountActivity with request code 9, and result 91 or 92 reloads the
 * current kind. onAttach must run before onCreateView and loadAccounts, since both use
 * accountActivity. The list adapter is built on the first non-empty load and reused after that,
 * and groupPosition and kindPosition are shared with the listener classes.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.text.NumberFormat;
import java.util.List;

public final class AccountListFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String param1;
	private String param2;

	private ArrayAdapter kindAdapter;
	private Spinner kindSpinner;

	private ExpandableListView accountList;

	/**
	 * Rows returned by getCostsByYear for the kind now shown; each load replaces them.
	 */
	private List accounts;
	private LayoutInflater inflater;
	/**
	 * Stays null until a load returns rows.
	 */
	private AccountListAdapter listAdapter;

	private AccountActivity2 accountActivity;

	String[] accountItems;

	/**
	 * One intent is reused for every tap, so the account id extra is overwritten each time.
	 */
	Intent editIntent;
	NumberFormat currencyFormat;

	/**
	 * Set by AccountChildClickListener and used to re-expand that group after a reload.
	 */
	int groupPosition = 0;
	/**
	 * Set by AccountSpinnerListener, and -1 when nothing is selected; reloads after an edit pass
	 * it back to loadAccounts.
	 */
	int kindPosition = 0;
	private View rootView;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment AccountListFragment.
	 */
	public static AccountListFragment newInstance(String param1, String param2) {
		AccountListFragment fragment = new AccountListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public AccountListFragment() {
		// Required empty public constructor
	}

	protected void loadAccounts(final int kindIndex) {
		// Queries the database with the spinner position as the kind index.
		accounts = accountActivity.recordDb.getCostsByYear(kindIndex);

		// With no rows, a toast is shown and the list is emptied.
		if (accounts.size() <= 0) {
			RecorderUtils.showToast(accountActivity, accountActivity
					.getResources().getString(R.string.noData));
			// After an empty first load there is no adapter yet, so there is nothing to clear.
			if (listAdapter != null) {
				listAdapter.setGroups(accounts);
				listAdapter.notifyDataSetChanged();
			}
		} else {
			// Bounding example: with groupPosition 4 and 3 groups, the expand call opens group 2.
			if (listAdapter == null) {
				listAdapter = new AccountListAdapter(this, inflater, accounts);
				accountList.setAdapter(listAdapter);
			} else {
				listAdapter.setGroups(accounts);
				listAdapter.notifyDataSetChanged();
			}
			// Re-expands the group last tapped, or group 0 at first; bounded to the groups of the
			// kind now shown.
			accountList.expandGroup(Math.min(groupPosition, accounts.size() - 1));
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.i("DrivingRecorder", "AccountList:onActivityResult:");
		// Only request 9 (the edit launched by a child tap) with result 91 or 92 reloads; all
		// other results are ignored.
		switch (requestCode) {
		case 9:
			switch (resultCode) {
			case 91:
			case 92:
				loadAccounts(kindPosition);
				break;
			}
			break;
		}
		return;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("DrivingRecorder", "AccountList:onAttach()---");
		// The hosting activity must be an AccountActivity2, or this cast throws
		// ClassCastException.
		accountActivity = (AccountActivity2) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString(ARG_PARAM1);
			param2 = getArguments().getString(ARG_PARAM2);
		}
		// Currency formatter for the default locale, kept package-visible.
		currencyFormat = NumberFormat.getCurrencyInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("DrivingRecorder", "AccountList:onCreateView()---");
		// Inflate the layout for this fragment
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_account_list, container, false);
		// Uses accountActivity, which relies on onAttach having run first.
		editIntent = new Intent(accountActivity, EditAccountActivity.class);
		accountItems = getResources().getStringArray(R.array.accountItems);
		kindSpinner = (Spinner) rootView.findViewById(R.id.spAccountKinds2);
		kindAdapter = ArrayAdapter.createFromResource(accountActivity,
				R.array.accountAllItems, android.R.layout.simple_spinner_item);
		kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kindSpinner.setAdapter(kindAdapter);
		// The spinner reports its initial selection through this listener, which triggers the
		// first loadAccounts call.
		kindSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this));
		accountList = (ExpandableListView) rootView.findViewById(R.id.elvAccount);
		accountList.setItemsCanFocus(true);
		// On the first creation this sets a null adapter; if the view is rebuilt, it reattaches
		// the adapter kept from an earlier load.
		accountList.setAdapter(listAdapter);
		accountList.setOnChildClickListener(new AccountChildClickListener(this));

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("DrivingRecorder", "AccountList:onResume()---");
	}

}
