/* Stand-in for the Baidu map SDK's SupportMapFragment (com.baidu.mapapi.map): a support-library
 * Fragment whose view is a MapView stand-in. The app only declares a field of this type. */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity());
	}
}
