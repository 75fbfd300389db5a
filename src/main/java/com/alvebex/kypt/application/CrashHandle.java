/*
 * Keeps one process-wide instance that init must set up before any crash, storing the application
 * context and the handler that was the default before it. On a crash, uncaughtException builds a
 * text report, logs it and writes it to a timestamped file. Only then does it pass the same thread
 * and exception on to that earlier handler.
 */
package com.alvebex.kypt.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions that no thread handles: writes the stack trace with the app version and the
 * device into the log and into a file under files/crash, then hands the exception on to the handler
 * that was installed before, which ends the process as usual.
 */
public class CrashHandle implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandle";
	private static final String CRASH_DIR = "crash";

	private static CrashHandle instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandle() {
	}

	public static synchronized CrashHandle getInstance() {
		if (instance == null) {
			instance = new CrashHandle();
		}
		return instance;
	}

	/**
	 * Installs this handler as the default one of the process.
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself keeps a second init call from making the handler forward to itself,
		// which would recurse without end.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while reporting is caught here, including a null context when init was never
		// called, so the exception still reaches the earlier handler.
		try {
			String report = buildReport(thread, ex);
			Log.e(TAG, report);
			saveReport(report);
		} catch (Throwable t) {
			Log.e(TAG, "crash report failed", t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append('\n');
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append('\n');
			sb.append("versionCode=").append(pi.versionCode).append('\n');
		} catch (PackageManager.NameNotFoundException e) {
			sb.append("versionName=unknown\n");
		}
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("thread=").append(thread.getName()).append('\n');
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		return sb.toString();
	}

	private void saveReport(String report) throws Exception {
		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		// If the folder cannot be created the file is skipped silently; the report was already
		// logged.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The name only goes down to the second, so a second report within the same second
		// overwrites the first file.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(report.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
