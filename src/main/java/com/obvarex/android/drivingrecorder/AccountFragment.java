/*
 * Records one vehicle cost entry (petrol, general items, service or repair, and insurance) from a
 * single form, and can share it as text. Text watchers and spinner listeners feed static helpers
 * here that parse the inputs into the fragment's float fields and turn the save button on or off.
 * The save button builds a confirmation dialog from those fields, and the save helpers write a row
 * through the host's recordDb and then start an upload. All of this works on shared fields of one
 * fragment instance, so onAttach must run before onCreateView, and onCreateView must run before
 * any listener fires.
 */
package com.obvarex.android.drivingrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.text.NumberFormat;
import java.util.Calendar;

public final class AccountFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in onAttach from the host activity and cleared in onDetach.
	 */
	Refreshable listener;
	private SharedPreferences sharedPrefs;
	private Resources appResources;
	private View rootView;
	private Intent statTableIntent, uploadCostIntent, choosePlaceIntent;
	Intent shareIntent;
	LinearLayout placeLayout1, placeLayout2, odometerLayout, item11Layout, item12Layout,
			item13Layout, item14Layout;
	private Spinner accountKindSpinner, petrolKindSpinner;
	private ArrayAdapter accountAdapter, petrolAdapter;
	EditText costDateInput;
	private EditText placeInput;
	private CheckBox locatedCheckBox;
	EditText remarkInput;
	CheckBox shareServiceCheckBox, shareAccountCheckBox;
	Button saveButton;
	TextView itemHintView, amountView, totalPriceView, gpsTimeView, placeLabelView;
	EditText serviceItemInput, laborCostInput, partCostInput, unitPriceInput,
			odometerInput, accountInput, insuranceChargeInput;
	EditText totalPriceInput, insuranceCompanyInput;
	private EditText insurancePhoneInput, insuranceNoInput, insuranceKindInput;
	private CheckBox fullTankCheckBox;
	private RadioGroup scoreGroup;

	private DatePickerDialog.OnDateSetListener dateSetListener;

	private String vehicleId, confirmSaveHint, periodText, yearSuffix, scoreLabel;
	String moneyUnit1, moneyUnit2, colonText, commaText,
			petrolConsumptionText, petrolConsumptionUnit;
	private String argParam1, argParam2;
	private String[] accountItemNames;
	String[] petrolItemNames;

	/**
	 * accountKindIndex picks the branch in onClick's save switch, and it is stored as index + 1.
	 * scoreValue is 0, 6 or 10 from the radio group. blinkStep cycles 0 to 3 to drive the waiting
	 * dashes.
	 */
	int dateYear, dateMonth, dateDay, accountKindIndex = 0, petrolKindIndex = 0,
			scoreValue = 0, blinkStep = 0;
	float accountAmount = 0.00F, petrolQuantity = 0.00F,
			petrolUnitPrice = 0.00F, totalPriceValue = 0.00F, odometerValue = 0.00F,
			laborCostValue = 0.00F, partCostValue = 0.00F, serviceTotalValue = 0.00F,
			insuranceChargeValue = 0.00F, latitude = 91.00F,
			longitude = 181.00F;
	/**
	 * A gpsTime of 0 means no fix has been read yet. timerBaseTime is the uptime when the located
	 * box was checked, and showGpsWaiting aligns its ticks to it.
	 */
	long gpsTime = 0L, costTimestamp = 0L, timerBaseTime;
	private final int timerMessageWhat = 6, defaultConstant = 7;
	/**
	 * Every save path rejects a value at or below this, matching the "> 1.0F" checks that enable
	 * the save button.
	 */
	private final float minAmount = 1.0F;

	String shareDetailText, shareAccountText, costDateText, placeText,
			remarkText;

	String serviceItemText, insuranceCompanyText, insurancePhoneText,
			insuranceNoText;
	private String insuranceKindText;
	String localeName, carYear, brandName;

	NumberFormat currencyFormat;
	AccountActivity2 hostActivity;
	/**
	 * Holds the only visible panel for showPanel, so switching kinds hides the previous one first.
	 */
	View currentPanel = null;
	final Handler timerHandler = new RefreshHandler(this);

	/**
	 * Shares the evaluation and/or the account text, depending on the checked
	 * share boxes.
	 */
	static void shareRecord(AccountFragment fragment) {
		// The chooser title and the text depend on the two share boxes. Both checked gives the
		// account text, a comma, then the evaluation. With neither checked, the method returns
		// before any intent is sent.
		String shareLabel = fragment.hostActivity.getString(R.string.share);
		String chooserTitle;
		String shareText;
		if (fragment.shareServiceCheckBox.isChecked()
				&& fragment.shareAccountCheckBox.isChecked()) {
			chooserTitle = shareLabel
					+ fragment.hostActivity.getString(R.string.serviceEvaluation)
					+ fragment.hostActivity.getString(R.string.and)
					+ fragment.hostActivity.getString(R.string.account);
			shareText = fragment.shareAccountText + fragment.commaText
					+ fragment.shareDetailText;
		} else if (fragment.shareServiceCheckBox.isChecked()) {
			chooserTitle = shareLabel
					+ fragment.hostActivity.getString(R.string.serviceEvaluation);
			shareText = fragment.shareDetailText;
		} else {
			if (!fragment.shareAccountCheckBox.isChecked()) {
				return;
			}
			chooserTitle = shareLabel
					+ fragment.hostActivity.getString(R.string.account);
			shareText = fragment.shareAccountText;
		}
		// The message reads "[app name]" followed by the date, a space, the place, a space and the
		// chosen text, for example "[name]2020-01-01 Station Fuel: ...".
		String message = "[" + fragment.hostActivity.getString(R.string.app_name)
				+ "]" + fragment.costDateText + " " + fragment.placeText + " "
				+ shareText;
		fragment.shareIntent.putExtra("android.intent.extra.TEXT", message);
		fragment.startActivity(Intent.createChooser(fragment.shareIntent,
				chooserTitle));
	}

	/**
	 * Stores a plain cost item and requests an upload.
	 */
	static long saveGeneralCost(AccountFragment fragment, int kindIndex,
			float amount) {
		// The spinner index is stored one-based, so kind 0 is written as 1. Petrol kind, the three
		// text slots, the two unit numbers and the odometer are all zero or empty for a general
		// item.
		long rowId = fragment.hostActivity.recordDb.insertCost(kindIndex + 1, 0,
				"", "", "", 0.0F, 0.0F, amount, 0.0F, fragment.placeText,
				fragment.latitude, fragment.longitude,
				fragment.gpsTime, fragment.scoreValue, fragment.remarkText,
				fragment.costTimestamp);
		// The upload runs only after the insert returns, so the JSON built in sendUploadCost can
		// include the new row.
		fragment.sendUploadCost();
		return rowId;
	}

	/**
	 * Stores a petrol cost item and requests an upload.
	 */
	static long savePetrolCost(AccountFragment fragment, int petrolKind,
			float quantity, float unitPrice, float totalPrice, float odometer) {
		// The kind comes from the fragment's current accountKindIndex, not from a parameter.
		// Quantity and unit price fill the two number slots before the total.
		long rowId = fragment.hostActivity.recordDb.insertCost(
				fragment.accountKindIndex + 1, petrolKind, "", "", "", quantity,
				unitPrice, totalPrice, odometer, fragment.placeText,
				fragment.latitude, fragment.longitude,
				fragment.gpsTime, fragment.scoreValue, fragment.remarkText,
				fragment.costTimestamp);
		fragment.sendUploadCost();
		return rowId;
	}

	/**
	 * Stores a maintenance or repair cost item and requests an upload.
	 */
	static long saveServiceCost(AccountFragment fragment, int kindIndex,
			String serviceItem, float laborCost, float partCost,
			float totalCost, float odometer) {
		// Labor and part costs use the same two number slots that petrol uses for quantity and
		// unit price. The service item goes in the first text slot.
		long rowId = fragment.hostActivity.recordDb.insertCost(kindIndex + 1, 0,
				serviceItem, "", "", laborCost, partCost, totalCost, odometer,
				fragment.placeText, fragment.latitude,
				fragment.longitude, fragment.gpsTime, fragment.scoreValue,
				fragment.remarkText, fragment.costTimestamp);
		fragment.sendUploadCost();
		return rowId;
	}

	/**
	 * Stores an insurance cost item and requests an upload.
	 */
	static long saveInsuranceCost(AccountFragment fragment, int kindIndex,
			String company, String phone, String policyNo, float amount) {
		// Company, phone and policy number fill the three text slots. Numbers other than the
		// amount are zero.
		long rowId = fragment.hostActivity.recordDb.insertCost(kindIndex + 1, 0,
				company, phone, policyNo, 0.0F, 0.0F, amount, 0.0F,
				fragment.placeText, fragment.latitude,
				fragment.longitude, fragment.gpsTime, fragment.scoreValue,
				fragment.remarkText, fragment.costTimestamp);
		fragment.sendUploadCost();
		return rowId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("DrivingRecorder", "Account:onActivityResult:");
		switch (requestCode) {
		// Request code 10 is the one onClick uses when it opens the place chooser. Result code 93
		// carries the chosen place, and every other result code is ignored. For code 93 the data
		// intent is read without a null check.
		case 10:
			switch (resultCode) {
			case 93:
				Bundle extras = data.getExtras();
				placeText = extras
						.getString("com.obvarex.android.drivingrecorder.intentExtraName_place");
				placeInput.setText(placeText);
				break;
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast to AccountActivity2 runs first and throws if the host is of another type. The
		// host must therefore be both AccountActivity2 and Refreshable.
		hostActivity = (AccountActivity2) activity;
		appResources = hostActivity.getResources();
		try {
			this.listener = (Refreshable) activity;
			return;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		switch (cb.getId()) {
		// Ticking the full-tank box shows the odometer row. Unticking it hides the row, empties
		// the reading and re-enables save.
		case R.id.cbxFull:
			if (isChecked) {
				fullTankCheckBox.setText(R.string.tankFull);
				odometerLayout.setVisibility(View.VISIBLE);
			} else {
				fullTankCheckBox.setText(R.string.tankNotFull);
				odometerLayout.setVisibility(View.GONE);
				clearOdometer();
				// This comes after clearOdometer, so it overrides any disabling done by a watcher
				// on the odometer field when its text is emptied.
				saveButton.setEnabled(true);
			}
			break;
		case R.id.cbxLocated:
			if (isChecked) {
				// While the located box is checked, save stays disabled until GS2 reports a fix.
				saveButton.setEnabled(false);
				// sampleTime is reset before the service starts. Without this, showGpsWaiting
				// could read a fix left over from an earlier session and enable save at once.
				hostActivity.sampleTime = 0L;
				hostActivity.startService(new Intent(hostActivity, GS2.class));
				// Marks the start of the waiting loop, so its one-second ticks are measured from
				// the moment the box was checked.
				timerBaseTime = SystemClock.uptimeMillis();
				showGpsWaiting(this);
			} else {
				hostActivity.stopService(new Intent(hostActivity, GS2.class));
				// Removing pending timer messages stops the dash animation. Save is then allowed
				// without a fix, and latitude and longitude keep their last values.
				timerHandler.removeMessages(timerMessageWhat);
				saveButton.setEnabled(true);
			}
			break;
		default:
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Poor maps to 0, average to 6 and good to 10. scoreValue is written into each saved row,
		// and scoreLabel into the shared evaluation text.
		switch (checkId) {
		case R.id.rbPoor:
			scoreValue = 0;
			scoreLabel = hostActivity.getString(R.string.poor);
			break;
		case R.id.rbAverage:
			scoreValue = 6;
			scoreLabel = hostActivity.getString(R.string.average);
			break;
		case R.id.rbGood:
			scoreValue = 10;
			scoreLabel = hostActivity.getString(R.string.good);
			break;
		default:
		}
	}

	/**
	 * Animates a dash indicator while no GPS time is known yet.
	 */
	static void showGpsWaiting(AccountFragment fragment) {
		// The fix comes from GS2's broadcast, which LatLngDisplayReceiver keeps in the host.
		fragment.gpsTime = fragment.hostActivity.sampleTime;
		// While no fix is known, the dash count grows from 0 to 3 and wraps, then another tick is
		// posted. Once gpsTime is non-zero, no further message is posted, so the loop ends.
		if (fragment.gpsTime == 0L) {
			if (fragment.blinkStep == 0) {
				fragment.gpsTimeView.setText("");
			} else if (fragment.blinkStep == 1) {
				fragment.gpsTimeView.setText("-");
			} else if (fragment.blinkStep == 2) {
				fragment.gpsTimeView.setText("--");
			} else if (fragment.blinkStep == 3) {
				fragment.gpsTimeView.setText("---");
			}
			fragment.blinkStep = (fragment.blinkStep + 1) % 4;
			// The delay lands on the next whole second after timerBaseTime. With a base of 10000
			// and an uptime of 12350, the elapsed 2350 leaves 350, so the delay is 650 and the
			// next tick falls at 13000.
			long delay = 1000L - (SystemClock.uptimeMillis() - fragment.timerBaseTime) % 1000L;
			fragment.timerHandler.sendEmptyMessageDelayed(fragment.timerMessageWhat, delay);
		} else {
			fragment.gpsTimeView.setText(RecorderUtils.formatClockTime(fragment.gpsTime));
			// samples[0] is taken as latitude and samples[1] as longitude. They are copied only
			// once a time is known.
			fragment.latitude = fragment.hostActivity.samples[0];
			fragment.longitude = fragment.hostActivity.samples[1];
			fragment.saveButton.setEnabled(true);
		}
	}

	static void onAmountChanged(AccountFragment fragment, Editable amountText) {
		try {
			// Trims before parsing, so " 25 " is read as 25.0.
			fragment.accountAmount = Float.parseFloat(amountText.toString().trim());
		} catch (Exception e) {
			fragment.accountAmount = 0.0F;
		}
		// Unparseable or empty input counts as 0. Save is enabled only above 1.0, which matches
		// the minAmount check in onClick.
		fragment.saveButton.setEnabled(fragment.accountAmount > 1.0F);
	}

	/**
	 * Recomputes the petrol amount from the unit price and the total price.
	 */
	static void updatePetrolAmount(AccountFragment fragment,
			Editable unitPriceText, Editable totalPriceText) {
		try {
			// Both fields must parse. If either one is empty or invalid, the catch sets the
			// quantity to 0, clears the amount view and leaves save disabled.
			fragment.petrolUnitPrice = Float.parseFloat(unitPriceText.toString().trim());
			fragment.totalPriceValue = Float.parseFloat(totalPriceText.toString().trim());
			// A zero unit price would divide to Infinity or NaN, so it clears the amount instead.
			if (fragment.petrolUnitPrice != 0.0F) {
				// petrolQuantity holds the total divided by the unit price, rounded to two
				// decimals on the next line. For example, 100 / 7.3 = 13.6986, which becomes
				// 13.70.
				fragment.petrolQuantity = fragment.totalPriceValue / fragment.petrolUnitPrice;
				fragment.petrolQuantity = Math.round(fragment.petrolQuantity * 100.0F) / 100.0F;
				fragment.amountView.setText(String.valueOf(fragment.petrolQuantity));
			} else {
				fragment.petrolQuantity = 0.0F;
				fragment.amountView.setText("");
			}
		} catch (Exception e) {
			fragment.petrolQuantity = 0.0F;
			fragment.amountView.setText("");
		}
		// A small fill such as a total of 5 at a unit price of 7.3 gives 0.68, which keeps save
		// disabled.
		fragment.saveButton.setEnabled(fragment.petrolQuantity > 1.0F);
	}

	/**
	 * Hides the previously shown panel and shows the given one.
	 */
	static void showPanel(AccountFragment fragment, View view) {
		// On the first call nothing is hidden, because no panel has been recorded yet.
		if (fragment.currentPanel != null) {
			fragment.currentPanel.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		fragment.currentPanel = view;
	}

	static void onInsuranceChargeChanged(AccountFragment fragment,
			Editable chargeText) {
		try {
			// An empty or invalid charge counts as 0 and disables save.
			fragment.insuranceChargeValue = Float.parseFloat(chargeText.toString().trim());
		} catch (Exception e) {
			fragment.insuranceChargeValue = 0.0F;
		}
		fragment.saveButton.setEnabled(fragment.insuranceChargeValue > 1.0F);
	}

	/**
	 * Recomputes the service total from the two cost fields.
	 */
	static void updateServiceTotal(AccountFragment fragment,
			Editable laborCostText, Editable partCostText) {
		try {
			// Both cost fields need a number. An empty labor field throws in the parse, so the
			// total drops to 0 even when the part cost is filled in.
			fragment.laborCostValue = Float.parseFloat(laborCostText.toString().trim());
			fragment.partCostValue = Float.parseFloat(partCostText.toString().trim());
			// For example, labor 120 and parts 80 make 200, which is shown in the default locale's
			// currency format.
			fragment.serviceTotalValue = fragment.partCostValue + fragment.laborCostValue;
			fragment.totalPriceView.setText(fragment.currencyFormat
					.format(fragment.serviceTotalValue));
		} catch (Exception e) {
			fragment.serviceTotalValue = 0.0F;
			fragment.totalPriceView.setText("");
		}
		fragment.saveButton.setEnabled(fragment.serviceTotalValue > 1.0F);
	}

	static void onOdometerChanged(AccountFragment fragment) {
		try {
			// Reads the field directly instead of taking the Editable as the other helpers do.
			fragment.odometerValue = Float.parseFloat(fragment.odometerInput
					.getText().toString().trim());
		} catch (Exception e) {
			fragment.odometerValue = 0.0F;
		}
		fragment.saveButton.setEnabled(fragment.odometerValue > 1.0F);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.etCostDate:
			// dateYear, dateMonth and dateDay seed the picker with a zero-based month.
			// dateSetListener handles the chosen date.
			DatePickerDialog dpd = new DatePickerDialog(hostActivity,
					dateSetListener, dateYear, dateMonth, dateDay);
			dpd.show();
			break;
		case R.id.btnTab1Save:
			// The date, place and remark are read again on every save tap. This overwrites
			// placeText, including a value set earlier by onActivityResult.
			costDateText = costDateInput.getText().toString();
			costTimestamp = RecorderUtils.parseDateStart(costDateText);
			placeText = RecorderUtils.sanitizeText(placeInput.getText().toString());
			remarkText = RecorderUtils.sanitizeText(remarkInput.getText().toString());
			// The remark decides the ending. With no remark the evaluation ends with the period
			// text. Otherwise a comma and the remark follow the score label.
			shareDetailText = hostActivity
					.getString(R.string.serviceQuality2)
					+ colonText
					+ scoreLabel
					+ (remarkText.equals("") ? periodText : commaText
							+ remarkText);
			shareAccountText = accountItemNames[accountKindIndex] + colonText;
			// Kind 0 is petrol. Kinds 1, 2, 3, 6, 9 and 10 use the single amount field, 4 and 5
			// use the service totals, and 7 and 8 use the insurance fields. Any other index shows
			// neither a toast nor a dialog.
			switch (accountKindIndex) {
			// The petrol path checks its computed amount, as the save button may have been enabled
			// by unticking the full-tank or located box.
			case 0:
				if (petrolQuantity <= minAmount) {
					RecorderUtils.showToast(hostActivity,
							getString(R.string.input_data_error));
					// This break leaves only the inner switch. The outer break then ends onClick
					// without showing a dialog.
					break;
				}
				// The petrol dialog shows the total price, not the computed quantity. It cannot be
				// dismissed by back or outside taps, so the user must pick save or cancel.
				AlertDialog.Builder ad = new AlertDialog.Builder(hostActivity)
						.setTitle(getString(R.string.saveConfirmHint))
						.setMessage(
								costDateText
										+ "\n"
										+ accountItemNames[0]
										+ colonText
										+ currencyFormat.format(totalPriceValue)
										+ moneyUnit1 + "\n")
						.setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new PetrolSaveClickListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new PetrolCancelClickListener(this));
				ad.create().show();
				break;
			case 2:
			case 3:
			case 9:
			case 10:
			case 6:
			case 1:
				if (accountAmount <= minAmount) {
					RecorderUtils.showToast(hostActivity,
							getString(R.string.input_data_error));
					break;
				}
				AlertDialog.Builder itemServiceBuilder = new AlertDialog.Builder(
						hostActivity)
						.setTitle(getString(R.string.saveConfirmHint))
						.setMessage(
								costDateText
										+ "\n"
										+ accountItemNames[accountKindIndex]
										+ colonText
										+ currencyFormat
												.format(accountAmount)
										+ moneyUnit1 + "\n")
						.setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new ItemSaveClickListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new ServiceCancelClickListener(this));
				itemServiceBuilder.create().show();
				break;
			case 4:
			case 5:
				// The service item text is read before the check, so it is stored even when the
				// total then fails validation.
				serviceItemText = serviceItemInput.getText().toString()
						.trim();
				if (serviceTotalValue <= minAmount) {
					RecorderUtils.showToast(hostActivity,
							getString(R.string.input_data_error));
					break;
				}
				AlertDialog.Builder repairBuilder = new AlertDialog.Builder(
						hostActivity)
						.setTitle(getString(R.string.saveConfirmHint))
						.setMessage(
								costDateText
										+ "\n"
										+ accountItemNames[accountKindIndex]
										+ colonText
										+ currencyFormat.format(serviceTotalValue)
										+ moneyUnit1 + "\n").setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new RepairSaveClickListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new RepairCancelClickListener(this));
				repairBuilder.create().show();
				break;
			case 7:
			case 8:
				// All four insurance texts are captured before the charge check. The save listener
				// can then read them from the fragment's fields.
				insuranceCompanyText = insuranceCompanyInput.getText()
						.toString().trim();
				insurancePhoneText = insurancePhoneInput.getText()
						.toString().trim();
				insuranceNoText = insuranceNoInput.getText().toString()
						.trim();
				insuranceKindText = insuranceKindInput.getText().toString()
						.trim();
				if (insuranceChargeValue <= minAmount) {
					RecorderUtils.showToast(hostActivity,
							getString(R.string.input_data_error));
					break;
				}
				AlertDialog.Builder insuranceBuilder = new AlertDialog.Builder(
						hostActivity)
						.setTitle(getString(R.string.saveConfirmHint))
						.setMessage(
								costDateText
										+ "\n"
										+ accountItemNames[accountKindIndex]
										+ colonText
										+ currencyFormat.format(insuranceChargeValue)
										+ moneyUnit1 + "\n").setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new InsuranceSaveClickListener(this))
						.setNegativeButton(getString(R.string.cancel),
								new InsuranceCancelClickListener(this));
				insuranceBuilder.create().show();
				break;
			}
			break;
		case R.id.etPlace:
			startActivityForResult(choosePlaceIntent, 10);
			break;
		default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			argParam1 = getArguments().getString("param1");
			argParam2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// hostActivity must already be set by onAttach, because preferences, intents and resources
		// below all use it.
		rootView = inflater.inflate(R.layout.fragment_account_new, container,
				false);
		this.sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.hostActivity);
		statTableIntent = new Intent(hostActivity, StatTableActivity.class);
		statTableIntent
				.putExtra(
						"com.android.obvarex.drivingRecorder.intentExtraName_tableOrientation",
						"portrait");
		shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		// Created once and reused. Each call to sendUploadCost overwrites the same extras on it.
		uploadCostIntent = new Intent(hostActivity, HS.class);
		choosePlaceIntent = new Intent(hostActivity, ChoosePlaceActivity.class);
		vehicleId = RecorderUtils.getAndroidId(hostActivity);
		currencyFormat = NumberFormat.getCurrencyInstance();
		localeName = appResources.getConfiguration().locale.toString();
		accountKindSpinner = (Spinner) rootView
				.findViewById(R.id.spAccountKinds);
		petrolKindSpinner = (Spinner) rootView.findViewById(R.id.spPetrolKinds);
		item11Layout = (LinearLayout) rootView.findViewById(R.id.llItem11);
		item12Layout = (LinearLayout) rootView.findViewById(R.id.llItem12);
		item13Layout = (LinearLayout) rootView.findViewById(R.id.llItem13);
		item14Layout = (LinearLayout) rootView.findViewById(R.id.llItem14);
		placeLayout1 = (LinearLayout) rootView.findViewById(R.id.llPlace1);
		placeLayout2 = (LinearLayout) rootView.findViewById(R.id.llPlace2);
		odometerLayout = (LinearLayout) rootView.findViewById(R.id.llOdometer);
		accountInput = (EditText) rootView.findViewById(R.id.etAccount);
		unitPriceInput = (EditText) rootView.findViewById(R.id.etUnitPrice);
		unitPriceInput.requestFocus();
		totalPriceInput = (EditText) rootView.findViewById(R.id.etTotalPrice);
		odometerInput = (EditText) rootView.findViewById(R.id.etOdometer);
		amountView = (TextView) rootView.findViewById(R.id.tvAmount);
		costDateInput = (EditText) rootView.findViewById(R.id.etCostDate);
		// The date and place fields are not focusable, so a tap opens the date picker or the place
		// chooser instead of the keyboard.
		costDateInput.setFocusable(false);
		costDateInput.setOnClickListener(this);
		placeLabelView = (TextView) rootView.findViewById(R.id.tvPlace);
		placeInput = (EditText) rootView.findViewById(R.id.etPlace);
		placeInput.setFocusable(false);
		placeInput.setOnClickListener(this);
		locatedCheckBox = (CheckBox) rootView.findViewById(R.id.cbxLocated);
		locatedCheckBox.setOnCheckedChangeListener(this);
		remarkInput = (EditText) rootView.findViewById(R.id.etRemark);
		shareServiceCheckBox = (CheckBox) rootView.findViewById(R.id.cbxShare1);
		shareAccountCheckBox = (CheckBox) rootView.findViewById(R.id.cbxShare2);
		fullTankCheckBox = (CheckBox) rootView.findViewById(R.id.cbxFull);
		fullTankCheckBox.setOnCheckedChangeListener(this);
		itemHintView = (TextView) rootView.findViewById(R.id.tvItemHint);
		serviceItemInput = (EditText) rootView.findViewById(R.id.etServiceItem);
		laborCostInput = (EditText) rootView.findViewById(R.id.etLaborCost);
		partCostInput = (EditText) rootView.findViewById(R.id.etPartCost);
		totalPriceView = (TextView) rootView.findViewById(R.id.tvTotalPrice13);
		insuranceCompanyInput = (EditText) rootView
				.findViewById(R.id.etInsuranceCompany);
		insurancePhoneInput = (EditText) rootView
				.findViewById(R.id.etInsurancePhone);
		insuranceNoInput = (EditText) rootView.findViewById(R.id.etInsuranceNo);
		insuranceKindInput = (EditText) rootView
				.findViewById(R.id.etInsuranceKind);
		insuranceChargeInput = (EditText) rootView
				.findViewById(R.id.etInsuranceCharge);
		gpsTimeView = (TextView) rootView.findViewById(R.id.tvGpsTime);
		scoreGroup = (RadioGroup) rootView.findViewById(R.id.rgScore);
		scoreGroup.setOnCheckedChangeListener(this);
		// The radio group's listener has not fired yet, so the default score is set here to match
		// "average".
		scoreValue = 6;
		scoreLabel = hostActivity.getString(R.string.average);
		saveButton = (Button) rootView.findViewById(R.id.btnTab1Save);
		saveButton.setOnClickListener(this);
		accountAdapter = ArrayAdapter.createFromResource(hostActivity,
				R.array.accountItems, android.R.layout.simple_spinner_item);
		accountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountKindSpinner.setAdapter(accountAdapter);
		accountKindSpinner
				.setOnItemSelectedListener(new KindSelectedListener(this));
		petrolAdapter = ArrayAdapter.createFromResource(hostActivity,
				R.array.petrolItems, android.R.layout.simple_spinner_item);
		petrolAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		petrolKindSpinner.setAdapter(petrolAdapter);
		petrolKindSpinner
				.setOnItemSelectedListener(new KindSpinnerListener(this));
		// The last petrol kind and unit price are restored from preferences. A stored price below
		// 0.001 leaves the field empty.
		petrolKindIndex = RecorderUtils.getPrefInt(hostActivity,
				"PetrolChoosedItem", 0);
		petrolKindSpinner.setSelection(petrolKindIndex);
		petrolUnitPrice = RecorderUtils.getPrefFloat(hostActivity,
				"PetrolUnitPrice", 0.00F);
		// This text is set before the watchers are added further down, so restoring the price does
		// not run updatePetrolAmount.
		unitPriceInput.setText(petrolUnitPrice < 0.001 ? "" : Float
				.toString(petrolUnitPrice));
		accountItemNames = appResources.getStringArray(R.array.accountItems);
		petrolItemNames = appResources.getStringArray(R.array.petrolItems);
		confirmSaveHint = getString(R.string.if_confirm_save);
		moneyUnit1 = getString(R.string.moneyUnit1);
		moneyUnit2 = getString(R.string.moneyUnit2);
		colonText = getString(R.string.colon);
		commaText = getString(R.string.comma);
		periodText = getString(R.string.period);
		yearSuffix = getString(R.string.kuan);
		petrolConsumptionText = getString(R.string.petrolConsumption);
		petrolConsumptionUnit = getString(R.string.petrolConsumptionUnit);
		Calendar today = Calendar.getInstance();
		// The month is zero-based.
		dateYear = today.get(Calendar.YEAR);
		dateMonth = today.get(Calendar.MONTH);
		dateDay = today.get(Calendar.DAY_OF_MONTH);
		setCurrentDate();
		dateSetListener = new CostDateSetListener(this);
		unitPriceInput.addTextChangedListener(new AccountUnitPriceWatcher(this));
		totalPriceInput.addTextChangedListener(new AccountTotalPriceWatcher(this));
		odometerInput.addTextChangedListener(new AccountOdometerWatcher(this));
		laborCostInput.addTextChangedListener(new AccountLaborCostWatcher(this));
		partCostInput.addTextChangedListener(new AccountPartCostWatcher(this));
		accountInput.addTextChangedListener(new AmountTextWatcher(this));
		insuranceChargeInput.addTextChangedListener(new AccountInsuranceChargeWatcher(this));
		brandName = RecorderUtils.sanitizeText(sharedPrefs.getString(
				"pref_brand", ""));
		carYear = RecorderUtils.sanitizeText(sharedPrefs.getString("pref_year", ""));
		// The suffix is added only to a non-empty year, so the emptiness test below still works.
		if (!"".equals(carYear)) {
			carYear += yearSuffix;
		}
		Log.d("DrivingRecorder", "Account:strBrand=" + brandName + ",year="
				+ carYear);
		// If either the brand or the year is missing, a dialog that cannot be dismissed asks the
		// user to open the vehicle settings or to do it later.
		if (("".equals(brandName)) || ("".equals(carYear))) {
			AlertDialog.Builder vehicleSettingDialog = new AlertDialog.Builder(
					hostActivity)
					.setTitle(getString(R.string.hint))
					.setMessage(getString(R.string.vehicle_setting_hint))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.confirm),
							new PreferencesClickListener(this))
					.setNegativeButton(getString(R.string.laterDoIt),
							new DialogCancelClickListener(this));
			vehicleSettingDialog.create().show();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the GS2 service started by the located box, even when the box is still checked as
		// the fragment goes away.
		hostActivity.stopService(new Intent(hostActivity, GS2.class));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	/**
	 * The two strings are stored as arguments and read back into argParam1 and argParam2 in
	 * onCreate.
	 */
	public static AccountFragment newInstance(String param1, String param2) {
		AccountFragment fragment = new AccountFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	final void clearOdometer() {
		// Clears the text and also resets the cached value. The value is reset even if a watcher
		// on this field has already done so.
		odometerInput.setText("");
		odometerValue = 0.00F;
	}

	/**
	 * Set the default value for costDate to current date (today)
	 * 
	 */
	final void setCurrentDate() {
		// Fills in the date field only. dateYear, dateMonth and dateDay are set separately in
		// onCreateView.
		costDateInput.setText(RecorderUtils.formatTimestamp(System
				.currentTimeMillis(), 10));
	}

	/**
	 * send an upload-cost request to the connection service
	 * 
	 */
	final void sendUploadCost() {
		uploadCostIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionKind",
				"uploadCost");
		// buildCostJson returns the upload payload for this device id. When it returns null, no
		// service is started, so nothing is uploaded for this call.
		String connectionUrl = hostActivity.recordDb.buildCostJson(vehicleId);
		if (connectionUrl != null) {
			uploadCostIntent.putExtra(
					"com.obvarex.android.drivingrecorder.intentExtraName_connectionParam", connectionUrl);
			hostActivity.startService(uploadCostIntent);
		}
	}

}
