/*
 * Posts feedback form fields to a server in the background and shows the outcome on the UI thread.
 * execute takes a String array whose first element is the action. doInBackground hands it to
 * sendFeedback, which builds name-value pairs, calls postForm and stores the reply in the response
 * field. onPostExecute reads that field, parses the text from the first "{" to the first "}" as
 * JSON, and counts total equal to 1 as success. Success shows a dialog that finishes the host
 * activity; any other outcome shows one that re-enables the send button.
 */
package com.obvarex.android.libcommonsv7;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * 异步上传反馈信息。
 * 
 */
final class FeedbackSendTask extends AsyncTask
{
	Context context;

	/**
	 * Starts empty and is replaced only when a FEEDBACK post completes. onPostExecute reads this
	 * field rather than its result argument.
	 */
	String response = "";

	String statusText = "";

	String action;

	final FeedbackFragment feedbackFragment;

	public FeedbackSendTask(FeedbackFragment fragment, Context c)
	{
		super();
		this.feedbackFragment = fragment;
		context = c;
	}

	/**
	 * 上传数据到一个Form表单中。
	 * 
	 * @param jsp
	 * @param nvps
	 * @return 服务器应答
	 */
	private static String postForm(String jsp, List<NameValuePair> nvps)
	{
		final StringBuilder sb = new StringBuilder();

		try
		{
			final HttpClient httpclient = new DefaultHttpClient();
			final HttpPost httpPost = new HttpPost(
					jsp);

			httpPost.setEntity(new UrlEncodedFormEntity(nvps));

			final HttpResponse response = httpclient.execute(httpPost);
			final HttpEntity entity = response.getEntity();

			sb.append(EntityUtils.toString(entity, "utf-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// postForm never throws. Any failure while building, sending or reading the request
			// appends the text " Exception", which has no brace, so onPostExecute reads it as a
			// failure.
			sb.append(" Exception");
		}

		return sb.toString();
	}

	/**
	 * @param param
	 * @return 服务器应答
	 */
	private String sendFeedback(String... param)
	{
		// action is kept in a field. Only FEEDBACK sends anything; any other value returns the
		// initial empty response, which onPostExecute reports as a failure.
		action = param[0];

		try
		{
			if ("FEEDBACK".equals(action))
			{
				// 准备向服务器传递的数据串
				final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// 应用程序标识
				nvps.add(new BasicNameValuePair("ap", param[1]));
				// 应用程序版本
				nvps.add(new BasicNameValuePair("v", param[2]));
				// 用户设备的Android id
				nvps.add(new BasicNameValuePair("im", param[3]));
				// 用户设备指纹
				nvps.add(new BasicNameValuePair("fp", Build.FINGERPRINT));

				// Only the user-typed fields are percent-encoded here, and UrlEncodedFormEntity
				// then encodes the whole form again. So nm, p and fb reach the server one level
				// more encoded than ap, v, im and fp. If UTF-8 is unavailable, they are sent raw.
				try
				{
					// 用户添加
					nvps.add(new BasicNameValuePair("nm", URLEncoder.encode(
							param[4], "UTF-8")));
					nvps.add(new BasicNameValuePair("p", URLEncoder.encode(
							param[5], "UTF-8")));
					nvps.add(new BasicNameValuePair("fb", URLEncoder.encode(
							param[6], "UTF-8")));
				}
				catch (UnsupportedEncodingException e)
				{
					Log.e("libAppCommons", "UTF-8 is not supported.");
					// 用户添加
					nvps.add(new BasicNameValuePair("nm", param[4]));
					nvps.add(new BasicNameValuePair("p", param[5]));
					nvps.add(new BasicNameValuePair("fb", param[6]));
				}

				// 主要动作！上传并返回服务器应答。
				response = FeedbackSendTask.postForm(RecorderUtils.getServerUrl(context) + "androidFeedback.jsp",
						nvps);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 拿到了结果
		Log.d("libAppCommons", "---UploadTask:" + response);

		return response;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		// The cast holds because FeedbackFragment passes a String[] as the whole varargs array.
		// Separate String arguments would arrive as an Object[] and fail here.
		return sendFeedback((String[]) params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled()
	{
		super.onCancelled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		final String value = (String) result;
		// 判断是否成功返回
		int total = -1;
		// 第一个字符
		final int start = response.indexOf("{");
		// 最后一个字符（开区间）
		final int end = response.indexOf("}") + 1;

		try
		{
			// For a reply of ok {"total":1}, start is 3 and end is 14, which gives {"total":1} and
			// total 1. For " Exception", start is -1 and end is 0, so substring throws and total
			// stays -1.
			final String json = response.substring(start, end);

			final JSONObject jsonObject = new JSONObject(json);
			total = (Integer) jsonObject.get("total");
		}
		catch (IndexOutOfBoundsException e)
		{
		}
		catch (JSONException e)
		{
		}

		// Both dialogs are not cancelable, so the user must press confirm. After success that
		// finishes the activity; any other total goes to the retry listener.
		if (total == 1)
		{
			new AlertDialog.Builder(feedbackFragment.hostActivity)
					.setTitle(feedbackFragment.getString(StringIds.feedback))
					.setMessage(StringIds.feedbackSuccess).setCancelable(false)
					.setPositiveButton(
							feedbackFragment.getString(StringIds.confirm),
							new FeedbackFinishListener(feedbackFragment))
					.create().show();
		}
		else
		{
			new AlertDialog.Builder(feedbackFragment.hostActivity)
					.setTitle(feedbackFragment.getString(StringIds.feedback))
					.setMessage(StringIds.feedbackFail).setCancelable(false)
					.setPositiveButton(
							feedbackFragment.getString(StringIds.confirm),
							new FeedbackRetryListener(feedbackFragment))
					.create().show();
		}

		super.onPostExecute(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(java.lang.Progress[])
	 */
	@Override
	protected final void onProgressUpdate(Object... values)
	{
	}
}
