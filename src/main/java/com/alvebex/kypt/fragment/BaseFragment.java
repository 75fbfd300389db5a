/*
 * Abstract base fragment that, when its activity is created, copies the login values entId,
 * entType, opId and uukey from the login preferences into protected fields for subclasses, using
 * the given defaults for missing keys.
 */
package com.alvebex.kypt.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alvebex.kypt.util.Contacts;

public abstract class BaseFragment extends Fragment {
	protected String entId;
	protected long entType;
	protected String opId;
	protected String uukey;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences sp = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN, Context.MODE_PRIVATE);
		entId = sp.getString("entId", "");
		entType = sp.getLong("entType", 0);
		opId = sp.getString("opId", "");
		uukey = sp.getString("uukey", "");

	}

}
