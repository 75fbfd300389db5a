/*
 * Shows the installed version, checks the server for a newer one, and downloads and installs it.
 * Tapping the check image posts the login uukey to the version URL, and Gson parses the reply. A
 * higher server version opens a confirm dialog. Confirming starts DownLoadTask, which streams the
 * APK to filepath while onProgressUpdate advances the progressDialog that onPreExecute creates.
 * onPostExecute then hands the file to the package installer.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.VersionResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView title_txt;
	private ImageButton back, title_detail;
	private TextView about_txt;
	private ImageView about_ok;
	/**
	 * Target of the download, written by DownLoadTask and later opened for install from the same
	 * path.
	 */
	private String filepath = "/data/data/com.alvebex.kypt.view/kypt.apk";
	/**
	 * Shared between the download task's callbacks: created in onPreExecute, updated in
	 * onProgressUpdate, dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		initLister();
		initData();

		// 将Acivity添加到集合中
		KyptApplication.getInstance().addActivity(this);
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back);

		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getString(R.string.about));

		title_detail = (ImageButton) findViewById(R.id.title_detail);
		title_detail.setVisibility(View.GONE);

		about_txt = (TextView) findViewById(R.id.about_txt);
		about_ok = (ImageView) findViewById(R.id.about_ok);
	}

	private void initLister() {
		about_ok.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	private void initData() {
		try {
			// Any failure to read the version name is only logged, so the label keeps its layout
			// text.
			about_txt.setText("版本	" + CommonUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_ok:// 检查版本
			// Starts the asynchronous version check.
			GetDataTask();
			break;

		case R.id.back:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void GetDataTask() {
		HttpUtils.doAsync(this, R.string.loading_data,
				new Callable<VersionResponse>() {
					@Override
					public VersionResponse call() throws Exception {
						// Stays null when the request or parsing throws, and the callback shows
						// that as a network error.
						VersionResponse response = null;
						try {
							// uukey 用户唯一标识
							HashMap<String, String> hashMap = new HashMap<String, String>();
							// The uukey comes from the login preferences and is an empty string
							// when none is stored.
							hashMap.put(
									"requestParam.equalMap.uukey",
									getSharedPreferences(
											Contacts.PREFERENCE_NAME_LOGIN, 0)
											.getString("uukey", ""));
							hashMap.put("requestParam.equalMap.mobile", "mobile");
							String responses = HttpRequest
									.post(Contacts.getVERSION_URL())
									.form(hashMap).body();
							Gson gson = new Gson();
							// Maps the JSON body onto VersionResponse, whose rows carry the
							// version, download address and release notes.
							response = gson.fromJson(responses,
									VersionResponse.class);

						} catch (Exception e) {

						}
						return response;
					}

				}, new Callback<VersionResponse>() {
					@Override
					public void onCallback(VersionResponse result) {
						// 更新界面
						if (result == null) {
							// A null result means the request or JSON parsing failed.
							ToastUtil
									.showToast(getApplicationContext(),
											R.string.net_error, Toast.LENGTH_SHORT);
						} else {
							// Turns the server flag into "success" or a message that is shown as a
							// toast.
							String retMsg = CommonUtils.requesPrompt(result.flag);
							try {
								if ("success".equals(retMsg)) {
									result.rows.version.replace(".", "");
									// 判断版本
									if (Float.parseFloat(result.rows.version
											.replace(".", "")) > Float
											.parseFloat(CommonUtils
													.getVersionName(
															AboutActivity.this)
													.replace(".", ""))) {
										// Both versions lose their dots and are compared as
										// numbers. For example, server "2.0.1" becomes 201, which
										// beats installed "1.9.9" at 199, so the update dialog
										// opens.
										updateVersion(result.rows.address,
												result.rows.content);
									} else {

										// Reached when the server number is equal or lower.
										Toast.makeText(
												getApplicationContext(),
												"已是最新版本！",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									ToastUtil.showToast(
											getApplicationContext(), retMsg,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// Covers missing rows or fields and version strings that cannot
								// parse as numbers.
								e.printStackTrace();
							}
						}
					}

				}, true);
	}

	/**
	 * 版本更新提示
	 * 
	 * @param address
	 *            下载地址
	 * @param content
	 *            内容
	 */
	private void updateVersion(final String address, String content) {
		// The dialog cannot be dismissed by back or an outside tap, so the user must pick a
		// button.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getResources().getString(R.string.update_title))
				.setMessage(content)
				.setPositiveButton(
						getResources().getString(R.string.update_cal),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.update_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The button labelled with update_ok starts the download of the
								// given address.
								new DownLoadTask().execute(address);
							}
						}).show();

	}

	/**
	 * 下载任务类
	 * 
	 */
	class DownLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the first argument is used: the address passed from updateVersion.
			String downloadUrl = params[0]; // 下载地址
			InputStream inputStream = null;
			OutputStream fileOutputStream = null;
			try {
				progressDialog.setProgress(0);
				HttpGet httpRequest = new HttpGet(downloadUrl);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				// The total size from the response header is the divisor for the percentage.
				long length = entity.getContentLength();
				inputStream = entity.getContent();
				int byteread = 0;
				byte buffer[] = new byte[1024];
				// Opening the stream creates or overwrites the file at filepath.
				File file = new File(filepath);
				fileOutputStream = new FileOutputStream(file);
				int count = 0;
				while ((byteread = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, byteread);
					count += byteread;
					// Percent of bytes received so far. For example, 512 of 2048 bytes gives
					// 512*100/2048 = 25. The division runs in long arithmetic because length is a
					// long.
					publishProgress((int) (count * 100 / length));
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The output is flushed before closing, and both streams are closed even after a
				// failed download.
				try {
					if (fileOutputStream != null) {
						fileOutputStream.flush();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The result is not used; onPostExecute relies on filepath alone.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the percentage from publishProgress.
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built here on the UI thread before doInBackground starts, so that it exists for the
			// progress calls.
			progressDialog = new ProgressDialog(AboutActivity.this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle(getResources().getString(
					R.string.update_p_title));
			progressDialog.setMessage(getResources().getString(
					R.string.update_p_content));
			progressDialog.setCancelable(false);
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs even when the download failed, because doInBackground catches its own errors.
			progressDialog.dismiss();
			try {
				// Mode 644 gives other users read access, so the installer running as another app
				// can open the file.
				String cmd = "chmod 644 " + filepath;
				Runtime.getRuntime().exec(cmd);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(filepath);
				// The APK MIME type routes the view intent to the package installer.
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} catch (Exception e) {
				// Shown when the chmod command or starting the installer throws.
				Toast.makeText(AboutActivity.this,
						getResources().getString(R.string.update_down), Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to the Baidu statistics service, paired with onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ensures the activity closes after the default back handling.
		finish();
	}

}
