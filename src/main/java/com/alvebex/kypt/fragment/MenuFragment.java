/*
 * Builds the side menu, where each row opens one main screen and only works if the matching
 * permission flag in the competence preferences is true. A click compares the shared
 * KyptApplication.index with the row's number. If that row's screen is already showing, the menu
 * just closes. Otherwise the index is updated, some rows broadcast the new screen type for
 * RightFragment listeners, and turnToFragment swaps the content area. Dots marked by
 * isAnnouncementPushReceived and isTouYouPushReceived are hidden when their rows are opened.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.MainActivity;
import com.alvebex.kypt.view.R;

@SuppressLint("NewApi")
public class MenuFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = "MenuFragment";
	private View view;
	private LinearLayout item_one, item_two, item_three, item_four, item_five, item_huiguanyou, item_Setting;
	private ImageView point, huiguanyou_promot_point;
	private MainActivity mActivity = null;
	private TextView entName, roleName;
	/**
	 * Permission flags read in onActivityCreated; onClick depends on that having run before any
	 * click.
	 */
	SharedPreferences competencePreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Keeps the fragment across activity recreation; mActivity is refreshed here each time the
		// view is built.
		setRetainInstance(true);
		mActivity = (MainActivity) getActivity();
		view = inflater.inflate(R.layout.leftmenu, null);
		item_one = (LinearLayout) view.findViewById(R.id.item_one);
		item_two = (LinearLayout) view.findViewById(R.id.item_two);
		item_three = (LinearLayout) view.findViewById(R.id.item_three);
		item_four = (LinearLayout) view.findViewById(R.id.item_four);
		item_five = (LinearLayout) view.findViewById(R.id.item_five);
		item_huiguanyou = (LinearLayout) view.findViewById(R.id.item_huiguanyou);
		item_Setting = (LinearLayout) view.findViewById(R.id.item_six);
		point = (ImageView) view.findViewById(R.id.point);
		// The dot follows the announcement push flag only at the moment the view is built.
		if (KyptApplication.isAnnouncementPushReceived)
			point.setVisibility(View.VISIBLE);
		else
			point.setVisibility(View.GONE);

		huiguanyou_promot_point = (ImageView) view.findViewById(R.id.huiguanyou_promot_point);
		if (KyptApplication.isTouYouPushReceived)
huiguanyou_promot_point.setVisibility(View.VISIBLE);
		else
