/*
 * Builds the single-vehicle page. onCreate sets a fixed title and then calls initSlidingMenu,
 * which configures the right-side SlidingMenu and fills R.id.rightMenu with a RightFragment.
 * initSlidingMenu also passes the intent's vid, currDate and vehicleNo to HuiGuanYouSingleFragment
 * through turnToFragment. The static fragmentManager is assigned at the start of onCreate because
 * initSlidingMenu depends on it, and onDestroy releases it. The back button finishes the activity,
 * and bPersonal slides the secondary menu open.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.fragment.HuiGuanYouSingleFragment;
import com.alvebex.kypt.fragment.RightFragment;

/**
 * 单台车辆慧管油页面，传Vid、车牌号、日期给HuiGuanYouSingleFragment
 *
 */
@SuppressLint("NewApi")
public class HuiGuanYouSingleMainActivity extends SlidingFragmentActivity implements View.OnClickListener,
								SlidingMenu.OnOpenListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {
	
	private ImageButton back,bPersonal;
	private TextView title_text; //标题
	private RightFragment _RightFragment; //右边侧边栏生成开关
	public SlidingMenu _SlidingMenu; //左边侧边栏开关
	/**
	 * Shared by every instance of this class, so it points at the manager of whichever instance
	 * ran onCreate last.
	 */
	public static FragmentManager fragmentManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();//隐藏ActionBar
		fragmentManager=getSupportFragmentManager();
		setContentView(R.layout.huiguanyou_single_activity_touyou);
		bPersonal=(ImageButton)findViewById(R.id.bPersonal);
		back=(ImageButton)findViewById(R.id.back);
		
		bPersonal.setOnClickListener(this);
		back.setOnClickListener(this);
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText("慧管油");
		initSlidingMenu(); //侧边栏初始化函数
		KyptApplication.getInstance().addActivity(this);  //添加activity到list
	}
	
	/**
	 * 侧边栏初始化
	 */
	private void initSlidingMenu()
	{
		_RightFragment=new RightFragment();//右边侧边栏默认页面
		
		Bundle args = new Bundle();
		args.putString("form", "singlen_huiguanyou");
		_RightFragment.setArguments(args);
		
		// 配置左边侧边栏
		_SlidingMenu = getSlidingMenu();
		_SlidingMenu.setOnClosedListener(this);
		_SlidingMenu.setOnOpenedListener(this);
		_SlidingMenu.setSecondaryOnOpenListner(this); // 设置右边侧边栏打开事件监听

		_SlidingMenu.setFadeEnabled(true);// 淡入淡出
		_SlidingMenu.setFadeDegree(0.4f); // 变灰程度0-1
		_SlidingMenu.setBehindScrollScale(0.3f);// 设置界面左右的渐变程度（从右到左逐渐显示）
		_SlidingMenu.setMode(SlidingMenu.RIGHT);
		// Integer half of the display width, e.g. 720 px gives 360.
		_SlidingMenu.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2); //设置左边侧边栏宽度
		_SlidingMenu.setShadowDrawable(R.drawable.shadow); //设置左边侧边栏边缘阴影图片
		_SlidingMenu.setShadowWidth(10); //设置阴影宽度
		_SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); // 设置拖出侧边栏的触发点
		setBehindContentView(R.layout.frame_menu); //设置左边侧边栏布局
		
		//设置左边侧边栏默认要显示的内容页面
		Bundle bundle = new Bundle();
		// Extras missing from the intent are stored as null under their keys.
		bundle.putSerializable("vid", getIntent().getStringExtra("vid"));
		bundle.putString("currDate", getIntent().getStringExtra("currDate"));
		bundle.putSerializable("vehicleNo", getIntent().getStringExtra("vehicleNo"));
		
		turnToFragment(fragmentManager, HuiGuanYouSingleFragment.class, "Menu", bundle);
		
		// 配置右边侧边栏
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout); //设置右边侧边栏布局
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright); //设置右边侧边栏边缘阴影图片
		// Dividing first drops the remainder, e.g. 720 px gives 72 * 9 = 648 and 725 px also gives
		// 648.
		_SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9); //设置右边侧边栏宽度
		
		//设置右边侧边栏默认要显示的内容页面
		fragmentManager.beginTransaction().replace(R.id.rightMenu,_RightFragment).commit();
	}

	@Override
	public void onOpen() {
		
	}

	@Override
	public void onOpened() {
		
	}

	@Override
	public void onClosed() {
		
	}

	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.back:
			finish(); //关闭当前Activity
			break;
		case R.id.bPersonal:
			_SlidingMenu.showSecondaryMenu(); //打开右边侧边栏，功能和点击右边侧边栏页面弹出一样
			break;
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

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static; the check keeps this instance
		// from nulling that newer reference.
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up the fragment by tag, or creates fragmentClass by reflection with an empty Bundle
	 * when none exists. If the fragment is not yet added, args are merged into its arguments and
	 * it replaces R.id.content with a fade in and out.
	 */
	public void turnToFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, String tag, Bundle args) {

		Fragment fragment = fm.findFragmentByTag(tag);
		boolean isFragmentExist = true;
		if (fragment == null) {
			isFragmentExist = false;
			try {
				fragment = fragmentClass.newInstance();
				fragment.setArguments(new Bundle());
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// An already added fragment is left alone, so args never reach it.
		if (!fragment.isAdded()) {

			if (args != null && !args.isEmpty()) {
				fragment.getArguments().putAll(args);
			}

			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

			if (isFragmentExist) {
				ft.replace(R.id.content, fragment);
			} else {
				// The tag is set only on a newly created fragment; a reused one already has it.
				ft.replace(R.id.content, fragment, tag);
			}
			
			// Commits even if the activity state has already been saved, so this change can be
			// lost on restore.
			ft.commitAllowingStateLoss();
		}
	}
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
