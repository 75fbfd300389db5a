/*
 * Sends a command for a set of vehicles to the server and reports the outcome by broadcast,
 * running on the IntentService worker thread. It reads the vehicles, camera locations, type and
 * message text from intent extras and the login keys from shared preferences, then flattens them
 * into indexed form fields. The form is posted to Contacts.getSendCommend() and the JSON reply is
 * parsed into a SendCommendResponse. Every path that completes or hits a request or JSON-parse
 * error sends one broadcast with action com.alvebex.kypt.fragment.CommendBroadcastReceiver
 * carrying a "success" flag.
 */
package com.alvebex.kypt.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.response.SendCommendResponse;
import com.alvebex.kypt.util.Contacts;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendCommendService extends IntentService {
	private static final String TAG = "SendCommendService";

	public SendCommendService() {
		super("SendCommendService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing uukey or opId in the login preferences is sent as an empty string.
		SharedPreferences sp = getSharedPreferences(
				Contacts.PREFERENCE_NAME_LOGIN, 0);
		ArrayList<CommendVehicleBean> beans = intent
				.getParcelableArrayListExtra("beans");
		ArrayList<String> cameraLocation = intent
				.getStringArrayListExtra("cameraLocation");
		// Type 0 sends a text message and 1 a picture request; an absent extra means 0. Any other
		// value adds neither a command type nor list entries.
		int type = intent.getIntExtra("type", 0);

		String messgae = intent.getStringExtra("message");
		Map<String, String> data = new HashMap<>();

		data.put("requestParam.equalMap.uukey", sp.getString("uukey", ""));
		switch (type) {
		case 0:
			data.put("requestParam.equalMap.commandType", "message");
			data.put("mccCommand.message", messgae);
			// Each vehicle becomes one list[i] group of fields; opId is repeated in every group.
			for (int i = 0; i < beans.size(); i++) {
				data.put("list[" + i + "].opId", sp.getString("opId", ""));
				data.put("list[" + i + "].vid", beans.get(i).entId);
				data.put("list[" + i + "].vehicleNo", beans.get(i).entName);
				data.put("list[" + i + "].coOemcode", beans.get(i).omeCode);
				data.put("list[" + i + "].commaddr", beans.get(i).commaddr);
				data.put("list[" + i + "].coText", messgae);

			}
			break;
		case 1:
			data.put("requestParam.equalMap.commandType", "picture");
			// With no location, no location field is sent; with exactly one, every vehicle gets
			// that same location.
			if (cameraLocation.size() <= 1) {
				for (int i = 0; i < beans.size(); i++) {
					data.put("list[" + i + "].opId", sp.getString("opId", ""));
					data.put("list[" + i + "].vid", beans.get(i).entId);
					data.put("list[" + i + "].vehicleNo", beans.get(i).entName);
					data.put("list[" + i + "].coOemcode", beans.get(i).omeCode);
					data.put("list[" + i + "].commaddr", beans.get(i).commaddr);
					if (cameraLocation.size() == 1)
						data.put("list[" + i + "].location",
								cameraLocation.get(0));
				}
			} else {
				// one list entry per vehicle and camera location
				int listPosition = 0;
				// For example, 2 vehicles and 3 locations yield list[0] to list[5], and vehicle 1
				// with location 2 lands at list[5], since listPosition equals i*3+j.
				for (int i = 0; i < beans.size(); i++) {
					for (int j = 0; j < cameraLocation.size(); j++) {
						data.put("list[" + listPosition + "].opId",
								sp.getString("opId", ""));
						data.put("list[" + listPosition + "].vid",
								beans.get(i).entId);
						data.put("list[" + listPosition + "].vehicleNo",
								beans.get(i).entName);
						data.put("list[" + listPosition + "].coOemcode",
								beans.get(i).omeCode);
						data.put("list[" + listPosition + "].commaddr",
								beans.get(i).commaddr);
						data.put("list[" + listPosition + "].location",
								cameraLocation.get(j));
						listPosition++;
					}
				}
			}
			break;
		}
		// These four attributes are added for every type, after the switch.
		data.put("mccCommand.advertisingAttValue", "0");
		data.put("mccCommand.ttsAttValue", "0");
		data.put("mccCommand.screenAttValue", "1");
		data.put("mccCommand.emergencyAttValue", "0");

		try {
			String sendHistory = HttpRequest
					.post(Contacts.getSendCommend())
					.form(data).body();
			Log.e("haikang_data", sendHistory);
			// Gson returns null for an empty body, which broadcasts success=false without an
			// exception.
			SendCommendResponse response = new Gson().fromJson(sendHistory,
					SendCommendResponse.class);
			Intent it = new Intent();
			it.putExtra("success", response != null);
			// "result" is present only when the reply parsed.
			if (response != null)
				it.putExtra("result", response.getFlag());
			it.setAction("com.alvebex.kypt.fragment.CommendBroadcastReceiver");
			sendBroadcast(it);
		} catch (HttpRequest.HttpRequestException e) {
			IOException exception = e.getCause();
			// Any request failure, a socket timeout included, broadcasts success=false.
			Log.e(TAG, "send command failed", exception);
			Intent it = new Intent();
			it.putExtra("success", false);
			it.setAction("com.alvebex.kypt.fragment.CommendBroadcastReceiver");
			sendBroadcast(it);
		} catch (JsonParseException e) {
			Intent it = new Intent();
			it.putExtra("success", false);
			it.setAction("com.alvebex.kypt.fragment.CommendBroadcastReceiver");
			sendBroadcast(it);
		}
	}

}
