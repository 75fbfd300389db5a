/*
 * Shows a command-sending screen for the vehicles passed in the starting intent, inside a sliding
 * menu. The main content is a SendCommendFragment, and the right-hand secondary menu is a
 * RightFragment. onCreate reads the intent extras and picks the title. It then calls
 * initSlidingMenu, which builds both fragments and gives each the select type; the content
 * fragment also gets the vehicle list. The public methods pass work on to these fragments:
 * updateData to the one tagged "Menu", and cancelOne and cancelAll to the right menu.
 * openRightMenu locks or unlocks the right menu and the title buttons.
 */
package com.alvebex.kypt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.application.KyptApplication;
import com.alvebex.kypt.custom.SlidingMenu;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.fragment.RightFragment;
import com.alvebex.kypt.fragment.SendCommendFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 下发命令
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class SendCommendActivity extends SlidingFragmentActivity implements View.OnClickListener, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener {
	/**
	 * Static, so it holds the manager of the most recently created instance until that instance
	 * is destroyed, when it is cleared; updateData() and initSlidingMenu() read it from here.
	 */
	public static FragmentManager 	fragmentManager;					// Fragment管理者
	/**
	 * Created and committed into the rightMenu container in initSlidingMenu; cancelOne and
	 * cancelAll call it only when it is non-null.
	 */
	private RightFragment _RightFragment;							//右侧MENU
	
	//==================实体类
	private ArrayList<CommendVehicleBean> list;			//界面传递过来的数据
	/**
	 * Filled in onCreate from the intent's sets; as HashSets they keep one copy of each id.
	 */
	private Set<String> 	selectedFollowList		= new HashSet<String>();		// 被选中的关注的车
	private Set<String> 	selectedTreeList		= new HashSet<String>();		// 被选中的组织树、自定义组
	
	//=================控件变量
	public SlidingMenu 				_SlidingMenu;
	private ImageButton 			bPersonal, back;			// 个性选择
	private TextView title;
	
	//=================普通变量
	private boolean isPress	=	true;
	/**
	 * Comes from the intent, default 0. With more than one vehicle, 0 gives the 批量信息 title and any
	 * other value gives 批量拍照. Both fragments receive it in their arguments.
	 */
	private int selectType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initSlidingMenu, which commits both fragment transactions through this static
		// field.
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_sendcommend);
		bPersonal = (ImageButton) findViewById(R.id.bPersonal);
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		
		bPersonal.setOnClickListener(this);
		back.setOnClickListener(this);
		
		list = this.getIntent().getParcelableArrayListExtra("beans");
		// The elements of the passed sets are copied into this activity's own HashSets.
		selectedFollowList.addAll((Set<String>) getIntent().getSerializableExtra("selectedFollowList"));
		selectedTreeList.addAll((Set<String>) getIntent().getSerializableExtra("selectedTreeList"));
		selectType = this.getIntent().getIntExtra("selectType", 0);
		// One vehicle shows its entName as the title; more than one shows a batch title chosen by
		// selectType.
		if(list.size() ==1)
			setTitle(list.get(0).entName);
		else
		{
			if(selectType==0)
			{
				setTitle("批量信息");
			}else
			{
				setTitle("批量拍照");
			}
		}
		// Must run after list and selectType are read, since both are put into the fragments'
		// arguments.
		initSlidingMenu();
		KyptApplication.getInstance().addActivity(this);
	}

	/**
	 *初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		_RightFragment = new RightFragment();
		Bundle rightArgs = new Bundle();
		rightArgs.putBoolean("fromOther", true);
		rightArgs.putInt("selectType", selectType);
		_RightFragment.setArguments(rightArgs);
		_SlidingMenu = getSlidingMenu();
		_SlidingMenu.setOnOpenListener(this);
		_SlidingMenu.setOnCloseListener(this);
		_SlidingMenu.setSecondaryOnOpenListner(this);
		_SlidingMenu.setFadeEnabled(true);
		_SlidingMenu.setFadeDegree(0.4f);
		_SlidingMenu.setBehindScrollScale(0.3f);
		_SlidingMenu.setMode(SlidingMenu.RIGHT);
		_SlidingMenu.setBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 2);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);
		_SlidingMenu.setShadowWidth(10);
		_SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.frame_menu);
		Bundle bundle = new Bundle();
		
		bundle.putParcelableArrayList("beans", list);
		bundle.putInt("selectType", selectType);
		// Tags the content fragment "Menu"; updateData looks it up by this same tag.
		turnToFragment(fragmentManager, SendCommendFragment.class, "Menu", bundle);
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		// Integer division runs first, so a 1085-pixel display gives 1085 / 10 = 108, then 108 * 9
		// = 972 pixels.
		_SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
		// commit() schedules the replacement; it does not run it immediately.
		fragmentManager.beginTransaction().replace(R.id.rightMenu, _RightFragment).commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.back:
			finish();
			break;
			case R.id.bPersonal:
				_SlidingMenu.showSecondaryMenu();
				break;
		}
	}
	
	/**
	 * 设置标题内容
	 * @param text
	 * @return void
	 */
	public void setTitle(String text){
		title.setText(text);
	}
	
	/**
	 * 跳转到Fragment
	 * @param fm
	 * @param fragmentClass
	 * @param tag
	 * @param args
	 * @return void
	 */
	public void turnToFragment(final FragmentManager fm, final Class<? extends Fragment> fragmentClass, final String tag, final Bundle args) {
		
		// A new fragment is built from the class only when none is registered under the tag. It
		// gets an empty Bundle so that getArguments() below returns a bundle to merge into.
		Fragment fragment = fm.findFragmentByTag(tag);
		boolean isFragmentExist = true;				//true说明Fragment缓存存在，可能会出现重叠现象
		if (fragment == null) {
			isFragmentExist = false;
			try {
				fragment = fragmentClass.newInstance();
				fragment.setArguments(new Bundle());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// A fragment that is already added is left alone: no arguments are merged and no
		// transaction is made.
		if (!fragment.isAdded()) {
			// putAll overwrites keys that are already present with the values in args.
			if (args != null && !args.isEmpty()) {
				fragment.getArguments().putAll(args);
			}
			FragmentTransaction ft = fm.beginTransaction();		//开始创建ft
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			// A fragment found by tag goes back in without the tag. A newly created one is
			// registered under the tag, so later findFragmentByTag calls return it.
			if (isFragmentExist) {	//不需要添加tag~解决Fragment重叠问题
				ft.replace(R.id.content,fragment);
			} else {
				ft.replace(R.id.content, fragment, tag);
			}
			// Lets the transaction commit even after the activity's state has been saved; this
			// change is then missing if that state is restored.
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 更新数据
	 * @param list
	 * @return void
	 */
	public void updateData(ArrayList<CommendVehicleBean> list){
		// Uses the static manager and the "Menu" tag set in initSlidingMenu, then hands the new
		// list to that fragment's update.
		SendCommendFragment fragment = (SendCommendFragment) fragmentManager.findFragmentByTag("Menu");
		if (fragment == null) {
			try {
				fragment = SendCommendFragment.class.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		fragment.update(list);
	}
	
	/**
	 * 是否可以打开个性选项
	 * @param isOpen
	 */
	public void openRightMenu(boolean isOpen) {
		// false sets the right menu width to 0, makes both title buttons unclickable and stops
		// onKeyDown from finishing. true restores the 9/10 display width.
		this.isPress	=		isOpen;
		if (isOpen) {
			_SlidingMenu.setRightBehindWidthRes(getWindowManager().getDefaultDisplay().getWidth() / 10 * 9);
			bPersonal.setClickable(true);
			back.setClickable(true);
		} else {
			_SlidingMenu.setRightBehindWidthRes(0);
			bPersonal.setClickable(false);
			back.setClickable(false);
		}
	}
	
	/**
	 * 取消一个选择的车辆
	 */
	public void cancelOne(String vid) {
		if(_RightFragment != null) {
			_RightFragment.cancelOne(vid);
		}
	}
	
	/**
	 * 全部取消
	 */
	public void cancelAll() {
		if(_RightFragment != null) {
			_RightFragment.cancelAll();
		}
	}
	
	/**
	 * Returns true for every key, so this activity consumes each key event; back finishes only
	 * while isPress is true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPress) {
				finish();
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onOpen() {
		
	}

	@Override
	public void onClose() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so Baidu statistics see each visible period.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still holds this instance's manager, so a manager set
		// by a newer instance is kept.
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
		}
		super.onDestroy();
	}
	
	
}
