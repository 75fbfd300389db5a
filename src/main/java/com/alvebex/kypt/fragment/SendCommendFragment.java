/*
 * Sends a text command or a photo request to the vehicle beans passed in the fragment arguments,
 * and shows each bean's progress in a grid. A click on send or takephoto starts SendCommendService
 * with the bean list, the mode, and either the typed message or the selected camera locations. It
 * then marks every bean as loading and locks the controls. A receiver registered on the
 * application context gets the service result, unlocks the controls, and marks the beans as done
 * or failed. When the success extra is false it offers to resend in the current mode. A second
 * receiver and update() replace the bean list, and the adapter's notifyDataSetChanged keeps the
 * count label and the activity title in step with that list.
 */
package com.alvebex.kypt.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvebex.kypt.entity.CommendVehicleBean;
import com.alvebex.kypt.service.SendCommendService;
import com.alvebex.kypt.util.CommonUtils;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.ToastUtil;
import com.alvebex.kypt.view.CommendPreListActivity;
import com.alvebex.kypt.view.NewPhotoListActivity;
import com.alvebex.kypt.view.R;
import com.alvebex.kypt.view.SendCommendActivity;
import com.alvebex.kypt.widget.DialogLayout;
import com.alvebex.kypt.widget.PopoverView;

import java.util.ArrayList;