huiguanyou_promot_point.setVisibility(View.GONE);
		// 显示企业名称
		entName = (TextView) view.findViewById(R.id.entName);
		roleName = (TextView) view.findViewById(R.id.roleName);
		// Company and operator names from the login preferences; an empty string is shown if they
		// are absent.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_LOGIN,
				Context.MODE_PRIVATE);
		entName.setText(sharedPreferences.getString("entName", ""));
		roleName.setText(sharedPreferences.getString("opName", ""));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		item_one.setOnClickListener(this);
		item_two.setOnClickListener(this);
		item_three.setOnClickListener(this);
		item_four.setOnClickListener(this);
		item_five.setOnClickListener(this);
		item_huiguanyou.setOnClickListener(this);
		item_Setting.setOnClickListener(this);
		competencePreferences = getActivity().getSharedPreferences(Contacts.PREFERENCE_NAME_Competence,
				Context.MODE_PRIVATE);
		// Without its permission the row stays hidden, and onClick checks the same flag again.
		if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false))
		{
			item_huiguanyou.setVisibility(View.VISIBLE);
		} else
		{
			item_huiguanyou.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Shared manager from MainActivity, passed to turnToFragment as the host of the content
		// area.
		FragmentManager fragmentManager = MainActivity.fragmentManager;
		switch (v.getId())
		{
		case R.id.item_one:
			// Row numbers kept in KyptApplication.index are 1 home, 2 monitor, 3 report, 4
			// analysis, 5 announcement, 6 setting and 7 for HuiGuanYouMainFragment. A repeat click
			// toggles the menu and returns before the toggle at the end, so the menu is toggled
			// once either way.
			if (KyptApplication.index == 1)
			{
				mActivity.getSlidingMenu().toggle();
				return;
			} else
			{
				KyptApplication.index = 1;
				Log.d(TAG, "index" + KyptApplication.index);
				Intent intent1 = new Intent();
				// Rows 1, 2 and 7 tell MonitordBroadcast listeners which screen is now shown; the
				// other rows send nothing.
				intent1.setAction(Contacts.MonitordBroadcast);
				intent1.putExtra("index", RightFragment.EXTRA_TYPE_FROM_MAIN);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
			}
			turnToFragment(fragmentManager, HomeFragment.class, "A", null);
			break;
		case R.id.item_two:
			if (competencePreferences.getBoolean("MB_MEMU_MONITOR_LEFTMENUMONITOR", false))
			{
				if (KyptApplication.index == 2)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
					KyptApplication.index = 2;
					Intent intent2 = new Intent();
					intent2.setAction(Contacts.MonitordBroadcast);
					intent2.putExtra("index", RightFragment.EXTRA_TYPE_FROM_MONITOR);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);
				}
				turnToFragment(fragmentManager, MonitorFragment.class, "B", null);
			} else
			{
				// Without permission a toast is shown, the index is kept, and the menu still
				// closes at the end.
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		case R.id.item_three:
			if (competencePreferences.getBoolean("MB_MEMU_MONITOR_LEFTREPORTFORM", false))
			{
				if (KyptApplication.index == 3)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
					KyptApplication.index = 3;
				}
				turnToFragment(fragmentManager, ReportFragment.class, "C", null);
			} else
			{
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		case R.id.item_four:
			if (competencePreferences.getBoolean("MB_MEMU_MONITOR_LEFTMENUANALYSIS", false))
			{
				if (KyptApplication.index == 4)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
					KyptApplication.index = 4;
				}
				turnToFragment(fragmentManager, AnalysisFragment.class, "D", null);
			} else
			{
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		case R.id.item_five:
			if (competencePreferences.getBoolean("MB_MEMU_MONITOR_LEFTMENUPUBLISH", false))
			{
				if (KyptApplication.index == 5)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
					// Opening announcements hides the dot in this view; the application flag is
					// not changed here.
					point.setVisibility(View.GONE);
					KyptApplication.index = 5;
				}
				turnToFragment(fragmentManager, AnnouncementFragment.class, "G",
						null);
			} else
			{
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		case R.id.item_huiguanyou:
			if (competencePreferences.getBoolean("MB_MEMU_HUIGUANYOU", false))
			{
				if (KyptApplication.index == 7)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
huiguanyou_promot_point.setVisibility(View.GONE);
					KyptApplication.index = 7;
					Intent intent7 = new Intent();
					intent7.setAction(Contacts.MonitordBroadcast);
					intent7.putExtra("index", RightFragment.EXTRA_TYPE_FROM_HUIGUANYOU);
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent7);
				}
				turnToFragment(fragmentManager, HuiGuanYouMainFragment.class, "H", null);
			} else
			{
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		case R.id.item_six:
			if (competencePreferences.getBoolean("MB_MEMU_MONITOR_LEFTMENUSET", false))
			{
				if (KyptApplication.index == 6)
				{
					mActivity.getSlidingMenu().toggle();
					return;
				} else
				{
					KyptApplication.index = 6;
				}
				turnToFragment(fragmentManager, SettingFragment.class, "F", null);
			} else
			{
				ToastUtil.showToast(getActivity(), R.string.wuquanxian);
			}
			break;
		default:
			break;
		}
		// Closes the menu after any click that did not return early, including a denied one.
		mActivity.getSlidingMenu().toggle();
	}

	/**
	 * Looks up the screen by tag and, only when it is missing, creates it through its no-argument
	 * constructor with an empty Bundle, so each tag maps to one instance that later clicks reuse.
	 */
	public void turnToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, String tag, Bundle args)
	{
		Fragment fragment = fm.findFragmentByTag(tag);
		boolean isFragmentExist = true;
		if (fragment == null)
		{
			isFragmentExist = false;
			// If creation fails, the exception is only printed and fragment stays null.
			try
			{
				fragment = fragmentClass.newInstance();
				fragment.setArguments(new Bundle());
			} catch (java.lang.InstantiationException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		// An already added fragment is left alone, so nothing is committed for the screen already
		// in the content area.
		if (!fragment.isAdded())
		{
			if (args != null && !args.isEmpty())
				fragment.getArguments().putAll(args);
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if (isFragmentExist)
			{
				// A found fragment keeps its tag; a new one gets the tag here so that the next
				// lookup finds it.
				ft.replace(R.id.content, fragment);
			} else
			{
				ft.replace(R.id.content, fragment, tag);
			}
			// commitAllowingStateLoss commits even after the activity has saved its state, in
			// which case the transaction can be lost if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}
}
