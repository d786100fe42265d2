/*
 * Shows the user's received red envelopes as a paged list, with a header of totals above it and a
 * footer with the balance that can be cashed out. Each request is a MbMapCache holding a data
 * type, any page or rbid, and mHandler as the callback, sent to the application handler as
 * RequireData. Replies come back to onSearchFinised, split by data type: 1901 is a list page, 1903
 * is the check before cashing out, 1805 is the open result and 1806 is the verification code. The
 * redEnvelop field holds the envelope whose row button was last pressed. The 1805 and 1806 replies
 * and callback 86 read its rbid, so they must come after such a press.
 */
package com.zalviza.redenvelopegreeting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.GenListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.ReceivedRedEnvelopeSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.redenvelopegreeting.info.ChangeRedEnvelopeInfo;
import com.zalviza.redenvelopegreeting.info.IndentifyCodeInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeSheetInfo;
import com.zalviza.user.CashActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * 收到的红包列表
 */
public class ReceivedRedEnvelopeListActivity extends GenListActivity {
	
	/**
	 * 当前操作的红包对象
	 */
    private ReceivedRedEnvelopeInfo redEnvelop;

    /**
     * 兑换类型 -1 无 ：1-换钱 ：2 换积分
     */
    private int changeType = -1;
    
    /**
     * Set from the status of an errno "1" open reply: 0 goes straight to the detail screen, and
     * any other value is passed on to OpenRedEnvelopeDialog.
     */
    private int mRedEnvelopeType = -1;

	@Override
	public int getHolderType() {
		return 701;
	}

	@Override
	public int getEachPageSize() {
		return 30;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
        // showTotalInfo later writes into the header views looked up here.
        View v_top = inflater.inflate(R.layout.received_send_red_envelop_top, null);
        gicv_head = (ImageCircleView) v_top.findViewById(R.id.gicv_head); // 头像
        tv_name = (TextView) v_top.findViewById(R.id.tv_name); // 名字
        tv_greeting_num = (TextView) v_top.findViewById(R.id.tv_greeting_num); // 祝福数目

        tv_type = (TextView) v_top.findViewById(R.id.tv_type); // 单位
        ll_receive_show = (LinearLayout) v_top.findViewById(R.id.ll_receive_show);

        tv_left_num = (TextView) v_top.findViewById(R.id.tv_left_num); // 左边的数值
        tv_left_key = (TextView) v_top.findViewById(R.id.tv_left_key); // 左边的key

        tv_middle_num = (TextView) v_top.findViewById(R.id.tv_middle_num); // 中间的数值
        tv_middle_key = (TextView) v_top.findViewById(R.id.tv_middle_key); // 中间的key

        tv_right_num = (TextView) v_top.findViewById(R.id.tv_right_num); // 右边的数值
        tv_right_key = (TextView) v_top.findViewById(R.id.tv_right_key); // 右边的key
        
        // The unit label is set to the yuan string, and the receive stats row is made visible.
        tv_type.setText(HardWare.getString(mContext, R.string.yuan));
        ll_receive_show.setVisibility(View.VISIBLE);
        // The avatar is only loaded when a URL is stored, with the default avatar drawable passed
        // to loadShowImage.
        String imgurl = MbConfigure.getUserHeadImageUrl(mContext);
        if (imgurl != null) {
            ImageAble head = new ImageAble();
            head.setImageUrl(imgurl, 1, true);
            mImagesNotifyer.loadShowImage(mHandler, head, gicv_head, R.drawable.img_morentouxiang);
        }
		return v_top;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View v_bottom = inflater.inflate(R.layout.receive_red_envelop_bottom, null);
        // showBeyondListContent fills in this balance text and enables or disables this button.
        tv_remain_money = (TextView) v_bottom.findViewById(R.id.tv_remain_money); // 剩余的红包（可以兑换的红包）
        btn_take_money = (Button) v_bottom.findViewById(R.id.btn_take_money); // 提取
		return v_bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,long id, Object clickItemData) {
        // Tapping a row only opens details for an envelope that is already open; an unopened one
        // is handled by its row button through onListItemOperate.
        ReceivedRedEnvelopeInfo redEnvelop = (ReceivedRedEnvelopeInfo) clickItemData;
        if (redEnvelop.isOpen()) {
            Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
            intent.putExtra("rbid", redEnvelop.getRbid());
            intent.putExtra("type", 2);
            startActivity(intent);
        }
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position,long id, Object clickItemData) {
		return false;
	}

