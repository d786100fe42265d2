/*
 * Shows an "about" screen filled from data fetched through the application handler. onCreate
 * builds a cancelable progress dialog and a Handler, then startGetData posts a RequireData request
 * (DataType 219) carrying that Handler as its Callback. Results come back as SearchFinished
 * messages, and those with arg1 219 are rendered by updateInfo. updateInfo sets the icon and
 * appends text rows to lLContent, with a one-pixel divider from getViewLine between rows. Rows
 * typed "phone" or "email" open the dialer or a mail composer. The received info is kept in a
 * field so onDestroy can call its Release.
 */
package com.zalviza.user;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbAboutusInfo;
import com.zalviza.datacenter.aboutInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class MbAboutusActivity extends MbActivity {

	private String TAG = "MbAboutusActivity";
	private Context context = this;
	private MbTitleBar titlebar;
	private MbImageView mbIcon;
	private LinearLayout lLContent;
	private Handler handler;
	private ProgressDialog pDialog;
	private ImagesNotifyer imagesnotifyer;
	MbAboutusInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		findViews();

		setListeners();

		// Cancelling the progress dialog with the back key finishes the whole activity. Outside
		// touches are ignored, so they cannot trigger this.
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		imagesnotifyer = new ImagesNotifyer();

		// The handler must be assigned before startGetData runs, because that method puts this
		// field into the request as the Callback; in the other order the request would carry null.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as an obj of an unexpected type, is
				// swallowed and the message is dropped.
				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished:
						// 219 is the DataType sent in startGetData. Each matching message appends
						// rows again, because lLContent is never cleared.
						if (219 == msg.arg1) {
							info = (MbAboutusInfo) msg.obj;
							updateInfo(info);

						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null)
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
							pDialog.dismiss();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		startGetData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(getString(R.string.aboutus));
		titlebar.setCurActivity(this);

		mbIcon = (MbImageView) findViewById(R.id.mbicon);
		lLContent = (LinearLayout) findViewById(R.id.lL_content);

	}

	private void setListeners() {

	}

	private void startGetData() {
		MbMapCache mapArgs = new MbMapCache();
		// The key is this instance's hash code as a decimal string.
		mapArgs.put("MapKey", "" + hashCode());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 219);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Adds rows to lLContent and does nothing for a null info. The details list is rendered first,
	 * then the typed other details, then a closing divider.
	 */
	private void updateInfo(MbAboutusInfo info) {
		if (info != null) {
			try {
				// A failure setting the bitmap is ignored so the text rows are still built.
				mbIcon.setImageBitmap(info.getBitmap());
			} catch (Exception e) {
			}
			List<String> detailInfo = info.getDetails();
			if (detailInfo != null && detailInfo.size() > 0) {
				int size = detailInfo.size();
				for (int i = 0; i < size; i++) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "detailInfo.get(i): " + detailInfo.get(i));
					String str = detailInfo.get(i);
					// CRLF is first turned into CR so that one split handles both endings. For
					// example, "A\r\nB\rC" becomes three rows: A, B and C. A lone "\n" is not
					// split.
					str = str.replace("\r\n", "\r");
					String[] strs = str.split("\r");
					if (strs != null && strs.length > 0) {
						int length = strs.length;
						for (int j = 0; j < length; j++) {
							View view = LayoutInflater.from(context).inflate(
									R.layout.titleandcontent_1line_item, null);
							TextView tvContent = (TextView) view
									.findViewById(R.id.tv_content);
							tvContent.setText(strs[j]);
							// A divider goes before every row, and the divider added after the
							// loops closes the list.
							lLContent.addView(getViewLine());
							lLContent.addView(view);
						}
					}
				}
			}

			List<aboutInfo> ablist = info.getOtherDetails();
			if (ablist != null && ablist.size() > 0) {
				int size = ablist.size();
				for (int i = 0; i < size; i++) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.titleandcontent_1line_item, null);
					LinearLayout lLayout = (LinearLayout) view
							.findViewById(R.id.lL_content);
					TextView tvTitle = (TextView) view
							.findViewById(R.id.tv_title);
					TextView tvContent = (TextView) view
							.findViewById(R.id.tv_content);
					// Rows built from the other details use colour mb_color_8 for their content.
					// Detail rows keep the layout's own colour.
					tvContent.setTextColor(context.getResources().getColor(
							R.color.mb_color_8));
					MbImageView imgArrow = (MbImageView) view
							.findViewById(R.id.img_arrow);
					final aboutInfo ai = ablist.get(i);
					String strTitle = ai.getTitle();
					String strContent = ai.getDescription();
					String strType = ai.getType();

					// Only the types "phone" and "email" show the arrow and get a click handler;
					// rows of any other type are plain text.
					if ("phone".equals(strType)) {
						imgArrow.setVisibility(View.VISIBLE);
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// ACTION_DIAL opens the dialer with the description prefilled
									// as the number and does not place the call itself.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ ai.getDescription()));
									startActivity(intent);
								} catch (Exception e) {
								}
							}
						});
					} else if ("email".equals(strType)) {
						imgArrow.setVisibility(View.VISIBLE);
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent(
											Intent.ACTION_SENDTO, Uri
													.parse("mailto:"
															+ ai.getDescription()));
									// If no app handles mailto, startActivity throws, and the
									// catch shows an alert asking the user to create an email
									// account.
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									AlertDialog.Builder b = new AlertDialog.Builder(
											context);

									b.setTitle("提示");
									b.setMessage("请先创建电子邮件帐户！");
									b.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									b.show();
								}

							}
						});
					}

					// A title rejected by Validator.isEffective is hidden with GONE so it takes no
					// space. Rejected content leaves the layout's default text.
					if (Validator.isEffective(strTitle)) {
						tvTitle.setText(strTitle);
						tvTitle.setVisibility(View.VISIBLE);
					} else {
						tvTitle.setVisibility(View.GONE);
					}
					if (Validator.isEffective(strContent)) {
						tvContent.setText(strContent);
					}

					lLContent.addView(getViewLine());
					lLContent.addView(view);
				}
			}

			// This divider is appended whenever info is non-null, so an info with no rows still
			// yields one line.
			lLContent.addView(getViewLine());
		}
	}

	/**
	 * Builds a full-width divider one pixel high in colour mb_color_2. Every call creates a new
	 * view, because one view cannot be added to a parent twice.
	 */
	private View getViewLine() {
		View viewLine = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		viewLine.setLayoutParams(lp);
		viewLine.setBackgroundColor(context.getResources().getColor(
				R.color.mb_color_2));
		return viewLine;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// info is set only when a 219 result has arrived, so it is null if the screen closed
		// before then.
		if (info != null) {
			info.Release();
		}
	}
}
