/*
 * Shows a page of five app items, each with an icon, a name, four intro lines, a body that folds
 * open and shut, and a download link. onCreate runs first: it checks once whether the system
 * locale equals Locale.SIMPLIFIED_CHINESE, which compares language and country, so zh_CN matches
 * while zh_TW or plain zh does not. It also builds one ACTION_VIEW intent that all five items
 * share. onCreateView then inflates the layout, finds each item and its llMain body, fills them
 * from resources and wires the listeners. Tapping an item toggles its body in onClick. Tapping its
 * download text runs a per-app listener that reads chineseLocale, sets the shared intent's data
 * and starts it.
 */
package com.obvarex.android.libcommonsv7;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class AllappsFragment extends Fragment implements View.OnClickListener
{
	// TODO: Rename parameter arguments, choose names that match
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// TODO: Rename and change types of parameters
	private String firstArg;
	private String secondArg;
	private View rootView;

	// UI元件
	private View gpsTrackerItem;
	private View passwordSaferItem;
	private View drivingRecorderItem;
	private View wqbItem;
	private View familyTrackerItem;
	// 使用者是否是中文界面
	boolean chineseLocale;
	// 下载intent
	Intent downloadIntent;
	/**
	 * These are the bodies that onClick toggles. Each is the llMain child of its item, so all five
	 * come from the same id looked up in different parents.
	 */
	private View gpsTrackerMain;
	private View passwordSaferMain;

	private View drivingRecorderMain;
	private View wqbMain;

	private View familyTrackerMain;

	public AllappsFragment()
	{
		// Required empty public constructor
	}

	/**
	 * 点击后打开或收起Intro明细。
	 */
	@Override
	public void onClick(View v)
	{
		// Every item view is registered with this listener in onCreateView, so the clicked view's
		// id tells which item was tapped; any other id is ignored. VISIBLE becomes GONE and
		// anything else becomes VISIBLE, so a body that starts INVISIBLE opens on the first tap.
		if (v.getId() == ViewIds.incGpsTracker)
		{
			gpsTrackerMain
					.setVisibility(gpsTrackerMain.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}
		else if (v.getId() == ViewIds.incPasswordSafer)
		{
			passwordSaferMain
					.setVisibility(passwordSaferMain.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}
		else if (v.getId() == ViewIds.incDrivingRecorder)
		{
			drivingRecorderMain
					.setVisibility(drivingRecorderMain.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}
		else if (v.getId() == ViewIds.incWqb)
		{
			wqbMain.setVisibility(wqbMain.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
		else if (v.getId() == ViewIds.incFamilyTracker)
		{
			familyTrackerMain
					.setVisibility(familyTrackerMain.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() is null when the fragment was created without a Bundle, and then firstArg
		// and secondArg stay null.
		if (getArguments() != null)
		{
			firstArg = getArguments().getString(AllappsFragment.ARG_PARAM1);
			secondArg = getArguments().getString(AllappsFragment.ARG_PARAM2);
		}
		// 根据系统语言，确定打开哪个下载页面
		chineseLocale = getResources().getConfiguration().locale
				.equals(Locale.SIMPLIFIED_CHINESE);

		// One intent serves every download listener. Each listener sets its own data URI just
		// before starting it, so the intent always holds the link of the last tapped item.
		downloadIntent = new Intent();
		downloadIntent.setAction(Intent.ACTION_VIEW);
	}

	/**
	 * This runs each time the view is rebuilt, so every view field is reassigned here. It expects
	 * fragment_allapps to hold all five inc ids, each containing llMain, ivApp, tvAppName,
	 * tvIntro0 to tvIntro3 and tvDownload. If one is missing, findViewById returns null and the
	 * next call on it throws.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater
				.inflate(LayoutIds.fragment_allapps, container, false);

		// 确定Item
		gpsTrackerItem = rootView.findViewById(ViewIds.incGpsTracker);
		passwordSaferItem = rootView.findViewById(ViewIds.incPasswordSafer);
		drivingRecorderItem = rootView.findViewById(ViewIds.incDrivingRecorder);
		wqbItem = rootView.findViewById(ViewIds.incWqb);
		familyTrackerItem = rootView.findViewById(ViewIds.incFamilyTracker);

		// 确定整个Item下，除了应用图标、名称外的主体区。
		gpsTrackerMain = gpsTrackerItem.findViewById(ViewIds.llMain);
		// Searching inside each item rather than rootView keeps the five llMain lookups apart;
		// rootView.findViewById would return the first llMain every time.
		passwordSaferMain = passwordSaferItem.findViewById(ViewIds.llMain);
		drivingRecorderMain = drivingRecorderItem.findViewById(ViewIds.llMain);
		wqbMain = wqbItem.findViewById(ViewIds.llMain);
		familyTrackerMain = familyTrackerItem.findViewById(ViewIds.llMain);

		// 点击“更多应用”页面的Item时，会切换Main的可视性。
		gpsTrackerItem.setOnClickListener(this);
		// The whole item is the toggle target. tvDownload gets its own click listener below, and a
		// child with its own listener takes the tap, so tapping download does not fold or unfold
		// the body.
		passwordSaferItem.setOnClickListener(this);
		drivingRecorderItem.setOnClickListener(this);
		wqbItem.setOnClickListener(this);
		familyTrackerItem.setOnClickListener(this);

		// 为Item设置相应的内容。
		// GPS Tracker
		((ImageView) gpsTrackerItem.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.gps_tracker);
		((TextView) gpsTrackerItem.findViewById(ViewIds.tvAppName))
				.setText(StringIds.gpsTracker);
		((TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.gpsTracker_intro0);
		((TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.gpsTracker_intro1);
		((TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.gpsTracker_intro2);
		((TextView) gpsTrackerItem.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.gpsTracker_intro3);

		// Password Safer
		((ImageView) passwordSaferItem.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.password_safer);
		((TextView) passwordSaferItem.findViewById(ViewIds.tvAppName))
				.setText(StringIds.passwordSafer);
		((TextView) passwordSaferItem.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.passwordSafer_intro0);
		((TextView) passwordSaferItem.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.passwordSafer_intro1);
		((TextView) passwordSaferItem.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.passwordSafer_intro2);
		((TextView) passwordSaferItem.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.passwordSafer_intro3);

		// Driving Recorder
		((ImageView) drivingRecorderItem.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.driving_recorder);
		((TextView) drivingRecorderItem.findViewById(ViewIds.tvAppName))
				.setText(StringIds.drivingRecorder);
		((TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.drivingRecorder_intro0);
		((TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.drivingRecorder_intro1);
		((TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.drivingRecorder_intro2);
		((TextView) drivingRecorderItem.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.drivingRecorder_intro3);

		// Wqb
		((ImageView) wqbItem.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.wqb);
		((TextView) wqbItem.findViewById(ViewIds.tvAppName))
				.setText(StringIds.wqb);
		((TextView) wqbItem.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.wqb_intro0);
		((TextView) wqbItem.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.wqb_intro1);
		((TextView) wqbItem.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.wqb_intro2);
		((TextView) wqbItem.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.wqb_intro3);

		// Family Tracker
		((ImageView) familyTrackerItem.findViewById(ViewIds.ivApp))
				.setBackgroundResource(DrawableIds.family_tracker);
		((TextView) familyTrackerItem.findViewById(ViewIds.tvAppName))
				.setText(StringIds.familyTracker);
		((TextView) familyTrackerItem.findViewById(ViewIds.tvIntro0))
				.setText(StringIds.familyTracker_intro0);
		((TextView) familyTrackerItem.findViewById(ViewIds.tvIntro1))
				.setText(StringIds.familyTracker_intro1);
		((TextView) familyTrackerItem.findViewById(ViewIds.tvIntro2))
				.setText(StringIds.familyTracker_intro2);
		((TextView) familyTrackerItem.findViewById(ViewIds.tvIntro3))
				.setText(StringIds.familyTracker_intro3);

		// 增加点击"下载"的监听器。
		gpsTrackerItem.findViewById(ViewIds.tvDownload).setOnClickListener(
				new GpsTrackerDownloadListener(this));

		// 增加点击"下载"的监听器。
		passwordSaferItem.findViewById(ViewIds.tvDownload).setOnClickListener(
				new PasswordSaferDownloadListener(this));
		// 增加点击"下载"的监听器。
		drivingRecorderItem.findViewById(ViewIds.tvDownload)
				.setOnClickListener(new DrivingRecorderDownloadListener(this));

		// 增加点击"下载"的监听器。
		wqbItem.findViewById(ViewIds.tvDownload).setOnClickListener(
				new WqbDownloadListener(this));

		// 增加点击"下载"的监听器。
		familyTrackerItem.findViewById(ViewIds.tvDownload).setOnClickListener(
				new FamilyTrackerDownloadListener(this));

		// The view is returned unattached because inflate was called with attachToRoot false, and
		// the fragment manager places it in container.
		return rootView;

	}
}
