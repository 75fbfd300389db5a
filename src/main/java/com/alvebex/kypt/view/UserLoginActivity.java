/*
 * Runs the login screen and a startup update check. On launch it asks the server for the current
 * version and, if that number is higher than the installed one, offers to download the package,
 * check its signature and open the installer. The server picker rewrites the shared host fields in
 * Contacts, so every URL built afterwards points at the chosen platform. Pressing OK posts the
 * credentials with a per-install key; on success it stores operator and permission data, sends a
 * login log entry, starts TreeService and opens MainActivity. Each request goes through
 * HttpUtils.doAsync as a Callable that does the request and a Callback that receives its result.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.db.TreeService;
import com.alvebex.kypt.entity.LoginRows;
import com.alvebex.kypt.entity.SysFunction;
import com.alvebex.kypt.httpUtil.Callable;
import com.alvebex.kypt.httpUtil.Callback;
import com.alvebex.kypt.httpUtil.HttpUtils;
import com.alvebex.kypt.response.LoginResponse;
import com.alvebex.kypt.response.VersionResponse;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.EncryptUtil;
import com.alvebex.kypt.util.LogUtils;
import com.alvebex.kypt.util.SharedPreferencesUtils;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.widget.ToReleasePopupWindow;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用户登录模块
 */
public class UserLoginActivity extends Activity implements OnClickListener {
    /**
     * Login preferences store: read in initViews to prefill the three fields and rewritten after
     * each successful login, so it must be loaded before initViews runs.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Key in the KYPT_SP file for the device key sent with every login; generated once on the
     * first attempt and reused after that.
     */
    public static final String SP_KEY_UUKEY = "uukey";
    /**
     * Failed login attempts since this activity instance was created; it is not persisted, so a
     * new instance starts again at zero.
     */
    private int errorPassCount = 0;
    private ImageButton mBtn_Ok;
    private EditText mEdit_Name, mEdit_Pass,mEdit_Cod;
    public static final String KYPT_SP = "client_info";
    /**
     * Assigned only when a new device key has to be generated and stored.
     */
    private SharedPreferences sharedPreferencesLoginId = null;
    public static final String TAG = "UserLoginActivity";
    /**
     * Fixed location the downloaded package is written to and later installed from; DownLoadTask
     * and hasAppSignature both rely on this same path.
     */
    private String filepath = "/data/data/com.alvebex.kypt.view/kypt.apk";
    /**
     * Static handle to the most recently created login screen, set in onCreate, so that other code
     * can reach it.
     */
    public static UserLoginActivity loginActivity;
    private final int REQUEST_CODE_PERMISSION_PHONE_STAGE = 111;
    private Button select_pingtai_btn;
    private ToReleasePopupWindow menuWindow;
    private View popView;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publish this instance before any other setup, so code reaching it through the static
        // field sees the current screen.
        loginActivity = this;
        setContentView(R.layout.user_login);
        // Must be loaded before initViews, which reads saved credentials from it.
        sharedPreferences = this.getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
                Context.MODE_PRIVATE);
        initViews();
        initListeners();
        KyptApplication.getInstance().addActivity(this);

        //系统版本的获取
        GetAPKDataTask();
    }

    private void initViews() {
        select_pingtai_btn = (Button) findViewById(R.id.select_pingtai_btn);
        select_pingtai_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform list anchored just below the picker button.
                showToReleasePopWindow(select_pingtai_btn);
            }
        });
        mEdit_Name = (EditText) this.findViewById(R.id.edit_name);
        mEdit_Pass = (EditText) this.findViewById(R.id.edit_pass);
        mEdit_Cod = (EditText) this.findViewById(R.id.edit_cod);
        // Missing keys fall back to empty text, so a first run shows blank fields.
        mEdit_Name.setText(sharedPreferences.getString("username", ""));
        mEdit_Pass.setText(sharedPreferences.getString("password", ""));
        mEdit_Cod.setText(sharedPreferences.getString("corpcode", ""));
        mBtn_Ok = (ImageButton) this.findViewById(R.id.ok);
    }

    private void initListeners() {
        mBtn_Ok.setOnClickListener(this);
    }

    /**
     * Each call inflates a fresh popup and shows it below v. Picking an entry only changes the
     * static Contacts.HOST and Statistics_Login fields, so the login, push and version URLs built
     * later use that server until another entry is chosen. The version check from onCreate has
     * already run against the host that was set before.
     */
    public void showToReleasePopWindow(View v) {
        LayoutInflater layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        popView = layoutInflater.inflate(R.layout.activity_torelease_popwindow_layout, null);
        menuWindow = new ToReleasePopupWindow(this, popView);
        menuWindow.showAsDropDown(v);
        // The platform each entry selects is given by the label it writes and the hosts it sets,
        // not by the view id.
        TextView beijing = (TextView) popView.findViewById(R.id.beijing);
        TextView hunan = (TextView) popView.findViewById(R.id.hunan);
        TextView hubei = (TextView) popView.findViewById(R.id.hubei);
        beijing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_pingtai_btn.setText("北京客车平台");
                // Dismiss first so the list closes even though the host change follows.
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                // Statistics_Login is read directly by login_static, while HOST feeds the Contacts
                // URL getters.
                Contacts.HOST = "http://www.bus-platform.example:9999/MobileApp/";
                Contacts.Statistics_Login = "http://log.bus-platform.example/clapp/addOperateLogHttp.do";
                Log.i("MSG", "===" + Contacts.getLOGIN_URL() + "==" + Contacts.getStatistics_Login() + "==" + Contacts.Statistics_Login);
            }
        });

        hunan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_pingtai_btn.setText("新疆客车平台");
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                Contacts.HOST = "http://203.0.113.11:9004/MobileApp/";
                Contacts.Statistics_Login = "http://log.region-transit.example/clapp/addOperateLogHttp.do";
                Log.i("MSG", "===" + Contacts.getLOGIN_URL() + "==" + Contacts.getStatistics_Login() + "==" + Contacts.Statistics_Login);
            }
        });

        hubei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select_pingtai_btn.setText("民航客车平台");
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                Contacts.HOST = "http://demo.bus-platform.example/MobileApp/";
                Contacts.Statistics_Login = "http://203.0.113.23:88/clapp/addOperateLogHttp.do";
                Log.i("MSG", "===" + Contacts.getLOGIN_URL() + "==" + Contacts.getStatistics_Login() + "==" + Contacts.Statistics_Login);
            }
        });
    }

    /**
     * Only the OK button is routed here; the picker button has its own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ok:
                // Without a connection no request is started and only a short toast appears.
                if (Util.isNetworkConnected(getApplicationContext())) {
                    LoginTask();

                } else {
                    Toast.makeText(getApplicationContext(), "无网络，请检查网络！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 用户登录任务
     */
    private void LoginTask() {
        LogUtils.e(Contacts.getLOGIN_URL());
        // The Callable builds and sends every request, including the first-login push setup; the
        // Callback acts only on the returned LoginResponse.
        HttpUtils.doAsync(this, R.string.loading_login, new Callable<LoginResponse>() {

            @Override
            public LoginResponse call() throws Exception {
                LoginResponse result = null;

                try {
                    SharedPreferences sharedPreferencesset = getSharedPreferences(Contacts.PREFERENCE_NAME_SETTING,
                            Context.MODE_PRIVATE);
                    // Every login attempt turns the "wifi" setting on in the settings store.
                    sharedPreferencesset.edit().putBoolean("wifi", true).apply();
                    HashMap<String, String> data = new HashMap<>();
                    // A stored key is reused, so all logins from this install send the same uukey.
                    String mUukey = getSharedPreferences(KYPT_SP, MODE_PRIVATE).getString(SP_KEY_UUKEY, "");
                    if (!TextUtils.isEmpty(mUukey)) {
                        data.put("requestParam.equalMap.uukey", mUukey);
                        Log.i("===mUnkey", "" + mUukey);
                    } else {
                        // A new key is 27 random decimal digits followed by the current time in
                        // milliseconds; with a 13-digit time value that gives a 40-character key.
                        for (int i = 0; i < 27; i++) {
                            mUukey += String.valueOf(new Random().nextInt(10));
                        }
                        mUukey += System.currentTimeMillis();
                        sharedPreferencesLoginId = getSharedPreferences(KYPT_SP, MODE_PRIVATE);
                        // commit writes synchronously, and because the key is saved before the
                        // request, a failed login still keeps it for the next attempt.
                        sharedPreferencesLoginId.edit().putString(SP_KEY_UUKEY, mUukey).commit();
                        data.put("requestParam.equalMap.uukey", mUukey);
                        Log.i("===mUnkey", "" + mUukey);
                    }
                    data.put("requestParam.equalMap.uukey", mUukey);
                    data.put("requestParam.equalMap.opLoginname", mEdit_Name.getText().toString().trim());
                    // The password is sent only as EncryptUtil.sha of the raw text; unlike the
                    // name and corp code it is not trimmed, so surrounding spaces change the hash.
                    data.put("requestParam.equalMap.opPass", EncryptUtil.sha(mEdit_Pass.getText().toString()));
                    data.put("requestParam.equalMap.corpCode", mEdit_Cod.getText().toString().trim());
                    Log.e("data", data.keySet().toString());
                    // Blocking form POST; body() returns the response text, which Gson turns into
                    // LoginResponse.
                    String json = HttpRequest.post(Contacts.getLOGIN_URL()).form(data)
                            .body();
                    // Any exception from here to the end of the try, including a failed push
                    // request after a successful login, makes call return null, which the callback
                    // reports as a network error.
                    result = new Gson().fromJson(json, LoginResponse.class);
                    // requesPrompt maps the raw flag to "success" or to the text that the callback
                    // shows as the failure message.
                    String flag = CommonUtils.requesPrompt(result.flag);
                    if ("success".equals(flag)) {
                        SharedPreferences sharedPreferencestuFirst = getSharedPreferences(Contacts.PREFERENCE_First_LOGIN, Context.MODE_PRIVATE);
                        // A missing or empty "first" value marks the first successful login on
                        // this device.
                        if (sharedPreferencestuFirst.getString("first", null) == null ||
                                sharedPreferencestuFirst.getString("first", null).equals("")) {
                            // The marker is written before the push requests, so if they fail they
                            // are not sent again on later logins.
                            sharedPreferencestuFirst.edit().putString("first", "first").commit();
                            // 登录成功后发布设置
                            data.clear();
                            data.put("requestParam.equalMap.uukey", mUukey);
                            data.put("requestParam.equalMap.opId", result.rows.sysSpOperator.opId);
                            data.put("requestParam.equalMap.entId", result.rows.sysSpOperator.entId);
                            // Push setting registered for this operator and enterprise at first
                            // login.
                            data.put("requestParam.equalMap.pushType", "1");
                            HttpRequest.post(Contacts.getPublishPush()).form(data).body();

                            // 登录成功后报警发布
                            data.clear();
                            data.put("requestParam.equalMap.uukey", mUukey);
                            // entType is numeric and is turned into a string for the form.
                            data.put("requestParam.equalMap.entType", result.rows.sysSpOperator.entType + "");
                            data.put("requestParam.equalMap.opId", result.rows.sysSpOperator.opId);
                            data.put("requestParam.equalMap.entId", result.rows.sysSpOperator.entId);
                            // Of the five alarm categories only emergency is switched on ("1");
                            // the rest are sent as "0".
                            data.put("requestParam.equalMap.isOverspeed", "0");
                            data.put("requestParam.equalMap.isOverload", "0");
                            data.put("requestParam.equalMap.isNight", "0");
                            data.put("requestParam.equalMap.isFatigue", "0");
                            data.put("requestParam.equalMap.isEmergency", "1");
                            Log.d("data", data.toString());
                            String t = HttpRequest.post(Contacts.getAddAlarmPush()).form(data)
                                    .body();
                            Log.i("MSG", "-----" + t);
                        }
                    }
                } catch (Exception e) {
                    result = null;
                }
                return result;
            }
        }, new Callback<LoginResponse>() {

            @Override
            public void onCallback(LoginResponse result) {
                // A null result covers no response, unparsable JSON and any exception thrown
                // inside call.
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT);
                } else {
                    String flag = CommonUtils.requesPrompt(result.flag);
                    if ("success".equals(flag)) {
                        SharedPreferencesUtils.saveBooleanValue("ISLOGIN", true);
                        // roleName comes from the first role, so an empty role list throws here;
                        // the username and corp code are saved trimmed for the next prefill.
                        sharedPreferences.edit()
                                .putString("entId", result.rows.sysSpOperator.entId)
                                .putString("entName", result.rows.sysSpOperator.entName)
                                .putLong("entType", result.rows.sysSpOperator.entType)
                                .putString("opId", result.rows.sysSpOperator.opId)
                                .putString("opName", result.rows.sysSpOperator.opName)
                                .putString("uukey", result.rows.sysSpOperator.uukey)
                                .putString("username", mEdit_Name.getText().toString().trim())
                                .putString("password", mEdit_Pass.getText().toString().trim())
                                .putString("corpcode", mEdit_Cod.getText().toString().trim())
                                .putString("roleName", result.rows.sysSpRoleArray.get(0).roleName)
                                .putString("entName", result.rows.sysSpOperator.entName)
                                .apply();
                        ((KyptApplication) getApplication())
                                .setUukey(result.rows.sysSpOperator.uukey);
                        //存储权限信息
                        SharedPreferences shar = getSharedPreferences(Contacts.PREFERENCE_NAME_Competence,
                                Context.MODE_PRIVATE);
                        // The permission store is cleared and refilled so only functions granted
                        // in this response stay true; any other funId reads as its default.
                        ArrayList<SysFunction> sysFunctionArray = result.rows.sysFunctionArray;
                        SharedPreferences.Editor edt = shar.edit();
                        edt.clear();
                        for (SysFunction sysFunction : sysFunctionArray) {
                            edt.putBoolean(sysFunction.funId, true);
                        }
                        edt.apply();
                        Log.i("MSG", new Gson().toJson(sysFunctionArray));
                        Log.i("MSG", "----------" + Contacts.getLOGIN_URL());
                        // Sends the login log entry; its reply is ignored.
                        login_static(result.rows);
                        // TreeService gets the same identifiers that were just saved, passed as
                        // extras.
                        Intent mIntent = new Intent(
                                UserLoginActivity.this, TreeService.class);
                        mIntent.putExtra("uukey", result.rows.sysSpOperator.uukey);
                        mIntent.putExtra("ent_id", result.rows.sysSpOperator.entId);
                        mIntent.putExtra("ent_type", result.rows.sysSpOperator.entType);
                        mIntent.putExtra("op_id", result.rows.sysSpOperator.opId);
                        startService(mIntent);
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(getApplicationContext(), MainActivity.class);
                        startActivity(mainIntent);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        // Any flag other than success counts as a failed attempt.
                        errorPassCount++;
                        Log.e("errorPassCount", errorPassCount + "");
                        // The third failure and every later one show the support message in place
                        // of the server text; attempts one and two show the mapped flag.
                        if (errorPassCount >= 3) {
                            ToastUtil.showToast(getApplicationContext(), "请拨打400-555-0100联系客服找回密码！", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), flag, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }, true);

    }

    /**
     * 用户登录日志统计
     */
    private void login_static(final LoginRows loginRows) {
        // Posts one log record to Statistics_Login, the address set by the platform picker and not
        // built by a Contacts getter. It is only sent when the "uukey" value read through
        // SharedPreferencesUtils is non-empty, and the callback does nothing with the reply.
        HttpUtils.doAsync(this, "", new Callable<String>() {

            @Override
            public String call() throws Exception {
                HashMap<String, String> data = new HashMap<>();
                if (SharedPreferencesUtils.getStringValue("uukey") != null && !SharedPreferencesUtils.getStringValue("uukey").equals("")) {
                    data.put("opId", loginRows.sysSpOperator.opId);
                    data.put("opName", loginRows.sysSpOperator.opName);
                    data.put("entId", loginRows.sysSpOperator.entId);
                    data.put("entName", loginRows.sysSpOperator.entName);
                    // Fixed values describing a successful login operation; funId, logClass and
                    // logMethod are sent empty.
                    data.put("funCbs", "5");
                    data.put("funId", "");
                    data.put("opType", "登录");
                    data.put("logTypeId", "USERLOGIN");
                    data.put("logClass", "");
                    data.put("logMethod", "");
                    data.put("logDesc", "操作成功");
                    String json = HttpRequest.post(Contacts.Statistics_Login).form(data)
                            .body();
                    LogUtils.e(json);
                    Log.e("aaaaaaaaaaaaaaaa", json);
                }
                // No value is needed because the callback ignores it.
                return null;
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String pCallbackValue) {
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Statistics hooks are called in matching pairs, resume here and pause in onPause.
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 版本更新进度Dialog
    private ProgressDialog progressDialog;

    /**
     * 获取系统版本数据
     */
    private void GetAPKDataTask() {
        // Runs from onCreate before any login, so it uses the host in Contacts at that time and
        // the uukey saved by the last successful login, which is empty on a first install.
        HttpUtils.doAsync(this, R.string.loading_data, new Callable<VersionResponse>() {
            @Override
            public VersionResponse call() throws Exception {
                VersionResponse result = null;
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("requestParam.equalMap.uukey", getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
                            Context.MODE_PRIVATE).getString("uukey", ""));
                    data.put("requestParam.equalMap.mobile", "mobile");
                    String json = HttpRequest.post(Contacts.getVERSION_URL()).form(data)
                            .body();
                    Log.e("json", json);
                    Log.e("uukey", "call: " + data.toString());
                    // Failures leave result null, and the callback then does nothing, so no update
                    // prompt appears.
                    result = new Gson().fromJson(json, VersionResponse.class);
                } catch (Exception e) {

                }
                return result;
            }
        }, new Callback<VersionResponse>() {
            @Override
            public void onCallback(VersionResponse result) {
                if (result != null) {
                    String flag = CommonUtils.requesPrompt(result.flag);
                    try {
                        if ("success".equals(flag)) {
                            // Versions are compared by removing the dots and parsing what is left
                            // as a number: server "1.2.10" gives 1210 and installed "1.3.0" gives
                            // 130, so the update is offered. A value that does not parse throws
                            // and is caught below.
                            if (Float.parseFloat(result.rows.version.replace(".", ""))
                                    > Float.parseFloat(CommonUtils.getVersionName(UserLoginActivity.this).replace(".", ""))) {
                                updateVersion(result.rows.address, result.rows.content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false);
    }

    /**
     * 版本更新方法
     */
    private void updateVersion(final String url, String content) {
        // The dialog cannot be cancelled, so the user must press a button. The button labelled
        // with update_cal only closes it, while the one labelled with update_ok starts
        // DownLoadTask with url.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getResources().getString(R.string.update_title))
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.update_cal),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.update_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DownLoadTask().execute(url);
                            }
                        }).show();
    }

    /**
     * Returns true only when the file parses as a package with this app's package name, carries at
     * least one signature, and its signature array equals the installed app's array element by
     * element in the same order; an unreadable file or a missing package gives false.
     */
    private boolean hasAppSignature(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 手机下载APK文件
    class DownLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used as the download address.
            String downloadUrl = params[0];
            File file = null;
            // progressDialog already exists here because AsyncTask runs onPreExecute on the UI
            // thread before doInBackground.
            progressDialog.setProgress(0);
            HttpGet httpRequest = new HttpGet(downloadUrl);
            HttpClient httpClient = new DefaultHttpClient();
            InputStream is = null;
            OutputStream os = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                HttpEntity entity = httpResponse.getEntity();
                // Total bytes the server announces, used as the divisor for progress.
                long length = entity.getContentLength();
                is = entity.getContent();
                int len = 0;
                byte[] buffer = new byte[1024];
                // Each download overwrites the file at filepath.
                file = new File(filepath);
                os = new FileOutputStream(file);
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    total += len;
                    // 100L makes the multiplication long, so large files do not overflow int:
                    // 512000 bytes of 1024000 gives 51200000 / 1024000 = 50.
                    int progress = (int) (total * 100L / length);
                    publishProgress(progress);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Flush and close in finally so the file is complete on disk before
                    // onPostExecute reads it.
                    if (os != null) {
                        os.flush();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result is not used; onPostExecute works from filepath.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Runs on the UI thread with the percentage from publishProgress.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here on the UI thread before the background download starts using it.
            progressDialog = new ProgressDialog(UserLoginActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(getResources().getString(R.string.update_p_title));
            progressDialog.setMessage(getResources().getString(R.string.update_p_content));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Mode 644 makes the file in the app's private directory readable by the package
                // installer, which runs as a separate process; waitFor blocks until chmod
                // finishes.
                String command = "chmod 644 " + filepath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command).waitFor();
                // A failed download or a package signed differently from the installed app ends up
                // in the catch, which shows the update_down message in place of the installer.
                if (!hasAppSignature(filepath)) {
                    throw new IOException("signature mismatch: " + filepath);
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                File file = new File(filepath);
                // A file Uri with the package archive MIME type makes the VIEW intent open the
                // system installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            } catch (Exception e) {
                // Every failure in this block, including the signature mismatch, shows this same
                // long toast.
                Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.update_down),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
