/*
 * Shows the engine screens of one vehicle as two pages in a ViewPager under a row of two tabs. The
 * vehicle number, vid and online state come from the launching intent. vid and isonline go to the
 * status page, and vid and the vehicle number go to the command page. The history button passes
 * the number and vid on to EngineHistoryActivity. Tab taps move the pager, and the pager's page
 * changes mark the matching tab as selected, so tabs and pages stay in step.
 */
package com.alvebex.kypt.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.fragment.EngineCommandFragment;
import com.alvebex.kypt.fragment.EngineStatusFragment;

/**
 * 发动机诊断：两页，车辆状态（EngineStatusFragment）和故障诊断（EngineCommandFragment），
 * 标题栏右边进入诊断历史（EngineHistoryActivity）。
 */
public class EngineActivity extends FragmentActivity implements View.OnClickListener {
	private String vehicleNo;
	private String vid;
	private int isonline;

	private ImageButton back;
	private TextView title;
	private TextView engine_act_history;
	/**
	 * The index in this array equals the page position, which selectTab and the tab click cases
	 * rely on.
	 */
	private TextView[] tabs = new TextView[2];
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engine);
		vehicleNo = getIntent().getStringExtra("vehicleNo");
		vid = getIntent().getStringExtra("vid");
		// 0 when the extra is missing.
		isonline = getIntent().getIntExtra("isonline", 0);

		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(vehicleNo);
		engine_act_history = (TextView) findViewById(R.id.engine_act_history);
		tabs[0] = (TextView) findViewById(R.id.engine_act_tab_status);
		tabs[1] = (TextView) findViewById(R.id.engine_act_tab_command);
		back.setOnClickListener(this);
		engine_act_history.setOnClickListener(this);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.engine_act_pager);
		pager.setAdapter(new EnginePagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The listener reacts only to page changes, so the tab for the starting page 0 is marked
		// here.
		selectTab(0);
		KyptApplication.getInstance().addActivity(this);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// Exactly one tab ends up selected; a position outside 0 to 1 clears both.
			tabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.engine_act_history:
			Intent intent = new Intent(this, EngineHistoryActivity.class);
			intent.putExtra("vehicleNo", vehicleNo);
			intent.putExtra("vid", vid);
			startActivity(intent);
			break;
		case R.id.engine_act_tab_status:
			pager.setCurrentItem(0);
			break;
		case R.id.engine_act_tab_command:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 状态页在第0页。诊断页在setUserVisibleHint(true)里要用到它的视图，
	 * 所以不能是首页（首页在视图创建前就被设为可见）。
	 */
	private class EnginePagerAdapter extends FragmentPagerAdapter {

		public EnginePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the length of the tabs array and the two cases of getItem.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return EngineStatusFragment.newInstance(vid, isonline);
			}
			// Every position other than 0 gets the command page.
			return EngineCommandFragment.newInstance(vid, vehicleNo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