	@Override
	public void setListener() {
		super.setListener();
        // The title bar's right action opens the red envelope bill list.
        tb_titlebar.setRightOperationClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedEnvelopeBillActivity.class);
                startActivity(intent);
            }
        });

        btn_take_money.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // changeType is set before the request, because the 1903 reply only shows the cash
                // dialog when it equals toMoney.
                changeType = ChangeType.toMoney;
                preChangeRedEnvelope();
            }
        });
	}

	@Override
	public void getList(String pagenum) {
        startGetData(pagenum);
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
        // For 1901 the result is a key string that is used to look up the sheet agent in
        // DataProvider; for the other types the result is the info object itself.
        if (1901 == dataType) {
            ReceivedRedEnvelopeSheetAgent agent = DataProvider.getInstance(mContext).getReceivedRedEnvelopeSheetAgent((String) result);
            showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
        } else if (1903 == dataType) {
            ChangeRedEnvelopeInfo changePreInfo = (ChangeRedEnvelopeInfo) result;
            // Errno "0" means cashing out is allowed, and the dialog then opens only for the
            // toMoney choice; any other errno is shown as a short toast.
            if ("0".equals(changePreInfo.getErrno())) {
                if (changeType == ChangeType.toMoney) {
                    showChangeRedEnvelopeToMoneyDialog(changePreInfo);
                }
            } else {
                HardWare.ToastShort(mContext, changePreInfo);
            }
        } else if (1805 == dataType) {
            // Open reply. Errno "1" reads the status: 0 posts 4001 and opens details, and other
            // values show OpenRedEnvelopeDialog with the server message. Errno "0" posts 4001 and
            // opens details, and anything else is toasted. Each branch reads redEnvelop, which
            // onListItemOperate set.
            BaseInfo info = (BaseInfo) result;
            hideFailView();
            if ("1".equals(info.getErrno())) {
            	mRedEnvelopeType = info.getStatue();
            	if(mRedEnvelopeType == 0){
            		HardWare.getInstance(mContext).sendMessage(4001);
                    Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
                    intent.putExtra("rbid", redEnvelop.getRbid());
                    intent.putExtra("type", 2);
                    startActivity(intent);
            	}else{
            		OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, mRedEnvelopeType,info.getMsg());
                    dialog.show();
                    HardWare.getInstance(mContext).sendMessage(4001);
            	}
            } else if ("0".equals(info.getErrno())) {
                HardWare.getInstance(mContext).sendMessage(4001);
                Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
                intent.putExtra("rbid", redEnvelop.getRbid());
                intent.putExtra("type", 2);
                startActivity(intent);
            } else {
                HardWare.ToastShort(mContext, info);
            }
        } else if (1806 == dataType) {
            // Errno "0" with a usable image URL shows the code-entry dialog for the current rbid.
            // Errno "0" without one opens details with no type extra, through mContext. Any other
            // errno shows its message as a long toast.
            IndentifyCodeInfo info = (IndentifyCodeInfo) result;
            if ("0".equals(info.getErrno())) {
                if (Validator.isEffective(info.getImageUrl())) {
                    RedEnvelopeIndentifyCodeDialog dialog = new RedEnvelopeIndentifyCodeDialog(mContext, info,redEnvelop.getRbid());
                    dialog.show();
                } else {
                    Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
                    intent.putExtra("rbid", redEnvelop.getRbid());
                    mContext.startActivity(intent);
                }
            } else {
                HardWare.ToastLong(mContext, info.getMsg());
            }
        }
	}

	@Override
	protected void onOtherCallback(int what, int extra1, int extra2, Object result) {
		super.onOtherCallback(what, extra1, extra2, result);
        // Callback 86 asks for a verification code for the current envelope; 4001 or 4002 reloads
        // the list from page "1".
        if (86 == what) {
            getIdentifyCode(redEnvelop.getRbid());
        } else if (4001 == what || 4002 == what) {
            getList("1");
        }
	}

	@Override
	public void onListItemOperate(int operateType, int extra, Object result) {
        if (MessageConstant.ItemOperateMsg.ClickBtn == operateType) {
            // The envelope is stored so that later replies can find its rbid. If isCanOpen is
            // true, the local open dialog is shown; otherwise the 1805 open request is sent at
            // once.
            redEnvelop = (ReceivedRedEnvelopeInfo) result;
            if (redEnvelop.isCanOpen()) {
                showRedEnvelopeDialog(redEnvelop);
            } else {
                openRedEnvelope(redEnvelop.getRbid());
            }
        }
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
        ReceivedRedEnvelopeSheetInfo sheetinfo = (ReceivedRedEnvelopeSheetInfo) sheet;
        showTotalInfo(sheetinfo);
        // If the balance is not usable, the text falls back to just the unit.
        if (Validator.isEffective(sheetinfo.getRedEnv())) {
            tv_remain_money.setText(String.valueOf(sheetinfo.getRedEnv()) + HardWare.getString(mContext, R.string.yuan));
        } else {
            tv_remain_money.setText(""+HardWare.getString(mContext, R.string.yuan));
        }
        // The take-money button is turned off when the parsed balance is 0, for example "0.00",
        // and turned on for any other value.
        if(DataConverter.parseDouble(sheetinfo.getRedEnv())==0){
        	btn_take_money.setEnabled(false);
        }else{
        	btn_take_money.setEnabled(true);
        }
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setBgColor(mContext.getResources().getColor(R.color.mb_color_44));
		tb_titlebar.setTitle(getString(R.string.my_red_envelop));
		tb_titlebar.setRightOperation(getString(R.string.red_envelop_detail));
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

    /**
     * 去请求数据
     */
    private void startGetData(String pageNum) {
        // MapKey joins this screen's mKey with the data type, and Callback routes the reply to
        // mHandler and so to onSearchFinised.
        MbMapCache mapArgs = new MbMapCache();
        mapArgs.put("MapKey", mKey + "@" + 1901);
        mapArgs.put("DataType", 1901);
        mapArgs.put("page", pageNum);
        mapArgs.put("Callback", mHandler);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    
    /**
     * 显示总的金额和总的祝福
     */
    private void showTotalInfo(ReceivedRedEnvelopeSheetInfo sheetinfo) {
        if (sheetinfo != null) {
            CategoryInfo sumInfo = sheetinfo.getSumInfo();
            if (sumInfo != null) {
                if (Validator.isEffective(sumInfo.getName())) {
                    tv_name.setText(sumInfo.getName());
                }
                if (Validator.isEffective(sumInfo.getValue())) {
                    tv_greeting_num.setText(sumInfo.getValue());
                }
            }

            List<CategoryInfo> redEnvelopeInfoList = sheetinfo.getRedEnvelopeList();
            // The three stat pairs are filled only when there are exactly three entries, in left,
            // middle, right order; any other size keeps the old text.
            if (redEnvelopeInfoList != null && redEnvelopeInfoList.size() == 3) {
                CategoryInfo info1 = redEnvelopeInfoList.get(0);
                CategoryInfo info2 = redEnvelopeInfoList.get(1);
                CategoryInfo info3 = redEnvelopeInfoList.get(2);
                tv_left_num.setText(info1.getValue());
                tv_left_key.setText(info1.getName());

                tv_middle_num.setText(info2.getValue());
                tv_middle_key.setText(info2.getName());

                tv_right_num.setText(info3.getValue());
                tv_right_key.setText(info3.getName());
            }
        }
    }

    /**
     * 显示开红包对话框
     */
    private void showRedEnvelopeDialog(ReceivedRedEnvelopeInfo redEnvelop) {
        if (redEnvelop != null) {
            // If the sender's userId is "1", the dialog gets the envelope's tip and a custom open
            // label; other senders get a null message. The type is 0 in both cases.
            boolean isJbhopeRedEnvelope = false;
            UserInfo user = redEnvelop.getUserInfo();
            if (user != null && "1".equals(user.getUserId())) {
                isJbhopeRedEnvelope = true;
            }
            int redEnvelopeType = 0;
            if (isJbhopeRedEnvelope) {
                OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType,redEnvelop.getTip());
                dialog.show();
                dialog.setOpenText(getString(R.string.get_red_envelope));
            } else {
                OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, redEnvelop, redEnvelopeType,null);
                dialog.show();
            }
        }

    }

    /**
     * 兑换现金对话框
     */
    private void showChangeRedEnvelopeToMoneyDialog(final ChangeRedEnvelopeInfo changePreInfo) {

        // The full-screen dialog is shown before its window is sized to match-parent width and
        // wrap-content height, given its content view and pinned to the bottom.
        final Dialog change_dialog = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen).create();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        change_dialog.show();
        change_dialog.getWindow().setLayout(width, height);

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.change_dialog, null);
        change_dialog.getWindow().setContentView(view);
        change_dialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout dialog_ll_card = (LinearLayout) view.findViewById(R.id.dialog_ll_card);
        LinearLayout dialog_ll_alipay = (LinearLayout) view.findViewById(R.id.dialog_ll_alipay);
        Button bt_cancle = (Button) view.findViewById(R.id.dialog_bt_cancle);
        // The card and Alipay rows both start CashActivity with request code 41284, the parsed
        // redenv amount and the robmsg hint; only the isbank flag differs.
        dialog_ll_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CashActivity.class);
                intent.putExtra("isRedEnvelop", true);
                intent.putExtra("isbank", true);
                intent.putExtra("money", DataConverter.parseDouble(changePreInfo.getRedenv()));
                intent.putExtra("hint", changePreInfo.getRobmsg());
                startActivityForResult(intent, 41284);
                change_dialog.dismiss();
            }
        });

        dialog_ll_alipay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CashActivity.class);
                intent.putExtra("isRedEnvelop", true);
                intent.putExtra("isbank", false);
                intent.putExtra("money", DataConverter.parseDouble(changePreInfo.getRedenv()));
                intent.putExtra("hint", changePreInfo.getRobmsg());
                startActivityForResult(intent, 41284);
                change_dialog.dismiss();
            }
        });
        bt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                change_dialog.dismiss();
            }
        });
    }

    /**
     * 去开红包
     */
    private void openRedEnvelope(String rbid) {
        // The open request carries only the envelope rbid, and its reply comes back as data type
        // 1805.
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", mKey + "@" + 1805);
        mapArgs.put("DataType", 1805);
        mapArgs.put("rbid", rbid);
        mapArgs.put("Callback", mHandler);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 兑换前的预处理
     */
    private void preChangeRedEnvelope() {
        // The check before cashing out sends no page or rbid, only the data type and the callback.
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", mKey + "@" + 1903);
        mapArgs.put("DataType", 1903);
        mapArgs.put("Callback", mHandler);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * 获取验证码
     */
    private void getIdentifyCode(String rbid) {
        // The code request carries the rbid; its reply is data type 1806 and goes to
        // onSearchFinised.
        MbMapCache mapArgs = new MbMapCache();

        mapArgs.put("MapKey", mKey + "@" + 1806);
        mapArgs.put("DataType", 1806);
        mapArgs.put("rbid", rbid);
        mapArgs.put("Callback", mHandler);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

    /**
     * These are the values stored in changeType, which starts at -1 for none.
     */
    interface ChangeType {
        // 兑换成金钱
        int toMoney = 1;

        // 兑换成积分
        int toPoint = 2;
    }

    private Button btn_take_money;

    private ImageCircleView gicv_head; // 头像

    private TextView tv_name; // 名字
    private TextView tv_greeting_num; // 祝福数目

    private TextView tv_type; // 元

    private TextView tv_remain_money; // 剩余的红包（可以兑换的红包）
    private LinearLayout ll_receive_show;

    private TextView tv_left_num; // 左边的数目
    private TextView tv_left_key; // 左边key

    private TextView tv_middle_num; // 中间的数值
    private TextView tv_middle_key; // 中间的key

    private TextView tv_right_num; // 右边的数值
    private TextView tv_right_key; // 右边的key

}
