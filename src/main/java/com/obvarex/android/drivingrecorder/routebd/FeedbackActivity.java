/*
 * Shows a feedback form, posts it to the server in the background and reports the outcome in a
 * dialog. A send click sanitizes the three inputs and starts an UploadTask with the FEEDBACK
 * action. The task's reply comes back as message 56 to the FeedbackHandler held in handler. That
 * handler shows either a success dialog that closes the activity or a failure dialog that only
 * dismisses itself. The banner ad view is loaded in onCreate, and it is paused, resumed and
 * destroyed along with the activity.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.obvarex.android.drivingrecorder.AdEventListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

//Feedback activity, allows users to submit feedbacks to the developer.
public class FeedbackActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	private Button exitButton;
	private Button sendButton;
	private EditText contactInput;
	private EditText nameInput;
	private EditText feedbackInput;
	private CheckBox shareCheckBox;
	private Context context;
	private Intent shareIntent;
	private AdView adView;

	/**
	 * Built with the activity itself, so that FeedbackHandler can build dialogs on it and
	 * FinishClickListener can close it.
	 */
	private final Handler handler = new FeedbackHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExit:
			finish();
			break;
		case R.id.btnSend:
			String contact;
			String feedback;
			String name;
			String androidId;
			name = RecorderUtils.sanitizeText(nameInput.getText().toString());
			contact = RecorderUtils.sanitizeText(contactInput.getText().toString());
			feedback = RecorderUtils.sanitizeText(feedbackInput.getText().toString());
			androidId = RecorderUtils.getAndroidId(context);
			// An empty feedback text stops the send: no request is made and focus moves back to
			// the feedback box. Name and contact are allowed to be empty.
			if ("".equals(feedback)) {
				ToastHelper.showToast(context, R.string.emptyFeedback);
				feedbackInput.requestFocus();
				break;
			}
			// The empty message string means UploadTask shows no toast. The array order must match
			// the FEEDBACK branch of UploadTask, which reads app name, version, id, name, contact
			// and feedback from indexes 1 to 6.
			new UploadTask(context, "", handler).execute(new String[] { "FEEDBACK", context.getString(R.string.app_name_en), context.getString(R.string.app_version), androidId, name, contact, feedback });
			// The share chooser opens at once, while the upload is still running. Its text is the
			// app name in brackets followed by the feedback.
			if (shareCheckBox.isChecked()) {
				String shareHead = context.getString(R.string.share);
				String shareContent = "[" + context.getString(R.string.app_name) + "]" + feedback;
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				startActivity(Intent.createChooser(shareIntent, shareHead));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.i("DrivingRecorder", "feedback: onCreate----");
		context = this;
		nameInput = (EditText) findViewById(R.id.etName);
		contactInput = (EditText) findViewById(R.id.etContact);
		feedbackInput = (EditText) findViewById(R.id.etFeedback);
		shareCheckBox = (CheckBox) findViewById(R.id.cbxShare);

		sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.btnExit);
		exitButton.setOnClickListener(this);
		// Built once here and reused for every share; only the text extra is replaced on each
		// send.
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		adView = (AdView) findViewById(R.id.ad);
		adView.setAdListener(new AdEventListener(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();

		Log.i("DrivingRecorder", "feedback: destroyed!------");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onPause() {
		adView.pause();
		super.onPause();
		Log.i("DrivingRecorder", "feedback: onPause---");
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		Log.i("DrivingRecorder", "feedback: onResume----");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("DrivingRecorder", "feedback: onStart---");
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
