/*
 * An Android screen for editing one stored vehicle cost record. onCreate reads the record id from
 * the launching intent and, when it is 0 or more, loads the record from the DatabaseAdapter. It
 * then shows exactly one of the fuel, general, service or insurance panels and fills it from the
 * record. Text watchers feed the static update methods, which parse the edited fields into the
 * activity's float fields and turn the save button on or off. The save and delete buttons first
 * show a confirmation dialog built from those fields. The static save methods write the record
 * back through updateCost and then queue an upload with uploadCost.
 */
package com.obvarex.android.drivingrecorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * Serves as its own click, checkbox and radio-group listener, so each callback tells its sources
 * apart by view id; most fields are package-visible because the static helpers below read and
 * write them through the activity passed in.
 */
public class EditAccountActivity extends AppCompatActivity 
implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	TextView amountText;
	TextView serviceTotalText;
	
	EditText unitPriceEdit;
	EditText totalPriceEdit;
	EditText odometerEdit;
	private EditText serviceItemEdit;
	EditText laborCostEdit;
	EditText partCostEdit;
	private EditText insuranceCompanyEdit;
	private EditText insurancePhoneEdit;
	private EditText insuranceNoEdit;
	private EditText insuranceKindEdit;
	private EditText insuranceChargeEdit;
	private EditText remarkEdit;
	EditText dateEdit;
	private EditText placeEdit;
	private EditText accountEdit;
	private TextView accountKindsText;
	private TextView placeLabel;
	
	private RadioGroup scoreGroup;
	private RadioButton poorRadio;
	private RadioButton averageRadio;
	private RadioButton goodRadio;
	private Spinner petrolSpinner;

	Button saveButton;
	private Button deleteButton;
	private Button exitButton;
	
	private CheckBox locatedCheck;
	private CheckBox fullTankCheck;
	CheckBox shareServiceCheck;
	CheckBox shareAccountCheck;
	
	private LinearLayout oilPanel;
	private LinearLayout servicePanel;
	private LinearLayout insurancePanel;
	private LinearLayout generalPanel;
	private LinearLayout placePanel1;
	private LinearLayout placePanel2;
	private LinearLayout odometerPanel;
	
	private final float defaultFactor=1.0f;
	/**
	 * Holds the panel last shown by showPanel; it is null until the first call, so showPanel hides
	 * nothing on that first call.
	 */
	private View currentPanel = null;
	
	/**
	 * Keeps at most one cost panel visible by hiding the previous one before showing p; panels
	 * shown or hidden directly with setVisibility elsewhere are not tracked here.
	 */
	private void showPanel(View p) {
		if (currentPanel != null) currentPanel.setVisibility(View.GONE);
		p.setVisibility(View.VISIBLE);
		currentPanel = p;
	}
	
	private void setSaveEnabled(boolean enabled) {
		if(enabled) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}
	
	/**
	 * Sets the connection kind to "uploadCost" and passes the JSON from buildCostJson as the
	 * parameter; when that JSON is null the intent keeps the kind extra but no service is started.
	 */
	final void uploadCost() {
		uploadIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionKind", "uploadCost");
		String params = accountStore.buildCostJson(userToken);
		if(params != null) {
			uploadIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionParam", params);
			startService(uploadIntent);
		}
	}
	
	// shares the service evaluation and/or the account text, depending on the checked boxes
	static void share(EditAccountActivity activity) {
		// Builds the chooser title from the share prefix plus the chosen parts; the account text
		// comes first when both boxes are checked, and with neither box checked the method returns
		// before touching shareIntent.
		String title = activity.activityContext.getString(R.string.share);
		String content;
		if (activity.shareServiceCheck.isChecked() && activity.shareAccountCheck.isChecked()) {
			title = title + activity.activityContext.getString(R.string.serviceEvaluation)
					+ activity.activityContext.getString(R.string.and)
					+ activity.activityContext.getString(R.string.account);
			content = activity.accountText + activity.commaSeparator + activity.shareText;
		} else if (activity.shareServiceCheck.isChecked()) {
			title = title + activity.activityContext.getString(R.string.serviceEvaluation);
			content = activity.shareText;
		} else {
			if (!activity.shareAccountCheck.isChecked()) {
				return;
			}
			title = title + activity.activityContext.getString(R.string.account);
			content = activity.accountText;
		}
		// Wraps the app name in CJK lenticular brackets and follows it with the date and place
		// read by the save click, so it relies on onClick having set date, place, shareText and
		// accountText first.
		String text = "\u3010" + activity.activityContext.getString(R.string.app_name) + "\u3011"
				+ activity.date + " " + activity.place + " " + content;
		activity.shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(activity.shareIntent, title));
	}
	
	/**
	 * Writes a general cost record: petrol index 0, empty text slots, 0 for both quantity slots
	 * and mileage, and the total in the total slot. The upload is started whatever updateCost
	 * returns, and that result is passed back to the caller.
	 */
	static long saveSimpleCost(EditAccountActivity activity, float total) {
		long result = activity.accountStore.updateCost(activity.accountId, 0, "", "", "", 0f, 0f, total, 0f,
				activity.place, activity.latitude, activity.longitude,
				activity.gpsTime, activity.score, activity.remark, activity.dateMillis);
		activity.uploadCost();
		return result;
	}
	
	/**
	 * Fills the petrol index, quantity, unit price, total and odometer slots of updateCost; the
	 * mileage is 0 when the full-tank box was unchecked, because that handler clears it.
	 */
	static long saveFuelCost(EditAccountActivity activity, int petrol, float amount, float price, float total, float mileage) {
		Log.i("DrivingRecorder", "mileage before save=" + mileage);
		long result = activity.accountStore.updateCost(activity.accountId, petrol, "", "", "", amount, price, total, mileage,
				activity.place, activity.latitude, activity.longitude,
				activity.gpsTime, activity.score, activity.remark, activity.dateMillis);
		activity.uploadCost();
		return result;
	}
	
	/**
	 * Reuses the first text slot for the service item and the two quantity slots for labor and
	 * part cost, so readers of the record must know its kind to read those columns.
	 */
	static long saveServiceCost(EditAccountActivity activity, String item, float labor, float part, float total, float mileage) {
		long result = activity.accountStore.updateCost(activity.accountId, 0, item, "", "", labor, part, total, mileage,
				activity.place, activity.latitude, activity.longitude,
				activity.gpsTime, activity.score, activity.remark, activity.dateMillis);
		activity.uploadCost();
		return result;
	}
	
	/**
	 * Puts company, phone and policy number into the three text slots and the charge into the
	 * total slot, with zero quantities and mileage.
	 */
	static long saveInsuranceCost(EditAccountActivity activity, String company, String phone, String number, float charge) {
		long result = activity.accountStore.updateCost(activity.accountId, 0, company, phone, number, 0f, 0f, charge, 0f,
				activity.place, activity.latitude, activity.longitude,
				activity.gpsTime, activity.score, activity.remark, activity.dateMillis);
		activity.uploadCost();
		return result;
	}
	
	/**
	 * Any text that does not parse, including an empty field, counts as 0, so the save button
	 * stays off until the amount is at least 1.
	 */
	static void updateEntryAmount(EditAccountActivity activity, Editable editable) {
		try {
			activity.entryAmount = Float.parseFloat(editable.toString().trim());
		} catch (Exception ex) {
			activity.entryAmount = 0f;
		}
		activity.setSaveEnabled(activity.entryAmount >= 1f);
	}
	
	// quantity = total price / unit price, rounded to two decimals
	static void updateQuantity(EditAccountActivity activity, Editable unitPriceText, Editable totalPriceText) {
		// Both fields must parse; if either throws, quantity and the displayed amount are cleared,
		// while unitPrice may already hold the newly parsed value.
		try {
			activity.unitPrice = Float.parseFloat(unitPriceText.toString().trim());
			activity.totalCost = Float.parseFloat(totalPriceText.toString().trim());
			if (activity.unitPrice != 0f) {
				activity.quantity = activity.totalCost / activity.unitPrice;
				// Rounds to two decimals through hundredths: total 100 at unit price 3 gives
				// 33.333…, times 100 is 3333.33, which rounds to 3333, giving 33.33.
				activity.quantity = Math.round(activity.quantity * 100f) / 100f;
				activity.amountText.setText(String.valueOf(activity.quantity));
			} else {
				activity.quantity = 0f;
				activity.amountText.setText("");
			}
		} catch (Exception ex) {
			activity.quantity = 0f;
			activity.amountText.setText("");
		}
		// Save is enabled only when the derived quantity is at least 1, so a very high unit price
		// against a small total keeps it off.
		activity.setSaveEnabled(activity.quantity >= 1f);
	}
	
	/**
	 * Same rule as updateEntryAmount, applied to the insurance charge field.
	 */
	static void updateInsuranceCharge(EditAccountActivity activity, Editable editable) {
		try {
			activity.insuranceCharge = Float.parseFloat(editable.toString().trim());
		} catch (Exception ex) {
			activity.insuranceCharge = 0f;
		}
		activity.setSaveEnabled(activity.insuranceCharge >= 1f);
	}
	
	static void updateServiceTotal(EditAccountActivity activity, Editable laborText, Editable partText) {
		// Both labor and part must parse, so leaving part empty throws, clears the total and
		// disables save; for example, labor 120 and part 80 display 200 formatted with the
		// default-locale currency format.
		try {
			activity.laborCost = Float.parseFloat(laborText.toString().trim());
			activity.partCost = Float.parseFloat(partText.toString().trim());
			activity.serviceTotal = activity.laborCost + activity.partCost;
			activity.serviceTotalText.setText(activity.amountFormat.format(activity.serviceTotal));
		} catch (Exception ex) {
			activity.serviceTotal = 0f;
			activity.serviceTotalText.setText("");
		}
		activity.setSaveEnabled(activity.serviceTotal >= 1f);
	}
	
	/**
	 * Sets saveButton directly instead of calling setSaveEnabled, with the same at-least-1
	 * threshold.
	 */
	static void updateMileage(EditAccountActivity activity) {
		try {
			activity.mileage = Float.parseFloat(activity.odometerEdit.getText().toString().trim());
			Log.i("DrivingRecorder", "mileage=" + activity.mileage);
		} catch (Exception ex) {
			activity.mileage = 0f;
		}
		activity.saveButton.setEnabled(activity.mileage >= 1f);
	}
	
	/**
	 * Filled from RecorderUtils.getAndroidId in onCreate and passed to buildCostJson on every
	 * upload.
	 */
	private String   userToken;
	String   localeName;
	NumberFormat   amountFormat;
	String        currencyUnit;
	String        currencyUnitAlt;
	String colonSeparator;
	String        commaSeparator;
	private String        periodSeparator;
	String 		  serviceItem;
	String insuranceCompany;
	String insurancePhone;
	String insuranceNo;
	private String itemName;
	private String phone;

	String place;
	String date;
	String remark;

	DatabaseAdapter accountStore; 

	private Intent uploadIntent;
	private Intent placePickIntent;
	Intent shareIntent;
	
	int accountId;
	
	Resources resources;
	Context activityContext;

	int pickYear;
	int pickMonth;
	int pickDay;
	private DatePickerDialog.OnDateSetListener dateSetListener;
	
	private ArrayAdapter petrolAdapter;
	private SharedPreferences prefs;
	private String scoreLabel;
	String petrolConsumptionLabel;
	String petrolConsumptionUnit;
	String petrolItems[];
    String carBrand;
    String carYear;
    private String yearSuffix;
    String shareText;
    String accountText;
    
    /**
     * Zero-based index into accountItems and the selector for panels, validation and save
     * listeners; onCreate gets it by subtracting 1 from the stored kind, so a stored kind of 1 is
     * the fuel case 0.
     */
    int costKind=0;
    int petrolIndex=0;
	/**
	 * Raw values from the loaded record; their meaning depends on costKind: quantity, unit price
	 * and total for fuel, or labor, part and total for service.
	 */
	private float savedAmount;
	private float savedUnitPrice;
	private float savedTotal;
    
	float entryAmount=0f;
	float quantity=0f;
	float unitPrice=0f;
	float totalCost=0f;
	float mileage=0f;
	float partCost=0f;
	float laborCost=0f;
	float serviceTotal=0f;
	float insuranceCharge=0f;
	/**
	 * Both start outside the valid latitude (−90 to 90) and longitude (−180 to 180) ranges, and
	 * this class passes them to updateCost unchanged.
	 */
	float latitude=91f;
	float longitude=181f;
	long  gpsTime=0L;
	long  dateMillis=0L;
	int  score=0; // 0: poor, 6: average, 10: good
	private String[] accountItems;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 10, sent by the place field's click, with result code 93 is handled;
		// the picked place goes into both the field and the place field.
		if (requestCode==10) {
			switch (resultCode) {
				case 93: 
					Bundle extrasBundle = intent.getExtras();
					place = extrasBundle.getString("com.obvarex.android.drivingrecorder.intentExtraName_place");
					placeEdit.setText(place);
					break;
			}
		}
	}
	/**
	 * Checking full tank reveals the odometer and disables save until an odometer reading of at
	 * least 1 re-enables it; unchecking clears the reading and mileage and re-enables save.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbxFull: // fullTank
				if (isChecked) {
					fullTankCheck.setText(R.string.tankFull);
					odometerPanel.setVisibility(View.VISIBLE);
					setSaveEnabled(false);
				} else {
					fullTankCheck.setText(R.string.tankNotFull);
					odometerPanel.setVisibility(View.GONE);
					odometerEdit.setText("");
					mileage=0f;
					// Runs after the odometer text is cleared, so it has the last word over
					// anything the odometer watcher does with the empty text.
					setSaveEnabled(true);
				}
				break;
		}		
	}
	/**
	 * Keeps score and its display label in step; the label is used in shareText on save, and an id
	 * outside the three buttons changes neither.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
			case R.id.rbPoor:
				score=0;
				scoreLabel=activityContext.getString(R.string.poor);
				break;
			case R.id.rbAverage:
				score=6;
				scoreLabel=activityContext.getString(R.string.average);
				break;
			case R.id.rbGood:
				score=10;
				scoreLabel=activityContext.getString(R.string.good);
				break;
		}
	}
	
	/**
	 * The date and place fields are not focusable, so clicks on them open the date picker or the
	 * place picker instead of the keyboard.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.etCostDate:
			new DatePickerDialog(this, dateSetListener, pickYear, pickMonth, pickDay).show();
			break;
		case R.id.etPlace:
			startActivityForResult(placePickIntent, 10);
			break;
		case R.id.btnSave:
			// The date and place are re-read from their fields on save, so values set by the
			// pickers are what gets parsed into dateMillis and written.
			date = dateEdit.getText().toString();
			dateMillis = RecorderUtils.parseDateStart(date);
			place = placeEdit.getText().toString();
			remark = remarkEdit.getText().toString();
			// Ends with a period when the remark is empty, otherwise with a comma and the remark.
			shareText = activityContext.getString(R.string.serviceQuality2) + colonSeparator + scoreLabel 
					+ ( remark.equals("") ? periodSeparator : commaSeparator + remark );
			accountText = accountItems[costKind] + colonSeparator;

			String costDescription = "";
			switch (costKind) {
			// The fuel kind shows its confirmation without a minimum check, because the quantity
			// watcher already gates the save button.
			case 0:
				String amountConfirmText = new StringBuilder()
				.append(date).append("\n")
				.append(accountItems[0]).append(colonSeparator)
				.append(amountFormat.format(totalCost))
				.append(currencyUnit).append("\n").toString();
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.saveConfirmHint))
				.setMessage(amountConfirmText)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.save), new EditAccountSaveListener(this))
				.setNegativeButton(getString(R.string.cancel), new EditAccountCancelDialogListener(this)).create()
				.show();
				break;
			case 1:
			case 2:
			case 3:
			case 6:
			case 9:
			case 10:
				costDescription = new StringBuilder()
				.append(date).append("\n")
				.append(accountItems[costKind]).append(colonSeparator)
				.append(amountFormat.format(entryAmount))
				.append(currencyUnit).append("\n").toString();
				// A value of exactly 1 can enable the button through the watcher but still gets
				// the error toast here, because this test is at most 1 rather than below 1; the
				// break leaves only the inner switch.
				if(entryAmount <= 1) {
					RecorderUtils.showToast(activityContext, getString(R.string.input_data_error));
					break;
				}
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.saveConfirmHint))
				.setMessage(costDescription)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.save), new EditAccountSaveAmountListener(this))
				.setNegativeButton(getString(R.string.cancel), new EditAccountCancelOptionListener(this)).create()
				.show();
				break;
			case 4:
			case 5:
				// The trimmed service item is stored in a field before the dialog, so the save
				// listener can read it after the user confirms.
				serviceItem = (serviceItemEdit.getText().toString()).trim();
				costDescription = new StringBuilder()
				.append(date).append("\n")
				.append(accountItems[costKind]).append(colonSeparator)
				.append(amountFormat.format(serviceTotal))
				.append(currencyUnit).append("\n").toString();
				if(serviceTotal <= 1) {
					RecorderUtils.showToast(activityContext, getString(R.string.input_data_error));
					break;
				}
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.saveConfirmHint))
				.setMessage(costDescription)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.save), new EditAccountSaveServiceListener(this))
				.setNegativeButton(getString(R.string.cancel), new EditAccountCancelListener(this)).create()
				.show();
				break;
			case 7:
			case 8:
				// Company, phone and number are captured before the dialog opens; edits made while
				// the dialog is up are not seen.
				insuranceCompany = (insuranceCompanyEdit.getText().toString()).trim();
				insurancePhone = (insurancePhoneEdit.getText().toString()).trim();
				insuranceNo = (insuranceNoEdit.getText().toString()).trim();
				costDescription = new StringBuilder()
				.append(date).append("\n")
				.append(accountItems[costKind]).append(colonSeparator)
				.append(amountFormat.format(insuranceCharge))
				.append(currencyUnit).append("\n").toString();
				if(insuranceCharge <= 1) {
					RecorderUtils.showToast(activityContext, getString(R.string.input_data_error));
					break;
				}
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.saveConfirmHint))
				.setMessage(costDescription)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.save), new SaveClickListener(this))
				.setNegativeButton(getString(R.string.cancel), new CancelConfirmListener(this)).create()
				.show();
				break;
			}
			break;
		case R.id.btnExit:
			finish();
			break;
		case R.id.btnDelete:
			String costDescription2 = "";
			float costFigure = 0;
			// Picks the same figure the save path would confirm for this kind, so the delete
			// dialog shows the amount as currently edited; the date shown is the date field of the
			// last save, or of the loaded record.
			switch (costKind) {
			case 0:
				costFigure = totalCost;
				break;
			case 1:
			case 2:
			case 3:
			case 6:
			case 9:
			case 10:
				costFigure = entryAmount;
				break;
			case 4:
			case 5:
				costFigure = serviceTotal;
				break;
			case 7:
			case 8:
				costFigure = insuranceCharge;
				break;
			}
			costDescription2 = new StringBuilder()
			.append(date).append("\n")
			.append(accountItems[costKind]).append(colonSeparator)
			.append(amountFormat.format(costFigure))
			.append(currencyUnit).append("\n").toString();
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.deleteConfirmHint))
			.setMessage(costDescription2)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.delete), new DeleteConfirmListener(this))
			.setNegativeButton(getString(R.string.cancel), new CancelDialogListener(this)).create()
			.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_account);
		
		resources = this.getResources();
		activityContext = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The upload intent goes to the HS service class; uploadCost adds its extras before each
		// start.
		uploadIntent = new Intent(this, HS.class);
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		this.accountKindsText = (TextView) findViewById(R.id.tvAccountKinds);
		this.petrolSpinner = (Spinner) findViewById(R.id.spPetrolKinds);
		this.generalPanel = (LinearLayout) findViewById(R.id.llItem11);
		this.oilPanel = (LinearLayout) findViewById(R.id.llItem12);
		this.servicePanel = (LinearLayout) findViewById(R.id.llItem13);
		this.insurancePanel = (LinearLayout) findViewById(R.id.llItem14);
		this.placePanel1 = (LinearLayout) findViewById(R.id.llPlace1);
		this.placePanel2 = (LinearLayout) findViewById(R.id.llPlace2);
		this.odometerPanel = (LinearLayout) findViewById(R.id.llOdometer);
		this.accountEdit = (EditText) findViewById(R.id.etAccount);
		this.unitPriceEdit = (EditText) findViewById(R.id.etUnitPrice);
		this.totalPriceEdit = (EditText) findViewById(R.id.etTotalPrice);
		// Focus goes to the total price first, and the loaded-record branch later moves it to the
		// panel that matches the kind.
		this.totalPriceEdit.requestFocus();
		this.odometerEdit = (EditText) findViewById(R.id.etOdometer);
		this.amountText = (TextView) findViewById(R.id.tvAmount);
		this.dateEdit = (EditText) findViewById(R.id.etCostDate);
		dateEdit.setFocusable(false);
		dateEdit.setOnClickListener(this);
		this.placeLabel = (TextView) findViewById(R.id.tvPlace);
		this.placeEdit = (EditText) findViewById(R.id.etPlace);
		placeEdit.setFocusable(false);
		placeEdit.setOnClickListener(this);
		this.locatedCheck = (CheckBox) findViewById(R.id.cbxLocated);
		this.remarkEdit = (EditText) findViewById(R.id.etRemark);
		this.shareServiceCheck = (CheckBox) findViewById(R.id.cbxShare1);
		this.shareAccountCheck = (CheckBox) findViewById(R.id.cbxShare2);
		this.fullTankCheck = (CheckBox) findViewById(R.id.cbxFull);
		fullTankCheck.setOnCheckedChangeListener(this);
		
		this.serviceItemEdit = (EditText) findViewById(R.id.etServiceItem);
		this.laborCostEdit = (EditText) findViewById(R.id.etLaborCost);
		this.partCostEdit = (EditText) findViewById(R.id.etPartCost);
		this.serviceTotalText = (TextView) findViewById(R.id.tvTotalPrice13);
		this.insuranceCompanyEdit = (EditText) findViewById(R.id.etInsuranceCompany);
		this.insurancePhoneEdit = (EditText) findViewById(R.id.etInsurancePhone);
		this.insuranceNoEdit = (EditText) findViewById(R.id.etInsuranceNo);
		this.insuranceKindEdit = (EditText) findViewById(R.id.etInsuranceKind);
		this.insuranceChargeEdit = (EditText) findViewById(R.id.etInsuranceCharge);
		
		this.scoreGroup = (RadioGroup) findViewById(R.id.rgScore);
		this.scoreGroup.setOnCheckedChangeListener(this);
		this.poorRadio = (RadioButton)findViewById(R.id.rbPoor);
		this.averageRadio = (RadioButton)findViewById(R.id.rbAverage);
		this.goodRadio = (RadioButton)findViewById(R.id.rbGood);
		// Defaults to average, the middle of the 0/6/10 scale, so a new entry has a label for
		// shareText before any radio button is touched.
		score=6;
		scoreLabel = activityContext.getString(R.string.average);
		
		this.saveButton = (Button) findViewById(R.id.btnSave);
		this.saveButton.setOnClickListener(this);
		this.deleteButton = (Button) findViewById(R.id.btnDelete);
		this.deleteButton.setOnClickListener(this);
		this.exitButton = (Button) findViewById(R.id.btnExit);
		this.exitButton.setOnClickListener(this);
		
		this.petrolAdapter = ArrayAdapter.createFromResource(this, 
				R.array.petrolItems, android.R.layout.simple_spinner_item);
		petrolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		petrolSpinner.setAdapter(petrolAdapter);
		petrolSpinner.setOnItemSelectedListener(new EditAccountSpinnerListener(this));
		// Restores the last chosen petrol type from preferences, with 0 as the default; a loaded
		// record later overrides it with its own petrol index.
		petrolIndex = RecorderUtils.getPrefInt(activityContext, "PetrolChoosedItem", 0);
		petrolSpinner.setSelection(petrolIndex);
		
		unitPrice = RecorderUtils.getPrefFloat(activityContext, "PetrolUnitPrice", 0f);
		// A stored unit price below 0.001, including the 0 default, leaves the field empty rather
		// than showing 0.0.
		unitPriceEdit.setText(unitPrice < 0.001 ? "" : Float.toString(unitPrice));
		
		this.accountItems = resources.getStringArray(R.array.accountItems);
		this.petrolItems = resources.getStringArray(R.array.petrolItems);
		userToken = RecorderUtils.getAndroidId(this);
		amountFormat = NumberFormat.getCurrencyInstance();
		localeName = resources.getConfiguration().locale.toString();

		currencyUnit = getString(R.string.moneyUnit1);
		currencyUnitAlt = getString(R.string.moneyUnit2);
		colonSeparator = getString(R.string.colon);
		commaSeparator = getString(R.string.comma);
		periodSeparator=getString(R.string.period);
		yearSuffix=getString(R.string.kuan);
		petrolConsumptionLabel = getString(R.string.petrolConsumption);
		petrolConsumptionUnit = getString(R.string.petrolConsumptionUnit);

		placePanel2.setVisibility(View.GONE);
		
		// These watchers are attached before any record values are written into the fields, so
		// filling the form below runs through them and recomputes the derived fields and button
		// state.
		unitPriceEdit.addTextChangedListener(new UnitPriceWatcher(this));
		totalPriceEdit.addTextChangedListener(new TotalPriceWatcher(this));
		
		odometerEdit.addTextChangedListener(new MileageWatcher(this));
		laborCostEdit.addTextChangedListener(new LaborCostWatcher(this));
		partCostEdit.addTextChangedListener(new PartCostWatcher(this));
		accountEdit.addTextChangedListener(new EntryAmountWatcher(this));
		insuranceChargeEdit.addTextChangedListener(new InsuranceChargeWatcher(this));

		// The picker starts at today; a loaded record replaces these values when its date parses.
		Calendar calendar = Calendar.getInstance();
		pickYear = calendar.get(Calendar.YEAR);
		pickMonth = calendar.get(Calendar.MONTH);
		pickDay = calendar.get(Calendar.DAY_OF_MONTH);
		dateSetListener = new DateSetListener(this);
		
        carBrand = RecorderUtils.sanitizeText(prefs.getString("pref_brand", ""));
        carYear = RecorderUtils.sanitizeText(prefs.getString("pref_year", ""));
        // The year suffix is added only when a year is set, so an empty preference stays empty.
        if(!"".equals(carYear)) carYear += yearSuffix;

		accountStore = new DatabaseAdapter(this);
		accountStore.initTables();
		placePickIntent = new Intent(this, ChoosePlaceActivity.class);
		Intent i = getIntent();
		// The default of −9 is below 0, so an intent without this extra skips loading, and the
		// screen keeps its defaults with no panel shown.
		accountId = i.getIntExtra("com.obvarex.android.drivingrecorder.intentExtraName_accountId", -9);
		if(accountId>=0) {
			Map<String, Object> costItem = accountStore.getCost(accountId);
			// The map values are unboxed by cast, so a record missing any of these keys, or
			// holding a different type, throws here.
			costKind = (Integer)costItem.get("costKind");
			costKind--;
			date = (String)costItem.get("date");
			// Keeps only the first ten characters, the date part; a shorter stored string throws.
			date = date.substring(0, 10);
			petrolIndex = (Integer)costItem.get("petrol");
			petrolSpinner.setSelection(petrolIndex);
			itemName = (String)costItem.get("item");
			phone = (String)costItem.get("phone");
			insuranceNo = (String)costItem.get("insuranceNo");
			place = (String)costItem.get("place");
			remark = (String)costItem.get("remark");
			savedAmount = (Float)costItem.get("r1");
			savedUnitPrice = (Float)costItem.get("r2");
			savedTotal = (Float)costItem.get("r3");
			// Rounds to cents: 12.345 becomes 1234.5, which rounds to 1235, giving 12.35.
			savedTotal = Math.round(savedTotal*100f)/100f;
			mileage = (Float)costItem.get("mileage");
			score = (Integer)costItem.get("score");
			
			// Assumes a yyyy-MM-dd layout and subtracts 1 from the month because Calendar and
			// DatePickerDialog count months from 0; on any parse failure the fields parsed so far
			// are kept and the rest stay at today.
			try {
				pickYear = Integer.valueOf(date.substring(0, 4));
				pickMonth = Integer.valueOf(date.substring(5, 7)) - 1;
				pickDay = Integer.valueOf(date.substring(8, 10));
			} catch(Exception ex) {
			}
			
			accountKindsText.setText(accountItems[costKind]);
			dateEdit.setText(date);
			placeEdit.setText(place);
			remarkEdit.setText(remark);
			// Checking a button fires the group listener, which also sets scoreLabel; a stored
			// score other than 0, 6 or 10 checks nothing and keeps the default label.
			switch(score) {
				case 0:
					poorRadio.setChecked(true);
					break;
				case 6:
					averageRadio.setChecked(true);
					break;
				case 10:
					goodRadio.setChecked(true);
					break;
			}

			// Each case shows one panel, fills it from the saved values and chooses the place
			// label; the general kinds hide the odometer, and insurance also hides the first place
			// row.
			switch(costKind) {
			case 0: // Oil
				showPanel(oilPanel);
				amountText.setText(String.valueOf(savedAmount));
				unitPriceEdit.setText(String.valueOf(savedUnitPrice));
				totalPriceEdit.setText(String.valueOf(savedTotal));
				// A nonzero mileage is shown truncated to a whole number; a zero mileage unchecks
				// the full-tank box, and the handler then hides the odometer.
				if(mileage != 0) {
					odometerEdit.setText(String.valueOf((int)mileage));
				} else {
					fullTankCheck.setChecked(false);
				}
				placeLabel.setText(R.string.oilStation);
				totalPriceEdit.requestFocus();
				break;
			case 1: // Park
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.park);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 2: // Wash
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.washPlace);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 3:
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.place);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 9:
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.place);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 10:
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.place);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 6: // NJDW
				showPanel(generalPanel);
				accountEdit.setText(String.valueOf(savedTotal));
				placeLabel.setText(R.string.njdw);
				odometerPanel.setVisibility(View.GONE);
				accountEdit.requestFocus();
				break;
			case 4: // Service
			case 5:
				showPanel(servicePanel);
				serviceItemEdit.setText(itemName);
				laborCostEdit.setText(String.valueOf(savedAmount));
				partCostEdit.setText(String.valueOf(savedUnitPrice));
				serviceTotalText.setText(String.valueOf(savedTotal));
				odometerEdit.setText(String.valueOf((int)mileage));
				placeLabel.setText(R.string.serviceShop);
				serviceItemEdit.requestFocus();
				break;
				case 7: // Insurance
				case 8:
				showPanel(insurancePanel);
				odometerPanel.setVisibility(View.GONE);
				placePanel1.setVisibility(View.GONE);
				insuranceCompanyEdit.setText(itemName);
				insurancePhoneEdit.setText(phone);
				insuranceNoEdit.setText(insuranceNo);
				insuranceKindEdit.setText("");
				insuranceChargeEdit.setText(String.valueOf(savedTotal));
				insuranceCompanyEdit.requestFocus();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter only if onCreate got far enough to create it.
		if(accountStore!=null) {
			accountStore.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
