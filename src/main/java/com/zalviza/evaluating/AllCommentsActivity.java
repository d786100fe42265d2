/*
 * Shows a pull-to-refresh list of comments for the item named by the "eeid" extra, and lets the
 * user post a new comment. Requests go to the application handler as RequireData messages that
 * carry an MbMapCache argument map. Replies come back on this activity's handler as SearchFinished
 * messages whose arg1 is the DataType that was sent: 1706 from getList and 1707 from
 * AllCommitComment. A successful post reloads page 1. List replies go through showListView, which
 * builds the list view and its adapter once and reuses them on later replies.
 */
package com.zalviza.evaluating;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.AllCommentSheetAgent;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class AllCommentsActivity extends MbActivity{
    private final String TAG = "AllCommentsActivity";
    private String eeid;
    protected Context mContext = this;
    protected Handler handler;
    private MbTitleBar titlebar;
    private EditText et_sendmessage;
    private Button  btn_published;
    private String mKey;
    private FrameLayout fl_content;
    /**  评论列表信息*/
    private MbListAdapter mListAdapter;
    private PullRefreshListView mListView;
    private ImagesNotifyer imagesNotifyer;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The hash code as text is joined with "@" and the DataType to form each request's MapKey,
        // for example "12345@1706", so the two requests from one screen have different keys.
        mKey = hashCode() + "";
        // Read before super.onCreate and sent unchanged in every request; it is null when the
        // extra is absent.
        eeid =  getIntent().getStringExtra("eeid");
        super.onCreate(savedInstanceState);
        if(MbConstant.DEBUG)
        	Log.e(TAG, "onCreate");
        setContentView(R.layout.all_comment);
        imagesNotifyer = new ImagesNotifyer();
        // Created in onCreate before getList runs, because each request carries this handler as
        // its Callback; it is built on the UI thread, so replies are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(MbConstant.DEBUG)
                	Log.d(TAG, "what : " + msg.what + " arg1 : " + msg.arg1);
                // A failed cast or a null view in any branch is caught and printed, so a malformed
                // reply does not end the activity.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished: {
                        	if(MbConstant.DEBUG)
                        		Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
                            switch (msg.arg1) {
                                case 1706:
                                    // For 1706 the reply's obj is a String used to look up the
                                    // agent, which holds the current sheet and the error flag that
                                    // showListView needs.
                                    AllCommentSheetAgent agent = DataProvider.getInstance(mContext).getAllCommentSheetAgent((String) msg.obj);
                                    CommentSheetInfo sheet = (CommentSheetInfo) agent.getCurData();
                                    showListView(sheet, agent.hasError());
                                    break;
                                case 1707:
                                    BaseInfo info = (BaseInfo) msg.obj;
                                    // Errno "0" counts as success: the reply is toasted and page 1
                                    // is requested again so the new comment appears. Otherwise the
                                    // server's msg is shown, or the network-exception text when
                                    // msg is not effective.
                                    if ("0".equals(info.getErrno())) {
                                    	HardWare.ToastShort(mContext, info);
                                        //重新刷新之
                                        getList("1");
                                    }else{//提示失败的信息
                                    	if (Validator.isEffective(info.getMsg())) {
											HardWare.ToastShort(mContext, info.getMsg());
										}else {
											HardWare.ToastShort(mContext, R.string.NetWorkException);
										}
                                    }
                                    break;
                            }
                            break;
                        }
                        case MessageConstant.ImageChanged: {
                            String url = (String) msg.obj;
                            // The adapter is refreshed after UpdateView so rows redraw with the
                            // loaded image; this is skipped while no list has been built yet.
                            imagesNotifyer.UpdateView(url);
                            if (mListAdapter != null)
                                mListAdapter.notifyDataSetChanged();
                            break;
                        }
                        case MessageConstant.SHOW_DIALOG : {
                        	titlebar.showProgressBar();
        					break;
        				}
        				case MessageConstant.CLOSE_DIALOG : {
        					titlebar.hideProgressBar();
        					break;
        				}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        findViews();
        setOnListeners();
        // The first page is requested as soon as the views and listeners are ready.
        getList("1");
    }
    private void findViews(){
    	titlebar = (MbTitleBar)findViewById(R.id.titlebar);
    	fl_content=(FrameLayout)findViewById(R.id.fl_content);
    	et_sendmessage=(EditText)findViewById(R.id.et_sendmessage);
    	btn_published=(Button)findViewById(R.id.btn_published);
    }
    @Override
	protected void onResume() {
		super.onResume();
	}
    private void setOnListeners(){
    	titlebar.setTitle(HardWare.getString(mContext, R.string.all_comment));
    	titlebar.setLeftOperation("返回",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	btn_published.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MbConstant.DEBUG)
					Log.e(TAG, "btn_published  onClick");
				String content=et_sendmessage.getText().toString();
				//发表内容为空
				if (!Validator.isEffective(content)) {
					HardWare.ToastShort(mContext, R.string.can_not_send_empty);
				}else{
					AllCommitComment(content);
					// The field is cleared right after the request is queued, not when the reply
					// arrives.
					et_sendmessage.setText("");
					showSoftKeyboard();
				}
			}
		});
    }
    /**
     * Focuses the input, then after 100 ms calls toggleSoftInput on a Timer thread; any exception
     * from the toggle is ignored.
     */
    public void showSoftKeyboard() {
		et_sendmessage.requestFocus();
		final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try{
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}catch(Exception ex){
					
				}
			}
		}, 100);
    	et_sendmessage.requestFocus();	
	}
    /**
     * 获取评论列表
     */
    private void getList(String pageNum) {
    	if(MbConstant.DEBUG)
    		Log.d(TAG, "getList");
        // pageNum is the page as text, "1" for the first load and for a refresh; the reply comes
        // back as SearchFinished with arg1 1706.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey",mKey + "@" + 1706);
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType",1706);
        mapArgs.put("eeid", eeid);
        mapArgs.put("PageNum", pageNum);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    /**
     * 评论提交
     */
    private void AllCommitComment(String content) {
    	if(MbConstant.DEBUG)
    		Log.d(TAG, "CommitComment");
        // Same request shape as getList, but with DataType 1707 and the comment text instead of a
        // page number.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1707);
        mapArgs.put("Callback", handler);
        mapArgs.put("DataType", 1707);
        mapArgs.put("eeid", eeid);
        mapArgs.put("content",content);
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    private void showListView(CommentSheetInfo sheet, boolean hasError) {
    	// The container is emptied first because the reused mListView is added again below, and
    	// Android rejects adding a view that already has a parent.
    	fl_content.removeAllViews();
    	// Four outcomes: no sheet, or errcode "1", shows the fail view (errcode "1" also toasts
    	// the message); a non-empty sheet shows the list; an empty sheet hides the content and
    	// shows a fail view without a toast.
    	if (sheet == null) {
    		fl_content.setVisibility(View.GONE);
			showFailView(true);
		}else if ("1".equals(sheet.getErrcode())) {
			HardWare.ToastShort(mContext, sheet.getMessage());
			showFailView(true);
		} else if (sheet != null && sheet.size() > 0) {
        	hideFailView();
        	fl_content.setVisibility(View.VISIBLE);
            // The list and adapter are built only on the first non-empty reply; later replies only
            // replace the data.
            if(mListView == null){
            	mListView = new PullRefreshListView(mContext, 50, true, true);
            	mListView.setFootMode(2);
            	mListView.setDividerHeight(0);
            	setListListener();
            	mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesNotifyer, 502, true, mContext);
            	mListView.setAdapter(mListAdapter);
            }
            fl_content.addView(mListView);
            mListView.setData(sheet);
            // onComplete receives the agent's error flag after the new data is set.
            mListView.onComplete(hasError);
        } else {
        	fl_content.setVisibility(View.GONE);
            String resultInfo = null;
			// The server message is passed to the fail view only when errcode is "0"; any other
			// code passes null.
			if ("0".equals(sheet.getErrcode())) {
				resultInfo = sheet.getMessage();
			}
        	showFailViewNoToast(hasError, resultInfo);
        }
    }
    private void setListListener() {
    	// Pulling down reloads page 1; loading more passes the list's page number as text, for
    	// example 3 becomes "3".
    	mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onRefresh() {
				getList("1");
				
			}

			@Override
			public void onMore(int pageNum) {
				getList("" + pageNum);
			}

			@Override
			public void onGetPageData() {
				
			}
			
		});
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