/**
 * 指令管理
 *
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class SendCommendFragment extends Fragment implements
		PopoverView.PopoverViewDelegate, View.OnClickListener {
	private final String TAG = "SendCommendFragment";
	private GridView gridview;
	private TextView commend_vehiclenum, textView;
	private SendCommendActivity mActivity;
	private ImageView photo, delete, message, edit_list, send, picture,
			takephoto, camera;
	private RelativeLayout message_lay, pop_rela;
	private LinearLayout photo_lay;
	// 定义装车辆的集合
	private ArrayList<CommendVehicleBean> list = new ArrayList<CommendVehicleBean>();
	// 适配器
	private GridEdiAdapter gridAdapter;
	private EditText commend_edit;
	// 判断是否在发送
	private boolean isSending;
	// 判断是否是拍照或是指令？
	private int selectType;// 0msg,1photo
	// Mode read by the resend dialog; it is assigned together with selectType in onCreate and in
	// the photo and message toggles.
	private int type;
	// Only the one-argument constructor sets text, and getText returns it. lastSuccessText holds
	// the message of the last successful text send, which the TextWatcher compares against.
	private String text,lastSuccessText="";
	// isSuccess tracks text mode and isPhotoSuccess tracks photo mode. The receiver sets them on a
	// "success" result; failures and delete-all clear them.
	private boolean isSuccess,isPhotoSuccess;// 判断是否发送成功
	private CommendBroadcastReceiver commendBroadcastReceiver;
	// Codes "1" to "4" of the chosen camera positions, with no duplicates. The ChangeClass
	// listeners edit it, and it is sent as the cameraLocation extra with photo requests.
	private ArrayList<String> cameraLocation = new ArrayList<String>();

	
	public SendCommendFragment() {
		super();
	}

	// Instances built with the no-argument constructor return null from getText.
	public SendCommendFragment(String text) {
		super();
		this.text = text;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (SendCommendActivity) getActivity();
		// Because the instance is retained, onActivityCreated runs again after each activity
		// re-creation. The null check keeps the two receivers from being registered twice.
		if (commendBroadcastReceiver == null) {
			commendBroadcastReceiver = new CommendBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.alvebex.kypt.fragment.CommendBroadcastReceiver");
			// Both receivers are registered on the application context so they outlive the
			// activity. onDestroy must unregister them on that same context.
			getActivity().getApplicationContext().registerReceiver(commendBroadcastReceiver, intentFilter);
			getActivity().getApplicationContext().registerReceiver(vehicleUpdate,
					new IntentFilter(Contacts.SEND_COMMEND_UPDATE_DATA));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps list, the success flags and cameraLocation across configuration changes. onCreate,
		// and so the four adds below, runs once per instance.
		setRetainInstance(true);
		mActivity = (SendCommendActivity) getActivity();
		// The caller must supply arguments with a "beans" list and a "selectType" int. getInt
		// falls back to 0, which is text mode, and an absent "beans" key leaves list null.
		list = getArguments().getParcelableArrayList("beans");
		selectType = getArguments().getInt("selectType");
		type = selectType;
		// All four camera positions start selected.
		cameraLocation.add("1");
		cameraLocation.add("2");
		cameraLocation.add("3");
		cameraLocation.add("4");	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_sendcommend, null);
		gridview = (GridView) view.findViewById(R.id.gridview);
		commend_vehiclenum = (TextView) view
				.findViewById(R.id.commend_vehiclenum);
		photo = (ImageView) view.findViewById(R.id.photo);
		delete = (ImageView) view.findViewById(R.id.delete);
		message = (ImageView) view.findViewById(R.id.message);
		// 汉字的Textview
		message_lay = (RelativeLayout) view.findViewById(R.id.message_lay);
		// 两张图片的layout
		photo_lay = (LinearLayout) view.findViewById(R.id.photo_lay);
		// 编辑框
		commend_edit = (EditText) view.findViewById(R.id.commend_edit);
		// 箭头
		edit_list = (ImageView) view.findViewById(R.id.edit_list);
		// 发送
		send = (ImageView) view.findViewById(R.id.send);
		// 照片
		picture = (ImageView) view.findViewById(R.id.picture);
		// 拍照
		takephoto = (ImageView) view.findViewById(R.id.takephoto);
		// 相机
		camera = (ImageView) view.findViewById(R.id.camera);
		pop_rela = (RelativeLayout) view.findViewById(R.id.pop_rela);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, "onViewCreated");
		gridAdapter = new GridEdiAdapter();
		gridview.setAdapter(gridAdapter);
		// The count is shown against a fixed 100; for example three beans give "(3/100)" after the
		// send_num string. The adapter's notifyDataSetChanged rebuilds this same text.
		commend_vehiclenum.setText(getString(R.string.send_num) + "("
				+ list.size() + "/100" + ")");
		delete.setOnClickListener(this);
		photo.setOnClickListener(this);
		message.setOnClickListener(this);
		camera.setOnClickListener(this);
		send.setOnClickListener(this);
		takephoto.setOnClickListener(this);
		edit_list.setOnClickListener(this);
		picture.setOnClickListener(this);
		// Mode 0 shows the message input plus the switch-to-photo button, and mode 1 shows the
		// photo controls plus the switch-to-message button. Any other value leaves the layout
		// defaults.
		switch (selectType) {
		case 0:
			message_lay.setVisibility(View.VISIBLE);
			photo_lay.setVisibility(View.GONE);
			photo.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
			break;
		case 1:
			message_lay.setVisibility(View.GONE);
			photo_lay.setVisibility(View.VISIBLE);
			message.setVisibility(View.VISIBLE);
			photo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		commend_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only after a successful text send. If the last sent text was "stop" and the
				// user edits it to "sto", every bean goes back to "1". Typing "stop" again
				// restores "4". The receiver's setText("") after a success matches neither branch,
				// because lastSuccessText is stored first and send refuses empty text.
				if (!TextUtils.isEmpty(s.toString())
						&& !s.toString().equals(lastSuccessText)) {
					if(isSuccess){
						for (int i = 0; i < list.size(); i++) {
							list.get(i).type = "1";
						}
						gridAdapter.notifyDataSetChanged();
					}
				}
				if (s.toString().equals(lastSuccessText)) {
					if(isSuccess){
						for (int i = 0; i < list.size(); i++) {
							list.get(i).type = "4";
						}
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public String getText() {
		return text;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Request code 1000. onActivityResult only acts on result code 1001 and does not check
		// this code.
		case R.id.edit_list: {// 箭头列表
				Intent intent = new Intent(getActivity(),
						CommendPreListActivity.class);
				startActivityForResult(intent, 1000);
				break;
		}
		case R.id.send:// 发送指令
				// Checks run in this order: no beans, a send already running, empty message, then
				// a confirmation if the last text send succeeded.
				if (list.size() <= 0) {
					ToastUtil.showToast(getActivity(),
							getString(R.string.send_select));
				} else {
					if (isSending) {
						ToastUtil.showToast(getActivity(),
								getString(R.string.send_sen));
					} else {
						// 发送指令隐藏键盘
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								commend_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// 判断是否为空
						if (TextUtils.isEmpty(commend_edit.getText()
								.toString())) {
							ToastUtil.showToast(getActivity(),
									getString(R.string.send_edit));
						} else {
							// list is non-empty here, so bean 0 can be read. Its "4" mark means
							// the text still equals the last successful one, so the user is asked
							// before the same command is sent again.
							if (isSuccess && list.get(0).type.equals("4")) {
								final DialogLayout dialog = new DialogLayout(
										getActivity(), R.style.DialogView);
								dialog.setMsg(getString(R.string.send_mes_s));
								dialog.setOkListner(new DialogLayout.OnBtnClickListener() {
									@Override
									public void onBtnClicked() {
										// The service receives the beans, the mode and the message
										// under the keys "beans", "type" and "message".
										Intent intent = new Intent(
												getActivity(),
												SendCommendService.class);
										intent.putParcelableArrayListExtra(
												"beans", list);
										intent.putExtra("type", selectType);
										intent.putExtra(
												"message",
												commend_edit.getText()
														.toString());
										getActivity().startService(intent);
										// Every bean shows the loading icon until the receiver
										// reports back. forBiddenButton(false) locks the other
										// controls and sets isSending, which blocks further sends.
										for (int i = 0; i < list.size(); i++) {
											list.get(i).type = "2";
										}
										gridAdapter.notifyDataSetChanged();
										mActivity.openRightMenu(false);
										forBiddenButton(false);
										isSending = true;
									}
								});
								dialog.show();
							} else {
								Intent intent = new Intent(getActivity(),
										SendCommendService.class);
								intent.putParcelableArrayListExtra("beans", list);
								intent.putExtra("type", selectType);
								intent.putExtra("message", commend_edit
										.getText().toString());
								getActivity().startService(intent);
								for (int i = 0; i < list.size(); i++) {
									list.get(i).type = "2";
								}
								gridAdapter.notifyDataSetChanged();
								mActivity.openRightMenu(false);
								forBiddenButton(false);
							}
						}
					}
				}
				break;
		// Switching to photo mode shows the result of the last photo request: "4" if it succeeded,
		// otherwise "1", which shows the remove icon.
		case R.id.photo:// 拍照开关
				if(isPhotoSuccess){
					for (int i = 0; i < list.size(); i++) {
						list.get(i).type = "4";
					}
				}else{
					for (int i = 0; i < list.size(); i++) {
						list.get(i).type = "1";
					}
				}
				gridAdapter.notifyDataSetChanged();
				message_lay.setVisibility(View.GONE);
				photo_lay.setVisibility(View.VISIBLE);
				photo.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				type = 1;
				selectType = 1;
				// Runs after selectType changes so the title reflects the new mode.
				changeTitle();
				break;
		case R.id.delete:// 全部删除
				changeTitle();
				if (list.size() <= 0) {
					ToastUtil.showToast(getActivity(),
							getString(R.string.send_n_s));
				} else {
					final DialogLayout dialog = new DialogLayout(getActivity(),
							R.style.DialogView);
					dialog.setMsg(getString(R.string.send_delete));
					dialog.setOkListner(new DialogLayout.OnBtnClickListener() {
						@Override
						public void onBtnClicked() {
							// Both success flags are cleared. The inner size check covers a list
							// emptied by a broadcast while the dialog was open.
							isSuccess = false;
							isPhotoSuccess = false;
							if (list.size() > 0) {
								list.clear();
								// The activity is told to cancel all selections after the local
								// list is cleared.
								mActivity.cancelAll();
								gridAdapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(getActivity(),
										getString(R.string.send_n_s));
							}
						}
					});
					dialog.show();
				}
				break;
		// Mirror of the photo toggle: bean marks follow isSuccess, the text-mode result.
		case R.id.message:// 文字开关
				if(isSuccess){
					for (int i = 0; i < list.size(); i++) {
						list.get(i).type = "4";
					}
				}else{
					for (int i = 0; i < list.size(); i++) {
						list.get(i).type = "1";
					}
				}
				photo_lay.setVisibility(View.GONE);
				message_lay.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				photo.setVisibility(View.VISIBLE);
				type = 0;
				// The adapter refresh calls changeTitle while selectType is still 1. The explicit
				// changeTitle below then sets the text-mode title.
				gridAdapter.notifyDataSetChanged();
				selectType = 0;
				changeTitle();
				break;
		case R.id.picture:// 照片查看
				if (list.size() == 0) {
					ToastUtil.showToast(getActivity(),
							getString(R.string.send_n_s));
				} else {
					Intent i = new Intent(getActivity(),
							NewPhotoListActivity.class);
					// Joins the entIds with commas and drops the last one; ids 7 and 9 give "7,9,"
					// and then "7,9". list is non-empty, so the trailing comma always exists.
					StringBuffer vid = new StringBuffer();
					for (int x = 0; x < list.size(); x++) {
						vid.append(list.get(x).entId).append(",");
					}
					i.putExtra("vId", vid.toString().substring(0,
							vid.toString().length() - 1));
					startActivity(i);
				}
				break;
		// Same flow as send, but it sends cameraLocation instead of a message and confirms only
		// when the last photo request succeeded.
		case R.id.takephoto:// 拍照
				if (list.size() <= 0) {
					ToastUtil.showToast(getActivity(),
							getString(R.string.send_cheliang));
				} else {
					if (isSending) {
						ToastUtil.showToast(getActivity(),
								getString(R.string.send_sending));
					} else {
						if (isPhotoSuccess) {
							final DialogLayout dialog = new DialogLayout(
									getActivity(), R.style.DialogView);
							dialog.setMsg(getString(R.string.send_send_s));
							dialog.setOkListner(new DialogLayout.OnBtnClickListener() {
								@Override
								public void onBtnClicked() {
									Intent intent = new Intent(getActivity(),
											SendCommendService.class);
									intent.putParcelableArrayListExtra("beans",
											list);
									intent.putExtra("type", selectType);
									intent.putStringArrayListExtra(
											"cameraLocation",
											cameraLocation);
									getActivity().startService(intent);
									for (int i = 0; i < list.size(); i++) {
										list.get(i).type = "2";
									}
									gridAdapter.notifyDataSetChanged();
									mActivity.openRightMenu(false);
									forBiddenButton(false);
								}
							});
							dialog.show();
						} else {
							Intent intent = new Intent(getActivity(),
									SendCommendService.class);
							intent.putParcelableArrayListExtra("beans", list);
							intent.putExtra("type", selectType);
							intent.putStringArrayListExtra("cameraLocation",
									cameraLocation);
							getActivity().startService(intent);
							for (int i = 0; i < list.size(); i++) {
								list.get(i).type = "2";
							}
							gridAdapter.notifyDataSetChanged();
							mActivity.openRightMenu(false);
							forBiddenButton(false);
						}
					}
				}
				break;
		case R.id.camera://相机
				// Builds a popover with four checkboxes, one per camera code "1" to "4".
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_pop, null);
				CheckBox pop_siji = (CheckBox) view.findViewById(R.id.pop_siji);
				pop_siji.setOnCheckedChangeListener(new ChangeClass("1"));
				CheckBox pop_zhengche = (CheckBox) view
						.findViewById(R.id.pop_zhengche);
				pop_zhengche.setOnCheckedChangeListener(new ChangeClass("2"));
				CheckBox pop_chewei = (CheckBox) view
						.findViewById(R.id.pop_chewei);
				pop_chewei.setOnCheckedChangeListener(new ChangeClass("3"));
				CheckBox pop_lukuang = (CheckBox) view
						.findViewById(R.id.pop_lukuang);
				pop_lukuang.setOnCheckedChangeListener(new ChangeClass("4"));
				// PopOver Setting
				PopoverView popoverView = new PopoverView(getActivity(), view);
				popoverView.setContentSizeForViewInPopover(new Point(view
						.getWidth(), getResources().getDimensionPixelSize(
						R.dimen.pop_height)));
				// The popover requires a delegate; this fragment's delegate methods are empty.
				popoverView.setDelegate(this);
				// Show PopOver View (15: arrow direction flags)
				popoverView.showPopoverFromRectInViewGroup(pop_rela,
						PopoverView.getFrameForView(photo_lay),
						15, true);

				// The listeners are attached before these calls, so they may fire. Each box is set
				// to match cameraLocation itself, which leaves the list's contents unchanged.
				if (cameraLocation.contains("1")) {
					pop_siji.setChecked(true);
				} else {
					pop_siji.setChecked(false);
				}
				if (cameraLocation.contains("2")) {
					pop_zhengche.setChecked(true);
				} else {
					pop_zhengche.setChecked(false);
				}
				if (cameraLocation.contains("3")) {
					pop_chewei.setChecked(true);
				} else {
					pop_chewei.setChecked(false);
				}
				if (cameraLocation.contains("4")) {
					pop_lukuang.setChecked(true);
				} else {
					pop_lukuang.setChecked(false);
				}

				break;
		default:
			break;
		}
	}

	// Adds its code when checked, but only if absent, and removes it when unchecked. The list's
	// order follows check order: unchecking "2" and checking it again gives [1, 3, 4, 2].
	private class ChangeClass implements
			android.widget.CompoundButton.OnCheckedChangeListener {
		private String type;

		public ChangeClass(String type) {
			super();
			this.type = type;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.e("type", type);
			if (isChecked) {
				if (!cameraLocation.contains(type)) {
					cameraLocation.add(type);
				}
			} else {
				cameraLocation.remove(type);
			}
			Log.e("size", cameraLocation.size() + "");
		}
	}

	/**
	 * 
	 * 权限限定
	 * 
	 */
	private void forBiddenButton(boolean isForBidden) {
		// Passing true makes the controls clickable and focusable and clears isSending; false does
		// the reverse. The send and takephoto buttons are not disabled; isSending blocks them
		// instead.
		photo.setClickable(isForBidden);
		delete.setClickable(isForBidden);
		message.setClickable(isForBidden);
		commend_edit.setFocusable(isForBidden);
		commend_edit.setFocusableInTouchMode(isForBidden);
		commend_edit.requestFocus();
		isSending = !isForBidden;
		edit_list.setClickable(isForBidden);
		picture.setClickable(isForBidden);
		camera.setClickable(isForBidden);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 replaces the edit text with the "msg" extra, so data must then be
		// non-null.
		if (resultCode == 1001) {
			commend_edit.setText(data.getStringExtra("msg"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// A single bean puts its entName in the title. Zero or several beans use the mode's title.
	private void changeTitle() {
		if (list.size() == 1) {
			mActivity.setTitle(list.get(0).entName);
		} else {
			if (selectType == 0) {
				mActivity.setTitle(getString(R.string.send_msg));
			} else {
				mActivity.setTitle(getString(R.string.send_photo));
			}
		}
	}

	// Replaces the whole list with the broadcast's "beans" extra. The adapter refresh updates the
	// count and the title.
	private BroadcastReceiver vehicleUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			list = intent.getParcelableArrayListExtra("beans");
			gridAdapter.notifyDataSetChanged();
		}
	};

	// The adapter created here is not attached to the grid. onViewCreated later replaces it with
	// the adapter it attaches.
	public void update(ArrayList<CommendVehicleBean> list) {
		this.list = list;
		if (gridAdapter == null) {
			gridAdapter = new GridEdiAdapter();
		}
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
	}

	private class GridEdiAdapter extends BaseAdapter {
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (null != commend_vehiclenum) {
				commend_vehiclenum.setText(getString(R.string.send_num) + "("
						+ list.size() + "/100" + ")");
			}
			changeTitle();
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_command, null);
				viewHolder = new ViewHolder();
				viewHolder.firsttextview = (TextView) view
						.findViewById(R.id.firsttextview);
				viewHolder.firstimage = (ImageView) view
						.findViewById(R.id.firstimage);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.firsttextview.setText(list.get(position).entName);
			if (list.get(position).type.equals("1")
					|| list.get(position).type.equals("3")) {
				viewHolder.firstimage.setImageResource(R.drawable.commend_remove);
				// position is captured when the row is bound. The activity is told to cancel the
				// bean before it is removed from list by object.
				viewHolder.firstimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mActivity.cancelOne(list.get(position).entId);
						list.remove(list.get(position));
						notifyDataSetChanged();
					}
				});
			} else if (list.get(position).type.equals("2")) {
				viewHolder.firstimage.setImageResource(R.drawable.commend_loading);
				// The no-op listeners for "2" and "4" replace a remove listener left on a recycled
				// row.
				viewHolder.firstimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
			} else if (list.get(position).type.equals("4")) {
				viewHolder.firstimage.setImageResource(R.drawable.commend_succeed);
				viewHolder.firstimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
			}
			return view;
		}

		class ViewHolder {
			TextView firsttextview;
			ImageView firstimage;
		}
	}

	private class CommendBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "success" extra counts as true. The controls are unlocked before any
			// result is handled.
			String result = intent.getStringExtra("result");
			boolean success = intent.getBooleanExtra("success", true);//netFail
			mActivity.openRightMenu(true);
			forBiddenButton(true);
			if (success) {
				// On "success" every bean is marked "4" and the flag for the current mode is set.
				// lastSuccessText is copied before the field is cleared below. Results other than
				// "success" or "fail" only clear the text and refresh.
				if ("success".equals(result)) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).type = "4";
					}
					if (selectType == 0) {
						isSuccess = true;
						lastSuccessText = commend_edit.getText()
								.toString();
						ToastUtil.showToast(getActivity(),
								getString(R.string.send_msg_s));
					} else {
						isPhotoSuccess = true;
						ToastUtil.showToast(getActivity(),
								getString(R.string.send_p_s));
					}
				} else if ("fail".equals(result)) {
					isSuccess = false;
					isPhotoSuccess = false;
					// 指令返回失败
					String errormsg = CommonUtils.requesPrompt(result);
					ToastUtil.showToast(getActivity(), errormsg);
				}
				commend_edit.setText("");
				gridAdapter.notifyDataSetChanged();
			} else {
				// When the success extra is false, both flags are cleared and the beans get mark
				// "3", which shows the remove icon. The dialog offers a resend.
				isSuccess = false;
				isPhotoSuccess = false;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).type = "3";
				}
				gridAdapter.notifyDataSetChanged();

				// 发送失败，提示是否重新发送
				final DialogLayout dialog = new DialogLayout(getActivity(),
						R.style.DialogView);
				dialog.setMsg(getString(R.string.send_m_f));
				dialog.setOkListner(new DialogLayout.OnBtnClickListener() {
					
					@Override
					public void onBtnClicked() {
						// Resends in the mode current when the user confirms, using the edit box's
						// text at that time. The controls are locked again for every mode,
						// including unknown ones.
						switch (type) {
						case 0:// 指令
							Intent intent = new Intent(getActivity(),
									SendCommendService.class);
							intent.putParcelableArrayListExtra("beans", list);
							intent.putExtra("type", type);
							intent.putExtra("message", commend_edit
									.getText().toString());
							getActivity().startService(intent);
							for (int i = 0; i < list.size(); i++) {
								list.get(i).type = "2";
							}
							gridAdapter.notifyDataSetChanged();
							mActivity.openRightMenu(false);
							break;
						case 1:// 拍照
							Intent intent1 = new Intent(getActivity(),
									SendCommendService.class);
							intent1.putParcelableArrayListExtra("beans", list);
							intent1.putExtra("type", type);
							intent1.putStringArrayListExtra("cameraLocation", cameraLocation);
							getActivity().startService(intent1);
							for (int i = 0; i < list.size(); i++) {
								list.get(i).type = "2";
							}
							gridAdapter.notifyDataSetChanged();
							mActivity.openRightMenu(false);
							break;

						default:
							break;
						}
						forBiddenButton(false);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the instance is retained, this runs only when the fragment is finally destroyed.
		// The receivers are unregistered from the same application context they were registered
		// on.
		getActivity().getApplicationContext().unregisterReceiver(commendBroadcastReceiver);
		getActivity().getApplicationContext().unregisterReceiver(vehicleUpdate);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService page timing needs onResume and onPause paired on the same fragment.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
