/*
 * Shows a sheet of newborn data: a counter of up to five digits, a date and a pull-to-refresh
 * list. Each resume requests page 1 by posting an argument map to the application handler, with
 * this activity's handler as the callback. A SearchFinished reply with arg1 1007 reads the sheet
 * from the NewBabySheetAgent keyed by msg.obj, then either toasts its message or fills the
 * counter, date and list. The list and adapter are built on the first successful reply and reused
 * after that. The handler is registered with HardWare under hashCode() in onCreate and
 * unregistered under the same key in onDestroy.
 */
package com.zalviza.show;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.NewBabySheetAgent;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class NewBabyBornActivity extends MbActivity{
	private final String TAG = "NewBabyBornActivity";
	private List<TextView> tv_nums;
	private TextView tv_time;
	private ProgressDialog pDialog;
	private MbTitleBar titleBar;

	private LinearLayout ll_num;
	private Context mContext=this;
	private String mKey;
	/**
	 * Static, so getHandler() returns the handler of whichever instance ran onCreate most
	 * recently.
	 */
	private static Handler handler;
	private Handler mHandler;
	private FrameLayout contentLayout;
	private PullRefreshListView lv_list;
	private MbListAdapter babyAdapter;
	private ImagesNotifyer imagesNotifyer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.newbabyborn);
		// The instance's hash code as text, used as a prefix of the MapKey in each request.
		mKey = hashCode() + "";
		imagesNotifyer=new ImagesNotifyer();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息,请稍后...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog closes the whole activity rather than just hiding the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 1007 is the DataType that getNewBabyList puts in every request, so only
						// replies of that type are handled here.
						if (1007 == msg.arg1) {
							NewBabySheetAgent agent = DataProvider
									.getInstance(mContext).getNewBabySheetAgent(
											(String) msg.obj);
							UserSheetInfo sheet=(UserSheetInfo) agent.getCurData();
							if(sheet!=null){
								if(!sheet.getErrcode().equals("0")){//无数据或出异常
									HardWare.ToastShort(mContext, sheet.getMessage());
								}else{
									showBordNum(sheet.getCount());
									tv_time.setText(sheet.getDate());
									
									// The list is re-added on every successful reply, so old
									// children must go first; adding a view that still has a
									// parent makes Android throw IllegalStateException.
									contentLayout.removeAllViews();
									if(lv_list==null){
										lv_list=new PullRefreshListView(mContext, 50,true,true);
										lv_list.setFootMode(2);
										lv_list.setDivider(getResources().getDrawable(R.color.list_divider_color));
										lv_list.setDividerHeight(1);
										babyAdapter=new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 9,true, mContext);
										if(MbConstant.DEBUG)Log.d(TAG, "list size : "+sheet.getDatas());
										setListViewListener();
										lv_list.setAdapter(babyAdapter);
										// The adapter gets the sheet's rows only here, when the
										// list is first built; later replies pass the whole sheet
										// to lv_list.setData instead.
										babyAdapter.setData(sheet.getDatas());
										babyAdapter.notifyDataSetChanged();
									}
									contentLayout.addView(lv_list);								
									contentLayout.setVisibility(View.VISIBLE);
									lv_list.setData(sheet);
									lv_list.onComplete(false);
								}
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						if(babyAdapter!=null){
							babyAdapter.notifyDataSetChanged();
						}
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		};
		handler = mHandler;
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		findViews();
		setListeners();

		
	}
	private void setListViewListener(){
		lv_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull to refresh always reloads from page 1.
				getNewBabyList("1");
			}
			
			@Override
			public void onMore(int page) {
				// The page number asked for by the list is sent as a string in PageNum.
				getNewBabyList(page+"");
			}
			
			@Override
			public void onGetPageData() {
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	}
	public static Handler getHandler() {
		return handler;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		getNewBabyList("1");
	}
	private void findViews() {
		// On the call from onCreate, contentLayout has not been looked up yet and is null, so
		// nothing is cleared.
		if(contentLayout!=null){
			contentLayout.removeAllViews();
		}
		titleBar = (MbTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle( HardWare.getString(mContext, R.string.newbabyborth));
		titleBar.setCurActivity(this);
		ll_num=(LinearLayout)findViewById(R.id.ll_num);
		tv_nums=new ArrayList<TextView>();
		tv_nums.add((TextView)findViewById(R.id.tv_num1));
		tv_nums.add((TextView)findViewById(R.id.tv_num2));
		tv_nums.add((TextView)findViewById(R.id.tv_num3));
		tv_nums.add((TextView)findViewById(R.id.tv_num4));
		tv_nums.add((TextView)findViewById(R.id.tv_num5));

		tv_time=(TextView)findViewById(R.id.tv_time);
		contentLayout=(FrameLayout)findViewById(R.id.fl_content);
		// The content stays hidden until the first successful reply makes it visible.
		contentLayout.setVisibility(View.GONE);
		
	}

	private void setListeners() {
		
	}
	/**
	 * Example: "123" passes both checks and splits into three digits. Views 0 to 2 show "1", "2"
	 * and "3", and the second loop hides views 4 and 3. A value longer than five characters shows
	 * as "99999" in all five views. A value that is not a number shows only "0" in the first view.
	 */
	private void showBordNum(String num) {
		if(!Validator.isNumber(num)){
			num="0";
		}
		if(num.length()>5){
			num="99999";
		}
		// split("") gives no leading empty piece (Java 8 on), so the digits start at 0
		String[] str=num.split("");
		for (int i = 0; i < str.length; i++) {
			tv_nums.get(i).setText(str[i]);
			tv_nums.get(i).setVisibility(View.VISIBLE);
		}
		int nums=str.length;
		for (int i = 0; i <5-nums; i++) {
			tv_nums.get(4-i).setVisibility(View.GONE);
		}
		ll_num.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must use the same hashCode() key that onCreate registered the handler with.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}
	private void getNewBabyList(String PageNumber){
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey",  mKey + "@" + "NewBabyList");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", PageNumber);
		mapArgs.put("DataType", 1007);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
}
