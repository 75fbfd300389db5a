/*
 * A report screen that hosts two tabs and a shared date bar above them. Tab 0 holds the pie report
 * and tab 1 the bar report. The selected period is kept as strings: currentDay and currentMonth
 * belong to the first tab, and currentTwoMonth to the second. Each change of period is sent as a
 * broadcast carrying "start_time" and "end_time" that span the whole day or month. Pie updates use
 * Contacts.ReportPieBroadcast and bar updates use Contacts.ReportBarBroadcast. initView must run
 * before initLister, because initLister registers on the tab strip that initView wires to the
 * pager.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.custom.ChildViewPager;
import com.alvebex.kypt.custom.DatePickDialog;
import com.alvebex.kypt.custom.MonthDialog;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.util.Util;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.widget.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment that owns the date bar and turns every arrow, picker or mode tap into a period
 * broadcast for the report fragments in the pager.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ReportFragment extends Fragment implements View.OnClickListener {
	private View view;
	private OnArticleSelectedListener mListener;
	String text = "报表";
	private PagerSlidingTabStrip tabs;
	private ChildViewPager pager;
	private MyPagerAdapter adapter;

	private TextView a_time;// 中部时间显示
	private ImageButton imt_left, imt_right, imt_cal;// 左右
	private LinearLayout txt_month_lay, txt_day_lay;
	private TextView txt_month, txt_day;// 按月,按天显示

	// isday and ismonth are only changed as a pair (initView and the two toggle cases), so at most
	// one is true; onClick uses them to choose which stored period it works on.
	private boolean isday = false;// 按天显示
	private boolean ismonth = false;// 按月显示
	// Static, so every instance shares it. initView resets it to true, and the page listener sets
	// it to false when the second tab is chosen; onClick reads it to decide which tab's period to
	// change.
	public static boolean isSelectFirst = true;// 是否是第一个tab页,如果是则是true如果是第二页则是false
	// currentDay uses "yyyy-MM-dd"; the two month fields use "yyyy-MM". Every parse below relies
	// on these fixed positions, with the year at 0–4, the month at 5–7 and the day at 8–10.
	private String currentDay;
	private String currentMonth;
	private String currentTwoMonth;// 第二个tab页的当前月份
	// True until the second tab is first selected. Only that first visit sends a bar broadcast;
	// later visits just show the stored month again.
	private boolean isFirstOpenTwo = true;

	public ReportFragment() {
	}

	// Replaces the default text value; the no-argument constructor keeps the default.
	public ReportFragment(String str) {
		this.text = str;
	}

	// Casts the host activity to the listener interface and rethrows with a clearer message if the
	// host does not implement it.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, but the view is rebuilt each time and
		// initView then resets all three period strings to the current time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root is not attached here; the fragment manager adds it
		// to the container.
		view = inflater.inflate(R.layout.report, null);

		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so tabs is already bound to the pager when the listener is
		// attached.
		initLister();
	}

	private void initView() {
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ChildViewPager) view.findViewById(R.id.pager);
		// The child fragment manager is used because the pie and bar fragments are nested inside
		// this fragment.
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		imt_left = (ImageButton) view.findViewById(R.id.imt_left);
		a_time = (TextView) view.findViewById(R.id.a_time);
		imt_right = (ImageButton) view.findViewById(R.id.imt_right);
		imt_cal = (ImageButton) view.findViewById(R.id.imt_cal);
		txt_month_lay = (LinearLayout) view.findViewById(R.id.txt_month_lay);
		txt_month = (TextView) view.findViewById(R.id.txt_month);
		txt_day_lay = (LinearLayout) view.findViewById(R.id.txt_day_lay);
		txt_day = (TextView) view.findViewById(R.id.txt_day);
		imt_left.setOnClickListener(this);
		a_time.setOnClickListener(this);
		imt_right.setOnClickListener(this);
		txt_month_lay.setOnClickListener(this);
		txt_month.setOnClickListener(this);
		txt_day_lay.setOnClickListener(this);
		txt_day.setOnClickListener(this);
		imt_cal.setOnClickListener(this);
		// All three periods come from the same instant. For a current day "yyyy-03-05", the month
		// fields become "yyyy-03" and currentDay stays "yyyy-03-05".
		Calendar calendar = Calendar.getInstance();
		currentMonth = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		currentDay = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		currentTwoMonth = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
		a_time.setText(currentMonth);
		// Starts in month mode: the month button gets the pressed background and white text, and
		// the day button gets the normal background.
		txt_month_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_d));
		txt_day_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_n));
		txt_month.setTextColor(Color.WHITE);
		txt_day.setTextColor(getResources().getColor(R.color.report_txt_color));
		a_time.setText(currentMonth);
		ismonth = true;
		isday = false;
		isSelectFirst = true;
	}

	private void initLister() {
		// On page 0 the month/day toggles are shown and the calendar button is hidden; page 1
		// reverses this and disables taps on the date text.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				if (position == 0) {
					txt_month_lay.setVisibility(View.VISIBLE);
					txt_day_lay.setVisibility(View.VISIBLE);
					imt_cal.setVisibility(View.GONE);
					a_time.setEnabled(true);
					// Shows the stored value of whichever mode is active, since the text view held
					// the second tab's month.
					if (isday) {
						a_time.setText(currentDay);
					}
					if (ismonth) {
						a_time.setText(currentMonth);
					}
					isSelectFirst = true;
				} else {
					txt_month_lay.setVisibility(View.GONE);
					txt_day_lay.setVisibility(View.GONE);
					imt_cal.setVisibility(View.VISIBLE);
					a_time.setEnabled(false);
					isSelectFirst = false;
					a_time.setText(currentTwoMonth);
					if (isFirstOpenTwo) {
						Calendar cal = Calendar.getInstance();
						cal.clear();
						// Calendar months are zero-based, so "yyyy-02" is set as month 1, day 1;
						// clear() before this removes the current time-of-day fields.
						int year = Integer.parseInt((String) currentTwoMonth.subSequence(0, 4));
						int month = Integer.parseInt((String) currentTwoMonth.subSequence(5, 7));
						cal.set(year, month - 1, 1);
						Intent intent = new Intent();
						// Builds the full-month range. For month 02 in a non-leap year this gives
						// "-02-01 00:00:00" to "-02-28 23:59:59", because getActualMaximum returns
						// 28.
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
						intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00");
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
						intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
						intent.setAction(Contacts.ReportBarBroadcast);
						intent.putExtra("isSelectFirst", false);
						getActivity().sendBroadcast(intent);
					}
					isFirstOpenTwo = false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Loads the active period into cal before any button is handled. With isday and ismonth
		// exclusive, at most one of the first two blocks runs on the first tab, and only the third
		// runs on the second.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		String time;
		int year;
		if (isday && isSelectFirst) {
			time = currentDay;
			year = Integer.parseInt((String) time.subSequence(0, 4));
			int month = Integer.parseInt((String) time.subSequence(5, 7));
			int day = Integer.parseInt((String) time.subSequence(8, 10));
			cal.set(year, month - 1, day);
		}

		if (ismonth && isSelectFirst) {
			time = currentMonth;
			year = Integer.parseInt((String) time.subSequence(0, 4));
			int month = Integer.parseInt((String) time.subSequence(5, 7));
			cal.set(year, month - 1, 1);
		}
		if (!isSelectFirst) {
			time = currentTwoMonth;
			year = Integer.parseInt((String) time.subSequence(0, 4));
			int month = Integer.parseInt((String) time.subSequence(5, 7));
			cal.set(year, month - 1, 1);
		}

		switch (v.getId()) {
		case R.id.imt_left:
			// One day back. Calendar carries across month and year, so day 01 of month 03 becomes
			// the last day of month 02. The right arrow is enabled again when the new day ends at
			// or before now.
			if (isday && isSelectFirst) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				cal.add(Calendar.DAY_OF_YEAR, -1);
				a_time.setText(simpleDateFormat.format(cal.getTime()));
				currentDay = simpleDateFormat.format(cal.getTime());
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") <= Util.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
					imt_right.setEnabled(true);
				} else {
					imt_right.setEnabled(false);
				}
				Intent intent = new Intent();
				intent.putExtra("start_time", currentDay + " 00:00:00");
				intent.putExtra("end_time", currentDay + " 23:59:59");
				intent.putExtra("isday", isday);
				intent.setAction(Contacts.ReportPieBroadcast);
				getActivity().sendBroadcast(intent);
			}
			// One month back; month 01 rolls to month 12 of the previous year. cal still holds day
			// 1, so the range below spans the whole new month.
			if (ismonth && isSelectFirst) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
				cal.add(Calendar.MONTH, -1);
				a_time.setText(simpleDateFormat.format(cal.getTime()));
				currentMonth = simpleDateFormat.format(cal.getTime());
				if (Util.date2Month(a_time.getText().toString()) <= Util.date2Month(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
					imt_right.setEnabled(true);
				} else {
					imt_right.setEnabled(false);
				}
				Intent intent = new Intent();
				// The day is reset to the month's first and then its last day, so the end of the
				// range follows the length of that month (28 to 31).
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
				intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00");
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
				intent.setAction(Contacts.ReportPieBroadcast);
				intent.putExtra("ismonth", ismonth);
				getActivity().sendBroadcast(intent);
			}
			// Same month step for the second tab, but it updates currentTwoMonth and targets the
			// bar receiver with isSelectFirst false.
			if (!isSelectFirst) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
				cal.add(Calendar.MONTH, -1);
				a_time.setText(simpleDateFormat.format(cal.getTime()));
				currentTwoMonth = simpleDateFormat.format(cal.getTime());
				if (Util.date2Month(a_time.getText().toString()) <= Util.date2Month(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
					imt_right.setEnabled(true);
				} else {
					imt_right.setEnabled(false);
				}
				Intent intent = new Intent();
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
				intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00");
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
				intent.setAction(Contacts.ReportBarBroadcast);
				intent.putExtra("isSelectFirst", false);
				getActivity().sendBroadcast(intent);
			}
			break;
		// Tapping the date opens a picker only on the first tab; the page listener disables this
		// view on the second tab.
		case R.id.a_time:
			if (isday && isSelectFirst) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// The day picker opens on today. A choice is accepted only if its start (00:00:00)
				// is before now, so today and earlier pass and future days show a toast.
				DatePickDialog pickDialog = new DatePickDialog(getActivity(), simpleDateFormat.format(new Date()), new DatePickDialog.OnDateSelectedListener() {
					@Override
					public void onSelected(String data) {
						if (Util.dateToMs(data + " 00:00:00") < Util.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
							a_time.setText(data);
							currentDay = data;
							Intent intent = new Intent();
							intent.putExtra("start_time", currentDay + " 00:00:00");
							intent.putExtra("end_time", currentDay + " 23:59:59");
							intent.setAction(Contacts.ReportPieBroadcast);
							intent.putExtra("isday", isday);
							getActivity().sendBroadcast(intent);
						} else {
							ToastUtil.showToast(getActivity(), "请选择正确的时间！");
						}
					}
				});
				pickDialog.show();
			}

			if (ismonth && isSelectFirst) {
				MonthDialog monthDialog = new MonthDialog(getActivity(), new MonthDialog.OnTimeSelected() {
					@Override
					public void onSelectedTime(String data) {
						// A month is accepted if its first day at 00:00:00 is before now, so the
						// current month itself is allowed.
						if (Util.dateToMs(data + "-01 00:00:00") < Util.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
							a_time.setText(data);
							currentMonth = data;
							Calendar calendar = Calendar.getInstance();
							calendar.clear();
							calendar.set(Integer.parseInt((String) currentMonth.subSequence(0, 4)), Integer.parseInt((String) currentMonth.subSequence(5, 7)) - 1, 1);
							Intent intent = new Intent();
							calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
							intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00");
							calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
							intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59:59");
							intent.setAction(Contacts.ReportPieBroadcast);
							intent.putExtra("ismonth", ismonth);
							getActivity().sendBroadcast(intent);
						} else {
							ToastUtil.showToast(getActivity(), "请选择正确的时间！");
						}
					}
				});
				monthDialog.show();
			}
			break;
		case R.id.imt_right:
			// Steps one day forward only when the shown day ends before now, that is when it is
			// earlier than today. Otherwise the right arrow is disabled and nothing is sent.
			if (isday && isSelectFirst) {
				if (Util.dateToMs(a_time.getText().toString() + " 23:59:59") < Util.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
					imt_right.setEnabled(true);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					cal.add(Calendar.DAY_OF_YEAR, 1);
					a_time.setText(simpleDateFormat.format(cal.getTime()));
					currentDay = simpleDateFormat.format(cal.getTime());
					Intent intent = new Intent();
					intent.putExtra("start_time", currentDay + " 00:00:00");
					intent.putExtra("end_time", currentDay + " 23:59:59");
					intent.setAction(Contacts.ReportPieBroadcast);
					intent.putExtra("isday", isday);
					getActivity().sendBroadcast(intent);
				} else {
					imt_right.setEnabled(false);
				}
			}

			// Steps one month forward only when Util.date2Month ranks the shown month below the
			// current month. The button is set enabled before the step, so landing on the current
			// month leaves it enabled until the next tap disables it.
			if (ismonth && isSelectFirst) {
				if (Util.date2Month(a_time.getText().toString()) < Util.date2Month(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
					imt_right.setEnabled(true);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
					cal.add(Calendar.MONTH, 1);
					a_time.setText(simpleDateFormat.format(cal.getTime()));
					currentMonth = simpleDateFormat.format(cal.getTime());
					Intent intent = new Intent();
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
					intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00");
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
					intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
					intent.setAction(Contacts.ReportPieBroadcast);
					intent.putExtra("ismonth", ismonth);
					getActivity().sendBroadcast(intent);
				} else {
					imt_right.setEnabled(false);
				}
			}
			// Second-tab forward step: it uses the same month comparison, updates currentTwoMonth
			// and sends to the bar receiver.
			if (!isSelectFirst) {
				if (Util.date2Month(a_time.getText().toString()) < Util.date2Month(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
					imt_right.setEnabled(true);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
					cal.add(Calendar.MONTH, 1);
					a_time.setText(simpleDateFormat.format(cal.getTime()));
					currentTwoMonth = simpleDateFormat.format(cal.getTime());
					Intent intent = new Intent();
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
					intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 00:00:00");
					cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
					intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
					intent.setAction(Contacts.ReportBarBroadcast);
					intent.putExtra("isSelectFirst", false);
					getActivity().sendBroadcast(intent);
				} else {
					imt_right.setEnabled(false);
				}
			}
			break;
		// The calendar button is visible only on the second tab; it uses the same month rule as
		// the first tab's month picker but stores into currentTwoMonth.
		case R.id.imt_cal:
			MonthDialog monthDialog2 = new MonthDialog(getActivity(), new MonthDialog.OnTimeSelected() {
				@Override
				public void onSelectedTime(String data) {
					if (Util.dateToMs(data + "-01 00:00:00") < Util.dateToMs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))) {
						a_time.setText(data);
						currentTwoMonth = data;
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						calendar.set(Integer.parseInt((String) currentTwoMonth.subSequence(0, 4)), Integer.parseInt((String) currentTwoMonth.subSequence(5, 7)) - 1, 1);
						Intent intent = new Intent();
						calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
						intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00");
						calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59:59");
						intent.setAction(Contacts.ReportBarBroadcast);
						intent.putExtra("isSelectFirst", false);
						getActivity().sendBroadcast(intent);
					} else {
						ToastUtil.showToast(getActivity(), "请选择正确的时间！");
					}
				}
			});
			monthDialog2.show();
			break;
		// Switches to month mode and re-sends the stored currentMonth, which kept its value while
		// day mode was active. The broadcast covers the month from its first to its last day.
		case R.id.txt_month_lay:
		case R.id.txt_month:
			txt_month_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_d));
			txt_day_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_n));
			txt_month.setTextColor(Color.WHITE);
			txt_day.setTextColor(getResources().getColor(R.color.report_txt_color));
			a_time.setText(currentMonth);
			ismonth = true;
			isday = false;
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Integer.parseInt((String) currentMonth.subSequence(0, 4)), Integer.parseInt((String) currentMonth.subSequence(5, 7)) - 1, 1);
			Intent intent = new Intent();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			intent.putExtra("start_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00");
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			intent.putExtra("end_time", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59:59");
			intent.setAction(Contacts.ReportPieBroadcast);
			intent.putExtra("ismonth", ismonth);
			getActivity().sendBroadcast(intent);
			break;
		// Switches to day mode and re-sends currentDay as a single-day range from 00:00:00 to
		// 23:59:59, flagged with isday.
		case R.id.txt_day_lay:
		case R.id.txt_day:
			txt_month_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_n));
			txt_day_lay.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_button_d));
			txt_day.setTextColor(Color.WHITE);
			txt_month.setTextColor(getResources().getColor(R.color.report_txt_color));
			a_time.setText(currentDay);
			ismonth = false;
			isday = true;
			Intent intent1 = new Intent();
			intent1.putExtra("start_time", currentDay + " 00:00:00");
			intent1.putExtra("end_time", currentDay + " 23:59:59");
			intent1.setAction(Contacts.ReportPieBroadcast);
			intent1.putExtra("isday", isday);
			getActivity().sendBroadcast(intent1);
			break;
		}
	}

	// State pager adapter with two pages. The TITLES length sets the page count, so getItem is
	// only asked for positions 0 and 1.
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = { "告警统计", "油耗统计" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created for each request: position 0 is the pie report and
			// position 1 the bar report.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ReportPieFragment();
				break;
			case 1:
				fragment = new ReportBarFragment();
				break;
			}
			return fragment;
		}

	}

	@Override
	public void onResume() {
		// Reports this page's resume to the statistics service; it is paired with the
		// StatService.onPause call in onPause.
		super.onResume();
		// 百度统计
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
