/*
 * Screen for creating or editing a reminder. getData builds one RemindInfo from the intent extras,
 * and when an Ldrid is present getRemindDetail requests type 1089; its reply fills the form. Done
 * copies the form into that RemindInfo and sends a type 1076 request. A successful reply schedules
 * the alarm through AlarmUtil, may send a type 1237 request, and finishes with RESULT_OK. Every
 * request goes to the application handler carrying the static handler as its callback, and replies
 * come back as SearchFinished messages whose arg1 is the data type. The handler is registered
 * under hashCode and unregistered in onDestroy.
 */
package com.zalviza.diary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alarm.AlarmUtil;
import com.zalviza.datacenter.DrawableMapInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.listener.OnCalendarButtonClickListener;
import com.zalviza.mall.PayDialog;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryAlarmtActivity extends MbActivity {
	private final String TAG = "DiaryAlarmtActivity";
	/**
	 * Static, and replaced on every onCreate, so getHandler returns the handler of the most
	 * recently created instance.
	 */
	private static Handler handler = null;
	private MbTitleBar titleBar;
	private MbGridView gv_pics;
	private LinearLayout lay_time;
	private TextView tv_starttime;
	private TextView tv_week;
	private TextView tv_repeat;
	private LinearLayout lay_repeat;
	private TextView tv_endtime;
	LinearLayout lay_endtime;
	private EditText et_input;
	private TextView tv_clear;
	private MbListAdapter picsAdapter;
	private ImagesNotifyer imagesNotifyer;
	private Context mContext = this;
	private ProgressDialog pDialog;
	private String mKey;
	/**
	 * The one RemindInfo shared by the intent reader, the repeat dialog, the Done button and the
	 * reply handler; all of them mutate or read this object.
	 */
	private RemindInfo remind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.diary_remind_editor);
		mKey = "" + hashCode();
		imagesNotifyer = new ImagesNotifyer();
		// getData must run before anything touches remind, and findViews before the handler, which
		// writes to the views; initAlertList comes after the handler because the adapter is given
		// it.
		getData();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen rather than just the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception in a branch, such as a failed cast of msg.obj, is caught and
				// printed so the message loop keeps running.
				try {
					switch (msg.what) {
					// show progress
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					// hide progress
					case MessageConstant.CLOSE_DIALOG:
					case MessageConstant.AudioMsg.AudioLoadFinished:
						titleBar.hideProgressBar();
						break;
					// data request result
					case MessageConstant.SearchFinished:
						// arg1 carries the data type of the answered request; 1076 is the reply to
						// commitRemind2Local.
						if (1076 == msg.arg1) {
							// An errno of "0" means success; any other value only shows the fail
							// toast and keeps the screen open.
							if (!"0".equals(((RemindInfo) msg.obj).getErrno())) {
								HardWare.ToastShort(mContext,
										R.string.fail);
							} else {
								if (remind != null) {
									// Alarm inputs: the start string becomes epoch millis, the
									// repeat code becomes an interval through VeDate.repeatTime,
									// and the Ldrid is parsed as the int alarm id.
									// Integer.parseInt throws on a null or non-numeric Ldrid,
									// which lands in the catch and shows the fail toast instead of
									// finishing.
									long mills = VeDate.StrToDateTime(
											remind.getTime()).getTime();
									long reark = VeDate.repeatTime(remind
											.getRepeat());
									try {
										AlarmUtil
												.setAlarmTime(
														mContext,
														mills,
														reark,
														Integer.parseInt(remind
																.getLdrid()),
														remind.getContent(),
														remind.getlParentId());
										HardWare.ToastShort(mContext,
												R.string.seccess);
										// The server request is sent only when the parent id
										// passes Validator, and the screen finishes right after
										// without waiting for its reply.
										if (Validator.isEffective(remind
												.getParentId())) {
											commitRemind2Server(remind);
										}
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									} catch (Exception e) {
										if (MbConstant.DEBUG) {
											Log.d("DiaryAlarmtActivity",
													e.toString());
										}
										HardWare.ToastShort(mContext,
												R.string.fail);
									}
								}

							}
						} else if (1089 == msg.arg1) {
							RemindInfo remindInfoRes = (RemindInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "error : " + remindInfoRes.getErrno());
							}

							if ("0".equals(remindInfoRes.getErrno())) {
								et_input.setText(remindInfoRes.getContent());
								tv_starttime.setText(remindInfoRes.getTime());
								tv_endtime.setText(remindInfoRes.getEnd());
								// The repeat code is copied into remind so a later Done keeps it;
								// a code of 0 hides the end-time row, the same rule the repeat
								// dialog applies.
								remind.setRepeat(remindInfoRes.getRepeat());
								tv_repeat.setText(remindInfoRes
										.getRepeatCn(mContext));
								lay_endtime.setVisibility(remind.getRepeat() != 0 ? View.VISIBLE : View.GONE);
							}
						}
						break;
					// image loaded
					case MessageConstant.ImageChanged:
						// msg.obj is the key of the image that finished loading; the adapter is
						// redrawn only if initAlertList created one.
						imagesNotifyer.UpdateView((String) msg.obj);
						if (null != picsAdapter) {
							picsAdapter.notifyDataSetChanged();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode; onDestroy unregisters with the same value.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		initAlertList();
		// remind is never null here because getData creates it. The detail request is sent only
		// for a usable Ldrid, that is, when editing.
		if(null != remind){
			String ldrid = remind.getLdrid();
			if(MbConstant.DEBUG){
				Log.d(TAG, "ldrid : " + ldrid);
			}
			if(Validator.isEffective(ldrid)){
				getRemindDetail(ldrid);
			}
		}
		MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "dairy.alarm", "");
	}

	/**
	 * getDatas(2) returns the preset entries the grid shows, which the click listener casts to
	 * DrawableMapInfo. If it returns null, no adapter is set and picsAdapter stays null.
	 */
	private void initAlertList() {
		final List<Object> list = NameMapUtil.getInstanse(mContext).getDatas(
				2);
		if (list != null) {
			picsAdapter = new MbListAdapter(LayoutInflater.from(mContext),
					handler, imagesNotifyer,
					52, true, mContext);
			picsAdapter.setData(list);
			gv_pics.setAdapter(picsAdapter);
			picsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Either extra may be absent, in which case the corresponding id is set to null.
	 */
	private void getData() {
		Intent intent = getIntent();
		if (null == remind) {
			remind = new RemindInfo();
		}
		String lubid = intent.getStringExtra("Id");
		remind.setlParentId(lubid);
		String ldrid= intent.getStringExtra("Ldrid");
		remind.setLdrid(ldrid);
	}

	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		// Runs on every resume, but only fills the start and end times with now while they are
		// still empty, so a time the user picked or one loaded from the server is kept.
		if (tv_starttime.getText().length() == 0) {
			tv_starttime.setText(VeDate.getCurDay() + " " + VeDate.getCurTime());
		}
		if (tv_endtime.getText().length() == 0) {
			tv_endtime.setText(VeDate.getCurDay() + " " + VeDate.getCurTime());
		}
		tv_week.setText(VeDate.getWeekStrCN(VeDate.getCurDay()));
	}

	private void findViews() {

		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext,
				R.string.add_alert));

		gv_pics = (MbGridView) findViewById(R.id.gv_pics);
		// A fully transparent selector, so tapped grid cells show no highlight.
		gv_pics.setSelector(new ColorDrawable(0));
		gv_pics.setInScrollView(true);

		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setHint(R.string.input_alert_please);

		tv_clear = (TextView) findViewById(R.id.tv_calculate);
		lay_time = (LinearLayout) findViewById(R.id.lay_time);
		// Each row layout reuses the ids tv_title, tv_subtitle and iv_arrow; the subtitle view of
		// each row is kept as that row's value field.
		TextView tv = (TextView) lay_time.findViewById(R.id.tv_title);
		tv.setText(HardWare.getString(mContext,
				R.string.alert_time));
		tv_starttime = (TextView) lay_time.findViewById(R.id.tv_subtitle);

		tv_week = (TextView) lay_time.findViewById(R.id.tv_btn);
		tv_week.setBackgroundResource(R.drawable.transparent);
		tv_week.setTextColor(getResources().getColor(R.color.mb_color_7));
		tv_week.setVisibility(View.VISIBLE);

		MbImageView iv = (MbImageView) lay_time.findViewById(R.id.iv_arrow);
		iv.setVisibility(View.VISIBLE);
		lay_time.setBackgroundResource(R.drawable.bg_color_list_cw_c4);

		lay_repeat = (LinearLayout) findViewById(R.id.lay_repeat);
		tv = (TextView) lay_repeat.findViewById(R.id.tv_title);
		tv.setText(HardWare.getString(mContext,
				R.string.repeat));
		tv_repeat = (TextView) lay_repeat.findViewById(R.id.tv_subtitle);
		// Shown until the user picks a repeat option or a 1089 reply sets one.
		tv_repeat.setText(HardWare.getString(mContext,
				R.string.never));
		iv = (MbImageView) lay_repeat.findViewById(R.id.iv_arrow);
		iv.setVisibility(View.VISIBLE);

		lay_endtime = (LinearLayout) findViewById(R.id.lay_endtime);
		tv = (TextView) lay_endtime.findViewById(R.id.tv_title);
		tv.setText(HardWare.getString(mContext,
				R.string.end_time));
		tv_endtime = (TextView) lay_endtime.findViewById(R.id.tv_subtitle);
		iv = (MbImageView) lay_endtime.findViewById(R.id.iv_arrow);
		iv.setVisibility(View.VISIBLE);
	}

	private void setListeners() {
		titleBar.setRightOperation(HardWare.getString(mContext,
				R.string.done), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = et_input.getText().toString();
				// Content that fails Validator only shows the hint toast; nothing is sent.
				if (!Validator.isEffective(content)) {
					HardWare.ToastShort(mContext,
							R.string.input_alert_please);
				} else {
					remind.setContent(content);
					remind.setTime(tv_starttime.getText().toString());
					// The end field already holds a date and a time, so it is stored as shown.
					remind.setEnd(tv_endtime.getText().toString());
					// This only queues the 1076 request; the alarm is set later, when the reply
					// reaches the handler.
					commitRemind2Local(remind);
					MbReportManager.getInstance(mContext).addReport(mContext, "click.publish", "dairy.alarm", "");
				}
			}
		}, -1, false);

		lay_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens at the start time currently shown, and its callback writes the
				// chosen string back into the same field.
				DateTimePickerDialog pickerDialog = new DateTimePickerDialog(
						mContext, R.style.Dialog_Fullscreen, tv_starttime
								.getText().toString());
				pickerDialog
						.setCommitCallback(new PayDialog.OnCommitFinish() {
							@Override
							public void onCommitFinish(int btn, Object data) {
								tv_starttime.setText((String) data);
							}
						});
				pickerDialog.show();
			}
		});
		lay_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getDatas(1) supplies the repeat labels, and the tapped position is stored
				// directly as the repeat code, so item order defines the codes.
				ArrayList<Object> results = (ArrayList<Object>) NameMapUtil
						.getInstanse(mContext).getDatas(
								1);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					list.add((String) results.get(i));
				}
				final AlertDialog.Builder showChooseAdapter = new AlertDialog.Builder(
						mContext);
				final AlertDialog dialog = showChooseAdapter.create();
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						remind.setRepeat(position);
						tv_repeat.setText(remind.getRepeatCn(mContext));
						if (remind.getRepeat() != 0) {
							lay_endtime.setVisibility(View.VISIBLE);
						} else {
							lay_endtime.setVisibility(View.GONE);
						}
						dialog.dismiss();

					}
				};
				HardWare.showListDialog(
						false,
						dialog,
						HardWare.getString(mContext,
								R.string.please_choose), list, listener, null,
						null, HardWare.getString(mContext, R.string.cancel),
						null);
			}
		});

		lay_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						mContext);
				final AlertDialog dialog = dialogBuilder.create();
				OnCalendarButtonClickListener rightListener = new OnCalendarButtonClickListener() {

					@Override
					public void onCalendarButtonClick(View v,
							View calendarLayout, Object selectedValue) {

						String endtime = (String) selectedValue;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "endtime : " + endtime);
						}
						// The end value is parsed as a date only and must be strictly after the
						// displayed start date-time; an equal value is rejected like an earlier
						// one, and the dialog stays open.
						Date dateEnd = VeDate.strToDate(endtime);

						// Reads the start time currently shown on screen.
						Date dateTime = VeDate.StrToDateTime(tv_starttime
								.getText().toString());
						if (!dateEnd.after(dateTime)) {
							HardWare.ToastShort(mContext,
									R.string.end_time_wrong);
							return;
						} else {
							// The current clock time is appended so the end field holds a date and
							// a time, like the start field.
							tv_endtime.setText(endtime + " "
									+ VeDate.getCurTime());
							dialog.dismiss();
						}
					}
				};
				// The calendar dialog opens at the current end value, and only its confirm button
				// has a listener.
				HardWare.showCalendarDialog(dialog, true, false, tv_endtime
						.getText().toString(), HardWare.getString(mContext,
						R.string.chose_time), "", HardWare.getString(mContext,
						R.string.sure), rightListener, "", null);
			}
		});

		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_input.setText("");
			}
		});
		
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the tapped preset is marked selected, and every other one is cleared; its
				// text replaces whatever is in the input.
				List<Object> picPaths = picsAdapter.getData();
				if (null != picPaths) {
					for (int i = 0; i < picPaths.size(); i++) {
						DrawableMapInfo pic = (DrawableMapInfo) picPaths.get(i);
						if(i == arg2){
							et_input.setText(pic.getText());
							pic.setSel(true);
						}else{
							pic.setSel(false);
						}
					}
				}
				picsAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same hashCode the handler was registered with, then removes temporary audio and
		// video files.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
		FileManager.deleteTmpAudios();
		FileManager.deleteTmpVideos();
	}

	private void commitRemind2Local(RemindInfo remind) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitAlert2Local");
		}
		// Request envelope: MapKey is unique per screen and type, Callback receives the
		// SearchFinished reply, DataType selects the operation and RemindInfo is the payload. The
		// same remind object is passed, not a copy.
		MbMapCache map = new MbMapCache();
		map.put("MapKey", mKey + "@" + 1076);
		map.put("Callback", handler);
		map.put("DataType", 1076);
		map.put("RemindInfo", remind);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	private void commitRemind2Server(RemindInfo remind) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "AddRemindServer");
		}
		MbMapCache map = new MbMapCache();
		// The handler has no branch for a 1237 reply; the screen is already finishing when this is
		// sent.
		map.put("MapKey", mKey + "@" + 1237);
		map.put("Callback", handler);
		map.put("DataType", 1237);
		map.put("RemindInfo", remind);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, map);
	}
	
	private void getRemindDetail(String ldid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetRemindDetail");
		}
		MbMapCache map = new MbMapCache();
		map.put("MapKey", mKey + "@" + 1089);
		map.put("Callback", handler);
		map.put("DataType", 1089);
		// Only the id is sent; the 1089 reply returns a full RemindInfo that the handler copies
		// into the form.
		map.put("Id", ldid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, map);
	}
}
