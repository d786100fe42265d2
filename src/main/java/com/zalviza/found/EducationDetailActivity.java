/*
 * Shows the detail screen of one early-education organization, named by the "Id" extra of the
 * launching intent. onCreate builds the views, listeners and a Handler, registers that handler
 * with HardWare under this activity's hash code, and then requests the detail. Each request method
 * packs its parameters into an MbMapCache with the handler as Callback and posts it to the
 * application handler as RequireData. Replies come back as SearchFinished messages, and arg1 picks
 * the branch that matches the request's DataType. The detail reply stores the organization in a
 * field that most click listeners read, so they do nothing until it arrives. onDestroy unregisters
 * the handler with the same hash code.
 */
package com.zalviza.found;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.MbActivityInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻找 早教详情界面
 * 
 */
public class EducationDetailActivity extends MbActivity {
	private final String TAG = "EducationDetailActivity";
	/**
	 * The activity itself, used as the context for intents, toasts and string lookups.
	 */
	private Context mContext = this;
	// 标题栏
	private MbTitleBar titleBar;
	private LinearLayout ll_title;
	private MbImageView iv_img;
	private TextView tv_num;
	private TextView tv_name;
	private TextView tv_tags;
	private TextView tv_age;
	private TextView tv_intro;
	private TextView tv_address;
	private TextView tv_tel;
	private TextView tv_comment;
	private TextView tv_activity;
	private LinearLayout lay_tel;
	private MbListView lv_activity;
	/**
	 * Organization id from the intent, sent with the detail, intro, share and favorite requests.
	 */
	private String ceid;
	// title
	private String title;
	private ProgressDialog pDialog;
	/**
	 * Prefix of every request's MapKey, built from this instance's hash code so that keys differ
	 * between instances.
	 */
	private String mKey;
	private Handler handler;
	/**
	 * Maps tag strings to image views; the handler refreshes the view for a tag when ImageChanged
	 * arrives.
	 */
	private ImagesNotifyer imgNotifyer;
	/**
	 * Stays null until a successful detail reply reaches showDetail; listeners check it before
	 * use.
	 */
	OrganizationInfo organization;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.education_detail);
		// For example, a hash code of 12345 gives mKey "12345", and the detail request then uses
		// MapKey "12345@1100".
		mKey = "" + this.hashCode();
		imgNotifyer = new ImagesNotifyer();
		// getData must run before getEducationDetail below, which reads ceid, and findViews must
		// run before setListeners, which attaches to the views it finds.
		getData();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		// Back cancels the wait dialog and closes the screen, while touches outside it are
		// ignored.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// The no-argument Handler binds to the looper of the thread running onCreate, so every
		// reply is handled on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception in a branch, such as a failed cast or a null errno, is printed and
				// that message is dropped.
				try {
					switch (msg.what) {
					// 文件下载成功
					case MessageConstant.ImageChanged:
						// msg.obj is the tag string earlier passed to imgNotifyer.putTag.
						imgNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					case MessageConstant.SearchFinished:
						// Detail reply: errno "0" hands the result to showDetail; any other errno
						// shows a toast.
						if (1100 == msg.arg1) {
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "errno : " + baseInfo.getErrno()
										+ " msg : " + baseInfo.getMsg());
							}
							if (baseInfo.getErrno().equals("0")) {
								OrganizationInfo organization = (OrganizationInfo) baseInfo
										.getResult();
								showDetail(organization);
							} else {
								// Shows the server's message when Validator accepts it, otherwise
								// a generic network error.
								if (Validator.isEffective(baseInfo.getMsg())) {
									HardWare.ToastShort(mContext, baseInfo);
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							}
						} else if (1102 == msg.arg1) {
							// Intro reply: msg.obj is a URL that opens in
							// ActivityIntroduceActivity. This branch also passes DataType 1102,
							// which the 1103 activity branch below leaves out.
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("title", "");
							intent.putExtra("url", (String) msg.obj);
							intent.putExtra("DataType", 1102);
							mContext.startActivity(intent);
						} else if (1103 == msg.arg1) {
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("title", "");
							intent.putExtra("url", (String) msg.obj);
							mContext.startActivity(intent);
						} else if (1210 == msg.arg1) {// 收藏回调
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							// Errno "254" shows the netwrong string instead of the server's own
							// message.
							if ("254".equals(baseInfo.getErrno())) {
								HardWare.ToastShort(
										mContext,
										HardWare.getString(mContext,
												R.string.netwrong));
							} else {
								HardWare.ToastShort(mContext, baseInfo);
							}
						} else if (1023 == msg.arg1) {
							ShareInfo shareInfo = (ShareInfo) msg.obj;
							if (shareInfo.getErrno().equals("0")) {
								// The share dialog gets this listener so it can offer favoriting;
								// favorite posts DataType 1210, whose reply lands in the branch
								// above.
								View.OnClickListener favoriteListener = new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										favorite(ceid);
									}
								};
								HardWare.showShareDialog(mContext, null,
										shareInfo, 1, favoriteListener);
							} else {
								if (Validator.isEffective(shareInfo.getMsg()))
									HardWare.ToastShort(mContext, shareInfo);
								else
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The hash code is the key; onDestroy unregisters with the same value.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// Sent last because the request carries the handler as its Callback, so the handler must
		// exist first.
		getEducationDetail(ceid);
	}

	private void getData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		ceid = intent.getStringExtra("Id");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onStart");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}

	// 查找views
	private void findViews() {
		titleBar = (MbTitleBar) this.findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
		iv_img = (MbImageView) this.findViewById(R.id.iv_img);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_tags = (TextView) this.findViewById(R.id.tv_tags);
		tv_age = (TextView) this.findViewById(R.id.tv_age);
		// The intro, address, phone and comment rows share a layout with tv_icon and tv_title
		// children; each row hides its icon or sets a drawable, and tv_title holds its text.
		LinearLayout lay_intro = (LinearLayout) this
				.findViewById(R.id.lay_intro);
		((TextView) lay_intro.findViewById(R.id.tv_icon))
				.setVisibility(View.GONE);
		tv_intro = (TextView) this.findViewById(R.id.tv_title);
		LinearLayout lay_address = (LinearLayout) this
				.findViewById(R.id.lay_address);
		((TextView) lay_address.findViewById(R.id.tv_icon))
				.setBackgroundResource(R.drawable.icon_dizhi_faxian);
		tv_address = (TextView) lay_address.findViewById(R.id.tv_title);
		lay_tel = (LinearLayout) this.findViewById(R.id.lay_tel);
		((TextView) lay_tel.findViewById(R.id.tv_icon))
				.setBackgroundResource(R.drawable.icon_dadianhua);
		tv_tel = (TextView) lay_tel.findViewById(R.id.tv_title);
		LinearLayout lay_comment = (LinearLayout) this
				.findViewById(R.id.lay_comment);
		((TextView) lay_comment.findViewById(R.id.tv_icon))
				.setVisibility(View.GONE);
		tv_comment = (TextView) lay_comment.findViewById(R.id.tv_title);
		tv_activity = (TextView) this.findViewById(R.id.tv_activity);
		lv_activity = (MbListView) this.findViewById(R.id.lv_ver_list);
		lv_activity.setInScrollView(true);
	}

	// 设置监听器
	private void setListeners() {
		// The right title-bar button requests share data; the 1023 reply opens the share dialog.
		titleBar.setRightOperation("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitShare(ceid);
			}
		}, R.drawable.icon_gengduo, false);
		ll_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (organization != null) {
					List<PictureInfo> pics = organization.getPics();
					// Opens the image viewer at the first picture, and only when there is at least
					// one.
					if (pics.size() > 0) {
						Intent intent = new Intent(mContext,
								ShowBigImageActivity.class);
						// This cast needs getPics to return an ArrayList; any other List type
						// throws ClassCastException here.
						intent.putParcelableArrayListExtra("images",
								(ArrayList<PictureInfo>) pics);
						intent.putExtra("cur_pos", 0);
						mContext.startActivity(intent);
					}
				}
			}
		});
		tv_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEduIntroDetail(ceid);
			}
		});
		tv_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (organization != null) {
					Intent intent = new Intent(mContext,
							OrganizationWithMapDetailActivity.class);
					intent.putExtra("OrganizationType", 1);
					intent.putExtra("Name", organization.getName());
					intent.putExtra("Phone", organization.getPhone());
					intent.putExtra("Address", organization.getAddress());
					mContext.startActivity(intent);
				}
			}
		});
		tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the detail loads, organization is null, so getPhone throws, the catch
				// swallows it and the tap does nothing.
				try {
					String tel = organization.getPhone();
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + tel));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (organization == null) {
					return;
				}
				Intent intent = new Intent(mContext, CommentListActivity.class);
				// Comments are listed with column type 14, while share and favorite use 8.
				intent.putExtra("ColumnType", 14);
				intent.putExtra("Id", organization.getId());
				mContext.startActivity(intent);
			}
		});
		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Needs no null check: the list gets an adapter only in showDetail after
				// organization is set, and position indexes the same list the adapter holds.
				List<MbActivityInfo> activites = organization.getActivity();
				MbActivityInfo activity = activites.get(position);
				getActIntroDetail(activity);
			}
		});
	}

	/**
	 * 显示详情数据
	 * 
	 * @param organization
	 */
	private void showDetail(OrganizationInfo organization) {
		// Assigned before the null check, so a null result also clears any earlier organization.
		this.organization = organization;
		if (organization != null) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "logo : " + organization.getImageUrl() + "  name : "
						+ organization.getName());
			}
			// The image is tagged by organization.toString(), and posting ImageChanged with that
			// tag at once makes the handler fill iv_img.
			imgNotifyer.putTag(organization.toString(), organization, iv_img);
			HardWare.sendMessage(handler, MessageConstant.ImageChanged,
					organization.toString());

			// With an image count of 5 this shows "（5", then the photos string, then "）".
			tv_num.setText("（" + organization.getImgcount()
					+ HardWare.getString(mContext, R.string.photos) + "）");
			tv_num.setVisibility(View.VISIBLE);
			tv_name.setText(organization.getName());
			tv_tags.setText(organization.getTags());
			tv_age.setText(organization.getFitage());
			tv_intro.setText(organization.getIntro());
			AddressInfo address = organization.getAddress();
			if (address != null) {
				tv_address.setText(address.getAddress());
			}
			// The phone row is shown only when Validator accepts the number, otherwise hidden.
			if (Validator.isEffective(organization.getPhone())) {
				tv_tel.setText(organization.getPhone());
				lay_tel.setVisibility(View.VISIBLE);
			} else {
				lay_tel.setVisibility(View.GONE);
			}
			tv_comment.setText(HardWare.getString(mContext,
					R.string.user_comment)
					+ "（" + organization.getCount() + "）");
			tv_activity.setText(organization.getName()
					+ HardWare.getString(mContext, R.string.activity));
			List<MbActivityInfo> activites = organization.getActivity();
			// The header hides for a null or empty list, but an empty list still gets an adapter,
			// replacing any earlier rows.
			if (activites == null || activites.size() <= 0) {
				tv_activity.setVisibility(View.GONE);
			}
			if (activites != null) {
				MbListAdapter mbListAdapter = new MbListAdapter(
						LayoutInflater.from(context), handler, imgNotifyer,
						64, true, context);
				mbListAdapter.setData(activites);
				lv_activity.setAdapter(mbListAdapter);
				mbListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops HardWare from delivering replies to this activity's handler after it is destroyed.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * 获取早教详情
	 * 
	 * @param ceid
	 */
	private void getEducationDetail(final String ceid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetChildeduDetail");
		}
		MbMapCache params = new MbMapCache();
		// For example, "12345@1100"; the suffix is the DataType.
		params.put("MapKey", mKey + "@" + 1100);
		params.put("Callback", handler);
		params.put("DataType", 1100);
		// Type is sent only with this detail request.
		params.put("Type", 1);
		params.put("Id", ceid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	/**
	 * 请求早教介绍详情
	 * 
	 * @param ceid
	 */
	private void getEduIntroDetail(String ceid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetEduIntroDetail");
		}
		MbMapCache params = new MbMapCache();
		params.put("MapKey", mKey + "@" + 1102);
		params.put("Callback", handler);
		params.put("DataType", 1102);
		params.put("Id", ceid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	/**
	 * 请求活动详情
	 * 
	 * @param activity
	 */
	private void getActIntroDetail(MbActivityInfo activity) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetActIntroDetail");
		}
		MbMapCache params = new MbMapCache();
		params.put("MapKey", mKey + "@" + 1103);
		params.put("Callback", handler);
		params.put("DataType", 1103);
		params.put("Id", activity.getId());
		// Sends the whole activity object along with its id.
		params.put("Object", activity);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	/**
	 * 获取分享信息
	 * 
	 * @param ceid
	 */
	private void commitShare(String ceid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}
		MbMapCache params = new MbMapCache();
		// The suffix here is the word "CommitShare" rather than the DataType number 1023.
		params.put("MapKey", mKey + "@" + "CommitShare");
		params.put("Callback", handler);
		params.put("DataType", 1023);
		// Share and favorite both send column type 8 with the same organization id.
		params.put("ColumnType", 8);
		params.put("Id", ceid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	/**
	 * 进行收藏
	 * 
	 * @param ceid
	 */
	private void favorite(String ceid) {
		MbMapCache params = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "FavoritePost");
		}
		params.put("MapKey", mKey + "@" + 1210);
		params.put("DataType", 1210);
		params.put("Callback", handler);
		params.put("Id", ceid);
		params.put("ColumnType", 8);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, params);
	}
}
