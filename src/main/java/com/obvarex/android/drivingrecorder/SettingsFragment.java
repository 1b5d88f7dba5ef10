/*
 * Shows the preference screen from mypreferences, with summaries filled in from stored, sanitized
 * values. It registers itself as change listener on most items. onPreferenceChange updates the
 * changed item's summary and copies some values into separate keys through RecorderUtils
 * (TakeVideo, GPSInterval, MaxVideoDurationInMs). It refuses non-integer GPS intervals and video
 * periods. The password item is read-only and is filled from the Android ID.
 * MyPreferencesActivity.appContext must be set before onCreate, since the preferences and the
 * DatabaseAdapter (opened in onCreate, closed in onDestroy) both use it.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

public final class SettingsFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {

	/**
	 * Default shared preferences of the app context, read only in onCreate to seed the summaries.
	 */
	private SharedPreferences preferences;
	private CheckBoxPreference takeVideoPref;
	private EditTextPreference nicknamePref;
	private EditTextPreference loginNamePref;
	private EditTextPreference pwdPref;
	private EditTextPreference producerPref;
	private EditTextPreference brandPref;
	private EditTextPreference yearPref;
	private EditTextPreference mileagePref;
	private EditTextPreference insuranceCompanyPref;
	private EditTextPreference insurancePhonePref;
	private EditTextPreference insuranceNoPref;
	private EditTextPreference insuranceDateFromPref;

	private String nickname;
	private String loginName;
	private String rawPassword;
	/**
	 * Digits derived from rawPassword by lettersToDigits and shown in the disabled password item.
	 */
	private String maskedPassword;
	private String producer;
	private String brand;
	private String year;
	private String mileage;
	/**
	 * Scratch value reused for each of the four insurance items in turn.
	 */
	private String insuranceValue;
	/**
	 * Display name of the current locale; the login-name length rule depends on it.
	 */
	private String localeName;

	private boolean takeVideo;

	private Activity activity;
	private DatabaseAdapter helper;

	// maps hex letters A-F / a-f to the digits 0-5
	private static String lettersToDigits(final String s) {
		// Each hit replaces every occurrence of that character in the whole string, one char for
		// one char, so the length never changes and the loop bound stays valid. Example: "1aB9c0"
		// becomes "101920", and non-hex letters such as 'G' are kept.
		int len = s.length();
		String ret = s;
		for (int i = 0; i < len; i++) {
			char ch = ret.charAt(i);
			if ((ch >= 0x41) && (ch <= 0x46)) {
				ret = ret.replace(ch, (char) (ch - 0x41 + 0x30));
			} else if ((ch >= 0x61) && (ch <= 0x66)) {
				ret = ret.replace(ch, (char) (ch - 0x61 + 0x30));
			}
		}
		return ret;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Populates preferences and sets change listeners
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sets preferences
		addPreferencesFromResource(R.xml.mypreferences);

		// Values are read through the app context, not the attached activity.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(MyPreferencesActivity.appContext);

		helper = new DatabaseAdapter(MyPreferencesActivity.appContext);
		// The helper stays open until onDestroy closes it.
		helper.initTables();

		takeVideoPref = (CheckBoxPreference) findPreference("pref_take_video");
		takeVideoPref.setOnPreferenceChangeListener(this);
		// The checkbox is set from the stored value, which defaults to false.
		takeVideo = preferences.getBoolean("pref_take_video", false);
		takeVideoPref.setChecked(takeVideo);

		producerPref = (EditTextPreference) findPreference("pref_producer");
		producerPref.setOnPreferenceChangeListener(this);
		// An empty sanitized value leaves the summary from the XML resource in place.
		producer = RecorderUtils.sanitizeText(
				preferences.getString("pref_producer", ""));
		if (!"".equals(producer)) {
			producerPref.setSummary(producer);
		}

		brandPref = (EditTextPreference) findPreference("pref_brand");
		brandPref.setOnPreferenceChangeListener(this);
		brand = RecorderUtils.sanitizeText(
				preferences.getString("pref_brand", ""));
		if (!"".equals(brand)) {
			brandPref.setSummary(brand);
		}
		yearPref = (EditTextPreference) findPreference("pref_year");
		yearPref.setOnPreferenceChangeListener(this);
		year = RecorderUtils.sanitizeText(
				preferences.getString("pref_year", ""));
		if (!"".equals(year)) {
			yearPref.setSummary(year);
		}
		mileagePref = (EditTextPreference) findPreference("pref_mileage");
		mileagePref.setOnPreferenceChangeListener(this);
		// With nothing stored, the mileage summary shows 5000.
		mileage = RecorderUtils.sanitizeText(
				preferences.getString("pref_mileage", "5000"));
		if (!"".equals(mileage)) {
			mileagePref.setSummary(mileage);
		}
		insuranceCompanyPref = (EditTextPreference) findPreference("pref_insuranceCompany");
		insuranceCompanyPref.setOnPreferenceChangeListener(this);
		insuranceValue = RecorderUtils.sanitizeText(
				preferences.getString("pref_insuranceCompany", ""));
		// Unlike the fields above, the four insurance summaries are set even when empty, so an
		// empty stored value shows as a blank summary.
		insuranceCompanyPref.setSummary(insuranceValue);
		insurancePhonePref = (EditTextPreference) findPreference("pref_insurancePhone");
		insurancePhonePref.setOnPreferenceChangeListener(this);
		insuranceValue = RecorderUtils.sanitizeText(
				preferences.getString("pref_insurancePhone", ""));
		insurancePhonePref.setSummary(insuranceValue);
		insuranceNoPref = (EditTextPreference) findPreference("pref_insuranceNo");
		insuranceNoPref.setOnPreferenceChangeListener(this);
		insuranceValue = RecorderUtils.sanitizeText(
				preferences.getString("pref_insuranceNo", ""));
		insuranceNoPref.setSummary(insuranceValue);
		insuranceDateFromPref = (EditTextPreference) findPreference("pref_insuranceDateFrom");
		insuranceDateFromPref.setOnPreferenceChangeListener(this);
		insuranceValue = RecorderUtils.sanitizeText(
				preferences.getString("pref_insuranceDateFrom", ""));
		insuranceDateFromPref.setSummary(insuranceValue);
		nicknamePref = (EditTextPreference) findPreference("pref_nickname");
		nicknamePref.setOnPreferenceChangeListener(this);
		nickname = RecorderUtils.sanitizeText(
				preferences.getString("pref_nickname", ""));
		if (!"".equals(nickname)) {
			nicknamePref.setSummary(nickname);
		}
		loginNamePref = (EditTextPreference) findPreference("pref_login_name");
		loginNamePref.setOnPreferenceChangeListener(this);
		loginName = RecorderUtils.sanitizeText(
				preferences.getString("pref_login_name", ""));
		if (!"".equals(loginName)) {
			loginNamePref.setSummary(loginName);
		}
		// These three only get the listener; their summaries stay as in the XML until changed.
		findPreference("pref_gps_interval").setOnPreferenceChangeListener(this);
		findPreference("pref_storage_threshold").setOnPreferenceChangeListener(this);
		findPreference("pref_video_period").setOnPreferenceChangeListener(this);
		// No change listener is set here, and the item is disabled below.
		pwdPref = (EditTextPreference) findPreference("pref_pwd");

		rawPassword = RecorderUtils
				.getAndroidId(MyPreferencesActivity.appContext);
		int len = rawPassword.length();
		// Example: an ID ending in "3fa21b" takes those six characters and yields "350211"; an ID
		// shorter than six is converted whole.
		if (len >= 6) {
			maskedPassword = lettersToDigits(rawPassword.substring(len - 6, len));
		} else {
			maskedPassword = lettersToDigits(rawPassword);
		}
		pwdPref.setText(maskedPassword);
		// Appends the digits to the summary text from the XML.
		String str = pwdPref.getSummary() + maskedPassword;
		pwdPref.setSummary(str);
		pwdPref.setEnabled(false);

		// Display name in the default locale's language; the login-name check searches it for a
		// fixed substring.
		localeName = getResources().getConfiguration().locale.getDisplayName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Paints the preference list on a white background.
		root.setBackgroundColor(getResources().getColor(R.color.white));
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (helper != null) {
			helper.close();
		}

	}

	/**
	 * Performs necessary action when preferences changed.
	 *
	 * @param preference
	 *            the changed preference
	 * @param newValue
	 *            the value of the changed preference
	 * @return true if the new value is applied, otherwise false
	 */
	public boolean onPreferenceChange(final Preference preference,
			final Object newValue) {

		String key = preference.getKey();
		String strNewValue = "";
		// Stays true for every key except the checkbox.
		Boolean boolValue = true;
		// The checkbox value is a Boolean and is copied to TakeVideo; every other key is treated
		// as a string and sanitized.
		if (key.equals("pref_take_video")) {
			boolValue = (Boolean) newValue;
			RecorderUtils.setPrefBoolean(MyPreferencesActivity.appContext,
					"TakeVideo", boolValue);
		} else {
			strNewValue = RecorderUtils.sanitizeText((String) newValue);
		}
		if (key.equals("pref_gps_interval")) {
			// An empty value restores the default summary and stores no GPSInterval, yet still
			// returns true.
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.gps_upload_interval_summary);
			} else {
				preference.setSummary(strNewValue);
				// Parsing uses the unsanitized value. A non-integer is refused with a toast, as for
				// the video period, so GPSInterval and the preference text stay as they were.
				try {
					final int newInterval = Integer
							.parseInt(newValue.toString());
					RecorderUtils.setPrefInt(
							MyPreferencesActivity.appContext,
							"GPSInterval", newInterval);
				} catch (final Exception e) {
					RecorderUtils.showToast(MyPreferencesActivity.appContext,
							getString(R.string.shouldBeInteger));
					return false;
				}
			}
		} else if (key.equals("pref_storage_threshold")) {
			// The storage threshold only updates its summary; no extra key is written.
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.storage_threshold_summary);
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_video_period")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.video_period_summary);
			} else {
				preference.setSummary(strNewValue);
				try {
					// Minutes are stored as milliseconds, so "5" gives 5 * 60 * 1000 = 300000.
					// Values above 35791 wrap around in int arithmetic.
					final int newPeriod = Integer.parseInt(newValue.toString());
					RecorderUtils.setPrefInt(
							MyPreferencesActivity.appContext,
							"MaxVideoDurationInMs",
							newPeriod * 60 * 1000);
					Log.i("DrivingRecorder", "shared preference, MaxVideoDurationInMs="
							+ (newPeriod * 60 * 1000));
				} catch (final Exception e) {
					RecorderUtils.showToast(MyPreferencesActivity.appContext,
							getString(R.string.shouldBeInteger));
					return false;
				}
			}
		} else if (key.equals("pref_producer")) {
			// Producer, brand, year, mileage and nickname act alike: an empty value resets the
			// summary and shows a toast, but true is still returned, so the empty value is saved.
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.producer_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_brand")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.brand_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_year")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.year_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_mileage")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.mileage_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_insuranceCompany")
				|| key.equals("pref_insurancePhone")
				|| key.equals("pref_insuranceNo")
				|| key.equals("pref_insuranceDateFrom")) {
			// The insurance items accept any value, and an empty one blanks the summary.
			preference.setSummary(strNewValue);
		} else if (key.equals("pref_nickname")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.nickname_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				preference.setSummary(strNewValue);
			}
		} else if (key.equals("pref_login_name")) {
			if ("".equals(strNewValue)) {
				preference.setSummary(R.string.login_name_summary);
				RecorderUtils.showToast(MyPreferencesActivity.appContext,
						getString(R.string.emptyString));
			} else {
				// In a locale whose name contains this text the login name must have exactly 11
				// characters, elsewhere at least 8. On failure only a toast is shown and the
				// summary keeps its old text, while the value is still accepted.
				if (localeName.indexOf("中国") >= 0) {
					if (strNewValue.length() != 11) {
						RecorderUtils.showToast(
								MyPreferencesActivity.appContext,
								getString(R.string.inputCorrectMobileNo));
					} else {
						preference.setSummary(strNewValue);
					}
				} else {
					if (strNewValue.length() < 8) {
						RecorderUtils.showToast(
								MyPreferencesActivity.appContext,
								getString(R.string.inputCorrectMobileNo));
					} else {
						preference.setSummary(strNewValue);
					}
				}
			}
		} else if (key.equals("pref_pwd")) {
			// the password preference is disabled, nothing to update
		}
		// Every path except the two integer-parse failures returns true. The preference then
		// stores the raw newValue, while the summary shows the sanitized text.
		return true;
	}
}
