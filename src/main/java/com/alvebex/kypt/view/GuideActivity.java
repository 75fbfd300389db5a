/*
 * Shows a few intro pages in a ViewPager and ends the intro from a button on the last page.
 * initViews inflates one page for each entry of images and texts and keeps the pages in views. The
 * adapter adds pages to the pager and removes them by position. The page listener shows the start
 * button only on the last page, and the button leads to finishGuide.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.util.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：几页功能介绍，翻到最后一页时出现的按钮结束引导。
 * isshow为true（首次启动，从LogingActivity来）时记下引导已看过（Guide/first="first"）并进入登录；
 * 为false（设置-帮助）时直接关闭。
 */
public class GuideActivity extends Activity {
	private ViewPager mViewPager;
	private Button guide_start;
	private List<View> views = new ArrayList<View>();
	private boolean isshow;

	/** 每页的图片和说明 */
	private int[] images = { R.drawable.guide_page_one, R.drawable.guide_page_two,
			R.drawable.guide_page_three };
	/**
	 * Must have at least as many entries as images, because the loop in initViews runs over images
	 * and reads texts at the same index.
	 */
	private int[] texts = { R.string.guide_text_one, R.string.guide_text_two,
			R.string.guide_text_three };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// false when the extra is missing, so the guide then only closes.
		isshow = getIntent().getBooleanExtra("isshow", false);
		initViews();
		KyptApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < images.length; i++) {
			// Inflated without a parent, because the pager adds the page to its container in
			// instantiateItem.
			View page = inflater.inflate(R.layout.guide_page_item, null);
			((ImageView) page.findViewById(R.id.guide_page_img)).setImageResource(images[i]);
			((TextView) page.findViewById(R.id.guide_page_txt)).setText(texts[i]);
			views.add(page);
		}
		// Until the first page change, the button's visibility comes from the layout.
		guide_start = (Button) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.guide_pager);
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示"开始使用"按钮
				guide_start.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void finishGuide() {
		if (isshow) {
			// LogingActivity读这个值，下次启动直接进登录
			SharedPreferences preferences = getSharedPreferences(
					Contacts.PREFERENCE_NAME_Guide, Activity.MODE_PRIVATE);
			// commit writes synchronously, so the value is stored before the login screen starts.
			preferences.edit().putString("first", "first").commit();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), UserLoginActivity.class);
			startActivity(intent);
		}
		// Finishes in both cases, so going back from the login screen does not return to the
		// guide.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views serve as their own keys, so a view matches only the object returned
			// for it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is created once and reused. destroyItem removes it from the container
			// so it can be added again when the page comes back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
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
