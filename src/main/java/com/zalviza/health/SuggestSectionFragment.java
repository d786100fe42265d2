/*
 * Shows one health section's suggestion list, loaded through messages to the application handler,
 * with replies handled by mHandler. onCreateView requests the index once through getHealthIndex,
 * and the reply is fetched from the SuggestSheetAgent in DataProvider and drawn by showContent.
 * Clicking an item stores its title and sends a detail request, and the detail reply opens
 * ActivityIntroduceActivity. Share replies show a dialog or a toast, while share button clicks go
 * to weatherListener. onDestroy frees the agent held under this fragment's key.
 */
package com.zalviza.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.SuggestSheetAgent;
import com.zalviza.health.model.SuggestInfo;
import com.zalviza.health.model.SuggestSheetInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestSectionFragment extends BaseFragment implements
		StartGetDataListener {
	private String TAG = "SuggestSectionFragment";
	private Handler mHandler;
	private Context mContext;
	private String mKey;
	private ImagesNotifyer imagesNotifyer;
	private FrameLayout fL_contents;
	private MbListView lv_list;
	private MbListAdapter listAdapter;
	/**
	 * Set once startGetData() has queued a request and cleared when the index reply arrives. While
	 * it is true, a recreated view does not send a second request.
	 */
	private boolean isRequestedData = false;
	private String mSectionId;
	private OnWeatherChangeListener weatherListener;
	/**
	 * Holds the clicked item's title until the detail reply passes it to the new activity, after
	 * which it is reset to "".
	 */
	private String title;
	/**
	 * Day number sent as "Dno". It starts at 1 and is replaced by changeDay, and later detail
	 * requests reuse the current value.
	 */
	private int dno = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (MbConstant.DEBUG)
			Log.d(TAG, "onAttach : " + mSectionId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		// The context is set before init and before the handler is built, because both the handler
		// and the requests use it.
		mContext = getActivity();
		init();
		// Built in onCreate, so it already exists when onCreateView sends the first request with
		// it as the Callback.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (MbConstant.DEBUG)
					Log.d(TAG, "what : " + msg.what + " arg1 : " + msg.arg1);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 matches the DataType of the request being answered: 1291 comes from
						// getHealthIndex and 1292 from getHealthDetail.
						if (1291 == msg.arg1) {
							String mAgentKey = (String) msg.obj;
							DataProvider mDataPrivider = DataProvider
									.getInstance(mContext);
							SuggestSheetAgent mSuggestSheetAgent = mDataPrivider
									.getSuggestSheetAgent(mAgentKey);
							SuggestSheetInfo suggestSheetInfo = (SuggestSheetInfo) mSuggestSheetAgent
									.getCurData();
							// Cleared before drawing, so a later onCreateView may request the
							// index again.
							isRequestedData = false;
							showContent(suggestSheetInfo,
									mSuggestSheetAgent.hasError());
						} else if (1292 == msg.arg1) {
							// The reply map supplies "url" and the same keys that getHealthDetail
							// put in its request.
							Map<String, String> detailMap = (Map<String, String>) msg.obj;
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("DataType",
									1292);
							intent.putExtra("title", title);
							intent.putExtra("url", detailMap.get("url"));
							// The five request fields are packed into one JSON string under the
							// "Id" extra.
							JSONObject jobj = new JSONObject();
							jobj.put("pcdid", detailMap.get("pcdid"));
							jobj.put("hcid", detailMap.get("hcid"));
							jobj.put("dno", detailMap.get("dno"));
							jobj.put("hsid", detailMap.get("hsid"));
							jobj.put("haids", detailMap.get("haids"));
							intent.putExtra("Id", jobj.toJSONString());
							startActivity(intent);
							title = "";
						} else if (1023 == msg.arg1) {
							ShareInfo shareInfo = (ShareInfo) msg.obj;
							// An errno of "0" opens the share dialog. Otherwise the reply's own
							// message is shown if Validator accepts it, and a generic network
							// error string is shown if not.
							if (shareInfo.getErrno().equals("0")) {
								HardWare.showShareDialog(mContext, null,
										shareInfo,
										1,
										null);
							} else {
								if (Validator.isEffective(shareInfo.getMsg()))
									HardWare.ToastShort(mContext, shareInfo);
								else
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
							}
						}
						break;
					case MessageConstant.ImageChanged:
						String key = (String) msg.obj;
						// The key names the image that changed, and imagesNotifyer refreshes the
						// views bound to it.
						imagesNotifyer.UpdateView(key);
						break;
					case MessageConstant.ItemOperateMsg.ClickSubItem:
						SuggestInfo suggest = (SuggestInfo) msg.obj;
						title = suggest.getTitle();
						// Combines the stored city, this section's id, the current day and the
						// clicked item's id and haids string.
						getHealthDetail(
								MbConfigure.getWeaterCity(mContext),
								mSectionId,
								"" + dno,
								"" + suggest.getId(),
								suggest.getHaidsJsonArrayString());
						break;
					case MessageConstant.ItemOperateMsg.ClickSubBtn:
						// 把分享对象转给 weatherListener
						if (weatherListener != null) {
							weatherListener.onShareCommit(msg.obj);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	private void init() {
		// Used in every MapKey and again in freeAgent, so it must stay fixed for the fragment's
		// lifetime.
		mKey = this.toString();
		imagesNotifyer = new ImagesNotifyer();
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container nothing is inflated and no request is sent.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.column_fragment, container,
				/* attachToRoot */false);
		findViews(view);
		setListener();
		// Retry shows the waiting view and requests again, but leaves isRequestedData unchanged.
		setFailView((ImageTextView) view.findViewById(R.id.failview),
				new View.OnClickListener() {
					public void onClick(View v) {
						showWaitingView(mContext);
						startGetData(1, mSectionId);
					}
				});
		showWaitingView(mContext);

		if (!isRequestedData)
			startGetData();

		return view;

	}

	private void findViews(View view) {
		fL_contents = (FrameLayout) view.findViewById(R.id.fl_content);
	}

	private void setListener() {

	}

	public void setWeatherChangeListener(OnWeatherChangeListener listener) {
		weatherListener = listener;
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	@Override
	public void startGetData() {
		// The page number is ignored by the overload it calls, which only uses the section id.
		startGetData(1, mSectionId);
		isRequestedData = true;
	}

	private void showContent(SuggestSheetInfo suggestSheetInfo, boolean hasError) {
		// Removed first so each reply, including one caused by changeDay, replaces the previous
		// list instead of stacking a new one on top.
		fL_contents.removeAllViews();
		// With no sheet, the content is hidden and the fail view shown. Errcode "1" shows a toast
		// with the sheet's message, and any other code notifies the listener before the list size
		// decides what follows.
		if (suggestSheetInfo == null) {
			fL_contents.setVisibility(View.GONE);
			showFailView(true);
		} else {
			if ("1".equals(suggestSheetInfo.getErrcode())) {
				HardWare.ToastShort(mContext, suggestSheetInfo.getMessage());
				showFailView(true);
			} else {
				if (weatherListener != null) {
					weatherListener.onWeatherChange(suggestSheetInfo,
							suggestSheetInfo.getWeather());
				}
				if (MbConstant.DEBUG)
					Log.d(TAG, "sheet size : " + suggestSheetInfo.getSize());

				if (suggestSheetInfo.size() <= 0) {
					showFailView(true);
					String message = null;
					fL_contents.setVisibility(View.GONE);
					// The sheet's message is passed on only for errcode "0". Any other code forces
					// hasError to true, so an empty sheet with code "2" shows the error state with
					// no message.
					if ("0".equals(suggestSheetInfo.getErrcode())) {
						message = suggestSheetInfo.getMessage();
					} else {// 错误信息
						hasError = true;
					}
					showFailViewNoToast(hasError, message);
				} else {
					hideFailView();
					LayoutInflater inflater = LayoutInflater.from(mContext);
					// A new list view is inflated for every reply, while the adapter is built only
					// once and reused until onDestroy.
					lv_list = (MbListView) inflater.inflate(
							R.layout.common_list, null);
					lv_list.setInScrollView(true);
					lv_list.setDivider(null);
					lv_list.setCacheColorHint(0);
					lv_list.setVerticalFadingEdgeEnabled(false);
					// The 10dp gap between rows is converted to pixels for the current screen
					// density.
					lv_list.setDividerHeight(HardWare.dip2px(mContext, 10));
					if (MbConstant.DEBUG)
						Log.d(TAG, "listAdapter : " + listAdapter);
					if (listAdapter == null) {
						listAdapter = new MbListAdapter(inflater, mHandler,
								imagesNotifyer,
								95, true,
								mContext);
					}

					List<SuggestInfo> list = suggestSheetInfo.getDatas();
					// A blank item with a fixed id is appended to the list returned by getDatas,
					// so four suggestions reach the adapter as five rows.
					SuggestInfo emptySuggestInfo = new SuggestInfo();
					emptySuggestInfo.setId(1048575);
					list.add(emptySuggestInfo);

					listAdapter.setData(list);
					lv_list.setAdapter(listAdapter);
					fL_contents.addView(lv_list);
					listAdapter.notifyDataSetChanged();
					fL_contents.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onDestroyView : " + mSectionId);
	}

	@Override
	public void onDestroy() {
		// Asks DataProvider to free the agent stored under this fragment's key, then clears cached
		// image state and drops the adapter.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onAttach : " + mSectionId);
	}

	@Override
	public void startGetData(int pageNum, String sectionId) {
		// pageNum is not used, and each call requests the whole index for the given section.
		getHealthIndex(sectionId);
	}

	public void changeDay(int dno) {
		// The day is stored before requesting, so the index request and any later detail request
		// both carry the new value.
		this.dno = dno;
		getHealthIndex(mSectionId);
	}

	private void getHealthIndex(String hcid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetHealthIndex");
		MbMapCache required = new MbMapCache();
		// Repeated index requests reuse one key; if mKey were "X", every call would send "X@1291".
		required.put("MapKey", String.valueOf(mKey) + "@"
				+ 1291);
		required.put("Callback", mHandler);
		required.put("DataType",
				1291);
		// City comes from MbConfigure and day from dno, so a reply reflects the settings in place
		// when the request was sent.
		required.put("Pcdid", MbConfigure.getWeaterCity(mContext));
		required.put("Hcid", hcid);
		required.put("Dno", dno + "");
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				required);

	}

	private void getHealthDetail(String pcdid, String hcid, String dno,
			String hsid, String haids) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetHealthIndex pcdid :" + pcdid + " hcid : " + hcid
					+ " dno : " + dno + " hsid : " + hsid + " haids : " + haids);
		MbMapCache required = new MbMapCache();
		required.put("MapKey", String.valueOf(mKey) + "@"
				+ 1292);
		required.put("Callback", mHandler);
		required.put("DataType",
				1292);
		Map<String, String> detailMap = new HashMap<String, String>();
		detailMap.put("pcdid", pcdid);
		detailMap.put("hcid", hcid);
		detailMap.put("dno", dno);
		detailMap.put("hsid", hsid);
		// haids is added only when Validator accepts it, otherwise the key is left out of the map.
		if (Validator.isEffective(haids))
			detailMap.put("haids", haids);
		required.put("Args", detailMap);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				required);

	}

}
