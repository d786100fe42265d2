/*
 * Shows one software section as a pull-to-refresh list and asks the app's data layer for its
 * contents by message rather than by direct call. startGetData builds a map holding a MapKey made
 * from this fragment's key plus data type 1094, the section id and mHandler as callback, and sends
 * RequireData to the application handler. The reply comes back to mHandler as SearchFinished, and
 * showContent rebuilds the list from the sheet. Tapping an item opens its download URL in
 * MbWebViewActivity and sends a second request, data type 1095, through CommitDownCount. init must
 * run in onCreate before onCreateView, because every request needs mKey and mHandler.
 */
package com.zalviza.found;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.MbWebViewActivity;
import com.zalviza.R;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.found.model.SoftwareInfo;
import com.zalviza.found.model.SoftwareSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class SoftwareSectionFragment extends BaseFragment implements StartGetDataListener {

	private String TAG = "SoftwareSectionFragment";

	/**
	 * Read from the "SectionId" argument in init and sent as the request Id; stays null when the
	 * fragment has no arguments.
	 */
	private String mSectionId;

	private PullRefreshListView pull_refresh_listview;
	private MbListAdapter listAdapter;

	private ImagesNotifyer imagesNotifyer;

	private FrameLayout fL_contents;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Per-instance key taken from toString(); it prefixes every request's MapKey and is passed to
	 * freeAgent in onDestroy to drop this fragment's requests.
	 */
	private String mKey;

	/**
	 * True from startGetData() until a 1094 reply arrives, so recreating the view does not send a
	 * second list request while one is pending.
	 */
	private boolean isRequestedData = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		init();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 1094, the type startGetData asks for, are
						// shown; clearing the flag lets a later onCreateView request again.
						if (1094 == msg.arg1) {
							isRequestedData = false;
							showContent((SoftwareSheetInfo) msg.obj);
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.NotifyDataSetChanged:
						if (MbConstant.DEBUG) {
							Log.e(TAG, "NotifyDataSetChanged---msg.arg1="
									+ msg.arg1);
						}
						// An arg1 of 111 carrying a SoftwareInfo commits a download count for that
						// item, as a list click does.
						if (msg.arg1 == 111) {
							SoftwareInfo info = (SoftwareInfo) msg.obj;
							if (info != null) {
								CommitDownCount(info.getId());
							}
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
	};

	private void init() {
		mKey = toString();
		imagesNotifyer = new ImagesNotifyer();
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container nothing is inflated and no request is sent.
		if (null == container) {
			return null;
		}
		View root = inflater.inflate(R.layout.column_fragment, container, false);

		findViews(root);
		setListener();

		ImageTextView imageTextView = (ImageTextView) root
				.findViewById(R.id.failview);
		setFailView(imageTextView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				// Retry calls the two-argument overload directly, so isRequestedData keeps its
				// current value.
				startGetData(1, mSectionId);
			}
		});

		showWaitingView(mContext);
		if (!isRequestedData) {
			startGetData();
		}
		return root;
	}

	private void findViews(View root) {
		fL_contents = (FrameLayout) root.findViewById(R.id.fl_content);
	}

	private void setListener() {
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	@Override
	public void startGetData() {
		startGetData(1, mSectionId);
		isRequestedData = true;
	}

	private void showContent(SoftwareSheetInfo sheet) {

		// Each result replaces the whole content with a fresh list view; the adapter is created
		// once and only its data is swapped on later results.
		fL_contents.removeAllViews();

		pull_refresh_listview = new PullRefreshListView(mContext,
				30, false, false);
		if (null == listAdapter) {
			listAdapter = new MbListAdapter(LayoutInflater.from(mContext),
					mHandler, imagesNotifyer, 60,
					true, mContext);
		}
		pull_refresh_listview.setAdapter(listAdapter);
		pull_refresh_listview.setDivider(null);
		pull_refresh_listview.setDividerHeight(1);
		fL_contents.addView(pull_refresh_listview);
		pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Object> list = listAdapter.getData();
				// Click positions are one ahead of the adapter data: position 1 maps to element 0,
				// and position 0 or any position past the last element is ignored.
				if (position - 1 < 0 || position - 1 >= list.size()) {
					return;
				}
				SoftwareInfo info = (SoftwareInfo) list.get(position - 1);
				Intent intent = new Intent(mContext, MbWebViewActivity.class);
				intent.putExtra("show_title", true);
				intent.putExtra(
						"title",
						HardWare.getString(mContext,
								R.string.common_software));
				intent.putExtra("webview_url", info.getDownurl());
				mContext.startActivity(intent);
				// Opening the download page also commits a download count (data type 1095) and
				// records a click report with the software id.
				CommitDownCount(info.getId());
				MbReportManager.getInstance(mContext).addReport(mContext,
						"click.software", "found.software.list",
						info.getId());
			}
		});
		pull_refresh_listview.setData(sheet);
		listAdapter.setData(sheet.getDatas());
		listAdapter.notifyDataSetChanged();

		if (bannerListener != null) {
			bannerListener.onGetBannerFinished(sheet.getBanners());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases whatever the data provider holds under this fragment's key before the fragment
		// is torn down.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();

		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
		pull_refresh_listview = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void startGetData(int pageNum, String id) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "SoftwareList");
		}
		// The MapKey is mKey followed by "@" and the data type, so the list request and the
		// download-count request from one fragment get distinct keys.
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(mKey)).append("@")
				.append(1094).toString());
		mapArgs.put("DataType", 1094);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	public void CommitDownCount(String id) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitDownCount");
		}
		mapArgs.put("MapKey", new StringBuilder(String.valueOf(mKey)).append("@")
				.append(1095).toString());
		mapArgs.put("DataType", 1095);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
