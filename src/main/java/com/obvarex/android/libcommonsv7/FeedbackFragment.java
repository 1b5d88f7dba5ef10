/*
 * Collects a name, contact and feedback text, and on Send starts FeedbackSendTask to post them
 * along with the app name, version and a 16-character device id. hostActivity, stored in onAttach,
 * is the context used for toasts and the device id, and the task and dialog listeners use it too.
 * sendButton is package-visible so FeedbackRetryListener can enable it again. The button stays
 * disabled while a send is pending, and afterwards one of those dialog listeners either re-enables
 * it or finishes the activity.
 */
package com.obvarex.android.libcommonsv7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener
{
	// TODO: Rename parameter arguments, choose names that match
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	// TODO: Rename and change types of parameters
	private String firstArg;

	private String secondArg;

	private View rootView;

	// Intent对象，用于实现分享功能
	private Intent shareIntent;

	// UI元件
	private EditText nameInput;

	private EditText contactInput;

	private EditText feedbackInput;

	private CheckBox shareCheckBox;

	Button sendButton;

	Activity hostActivity;

	public FeedbackFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ViewIds.btnSend)
		{
			// 获取用户已经输入的反馈信息
			final String name = InputText.clean(nameInput.getText().toString());
			final String contact = InputText.clean(contactInput.getText().toString());
			final String feedback = InputText.clean(feedbackInput.getText().toString());
			// 收集用户终端的id前16个字符。若不足16个，则在后面补0
			final String deviceId = (Settings.Secure.getString(
					hostActivity.getContentResolver(), Settings.Secure.ANDROID_ID)
					+ "0000000000000000").substring(0, 16).toUpperCase(
					Locale.US);

			// Only feedback is required; name and contact may be empty. The device id above is
			// padded and cut to exactly 16 characters: an id abc123 becomes ABC1230000000000, and
			// a longer id keeps its first 16.
			if ("".equals(feedback))
			{
				// 没有反馈信息，不发送而是提示用户应该输入内容
				Toast.makeText(hostActivity, StringIds.emptyFeedback,
						Toast.LENGTH_SHORT).show();
				feedbackInput.requestFocus();
			}
			else
			{
				// The button is disabled before the task starts so a second tap cannot post twice.
				// The array order is fixed, because FeedbackSendTask reads index 0 as the action
				// and indexes 1 to 6 by position.
				sendButton.setEnabled(false);
				/*
				 * 上传数据到互联网上。
				 */
				new FeedbackSendTask(FeedbackFragment.this, hostActivity)
						.execute(new String[] { "FEEDBACK",
								getString(StringIds.app_name_en),
								getString(StringIds.app_version), deviceId, name,
								contact, feedback });

				// 判断是否勾选了【分享】的checkbox
				if (shareCheckBox.isChecked())
				{
					// Sharing starts right after the upload is queued and does not wait for its
					// result. The shared text is the app name in brackets followed by the
					// feedback, for example [Name]great app.
					final String descr = hostActivity
							.getString(StringIds.share);
					final String appName = "[" + hostActivity.getString(StringIds.app_name) + "]";
					final String msg = appName + feedback;

					shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(Intent.createChooser(shareIntent, descr));
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			firstArg = getArguments().getString(FeedbackFragment.ARG_PARAM1);
			secondArg = getArguments().getString(FeedbackFragment.ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(LayoutIds.fragment_feedback, container,
				false);

		nameInput = (EditText) rootView.findViewById(ViewIds.etName);
		contactInput = (EditText) rootView.findViewById(ViewIds.etContact);
		feedbackInput = (EditText) rootView.findViewById(ViewIds.etFeedback);
		shareCheckBox = (CheckBox) rootView.findViewById(ViewIds.cbxShare);
		sendButton = (Button) rootView.findViewById(ViewIds.btnSend);

		sendButton.setOnClickListener(this);

		// 初始化Intent
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The plain-text type lets the chooser offer any app that accepts text. onClick later
		// fills in only EXTRA_TEXT, so this intent must exist before the first tap.
		shareIntent.setType("text/plain");

		return rootView;
	}
}
