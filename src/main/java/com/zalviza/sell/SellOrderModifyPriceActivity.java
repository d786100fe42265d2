/*
 * Lets the user edit the price of an item identified by the "code" extra, limits the input as it
 * is typed, and submits it as a request message to the application handler. The request carries
 * this activity's handler as its callback, so the progress-dialog and result messages come back to
 * handleMessage. On success it shows a toast, broadcasts a data-change notice and closes the
 * screen. The key built from hashCode() ties together the request, the cancel sent when the dialog
 * is dismissed, and the handler registration that onDestroy removes.
 */
package com.zalviza.sell;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class SellOrderModifyPriceActivity extends MbActivity {

  private static String TAG = "SellOrderModifyPriceActivity";
  private Context   context  = this;     //上下文
  private MbTitleBar    titlebar;
  private EditText    et_price;
  private Button 	btn_sure;

  private Handler     handler;
  private ProgressDialog  pDialog;

  private String key;
  private String code;
  private String price;

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sell_modify_price);
    code = getIntent().getStringExtra("code");
    price = getIntent().getStringExtra("price");
    // The key is the hash code as text. It prefixes the request's MapKey and is also what a cancel
    // sends, so both must use the same value.
    key = ""+hashCode();
    pDialog = new ProgressDialog(context);
    pDialog.setMessage(HardWare.getString(context, R.string.please_waiting));
    pDialog.setCancelable(true);
    pDialog.setCanceledOnTouchOutside(false);
    // Cancelling the waiting dialog with the back key posts RequireCancel with this activity's
    // key; touching outside the dialog is disabled and does not cancel it.
    pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
      }
    });

    handler = new Handler(){
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try{
          switch(msg.what){
            case MessageConstant.SearchFinished://接收到完整数据包  
              // 1452 is the DataType this activity sends in sellChangePrice, so only results for
              // its own request are handled here.
              if (1452==msg.arg1) {
                BaseInfo binfo = (BaseInfo)msg.obj;
                // An errno of "0" means success: show a toast, send NotifyDataSetChanged with
                // arguments 90000 and 0 through HardWare, then finish. Any other errno only shows
                // a retry toast and keeps the screen open.
                if ("0".equals(binfo.getErrno())) {
                  HardWare.ToastShort(context, R.string.modify_seccess);
                  HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
                  finish();
                }else {
                  HardWare.ToastShort(context, R.string.fail_retry_please);
                }
              }
              break;
            case MessageConstant.SHOW_DIALOG:
              // The dialog is shown only for this activity's request type and only if it is not
              // already visible; the close case below ignores arg1.
              if ((pDialog!=null)&&(!pDialog.isShowing())&&(1452==msg.arg1)) {
                pDialog.show();
              }
              break;
            case MessageConstant.CLOSE_DIALOG:
              if ((pDialog!=null)&&(pDialog.isShowing())) {
                pDialog.dismiss();
              }
              break;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    };
    // Registered under hashCode(); onDestroy must unregister with the same value.
    HardWare.getInstance(context).RegisterHandler(handler,hashCode());

    // Order matters: the views must be looked up before init and setListener use them.
    findViews();
    init();
    setListener();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    HardWare.getInstance(context).UnRegisterHandler(hashCode());
  }

  private void findViews() {	  
	titlebar = (MbTitleBar) findViewById(R.id.titlebar);
	et_price = (EditText) findViewById(R.id.et_price);
	btn_sure = (Button) findViewById(R.id.btn_sure);
  }

  private void init() {
	titlebar.setTitle(HardWare.getString(context, R.string.change_price));
	if (Validator.isEffective(price)) {
	  et_price.setText(price);
    }
	// Puts the cursor after any prefilled price. With no accepted price the text is empty and the
	// cursor sits at 0.
	et_price.setSelection(et_price.getText().length());
  }

  private void setListener() {	
	titlebar.setLeftOperation(HardWare.getString(context, R.string.back), new View.OnClickListener() {

	  @Override
	  public void onClick(View arg0) {
		finish();
	  }
	});
	et_price.addTextChangedListener(new TextWatcher() {

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before,
		int count) {
		// These rules run on every edit. With a dot, more than two digits after it are cut:
		// "12.345" has 6-1-2=3 decimals, so it becomes subSequence(0,5), "12.34". Without a dot, a
		// sixth digit is dropped: "123456" becomes "12345". Each setText fires this watcher again
		// with the corrected text.
		if (s.toString().contains(".")) {
		  if (s.length() - 1 - s.toString().indexOf(".") > 2) {
			HardWare.ToastLong(context, "最多只能输入两位小数");
			s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
			et_price.setText(s);
			et_price.setSelection(s.length());
		  }
		} else if (s.length() > 5) {
		  HardWare.ToastLong(context, "转让价在0~99999元内");
		  s = s.toString().substring(0, s.length() - 1);
		  et_price.setText(s);
		  et_price.setSelection(s.length());
		}
		// A lone "." becomes "0.", with the cursor placed after the dot.
		if (s.toString().trim().substring(0).equals(".")) {
		  s = "0" + s;
		  et_price.setText(s);
		  et_price.setSelection(2);
		}
		// A leading zero not followed by a dot collapses to "0", so "05" becomes "0", while "0.5"
		// is kept.
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
		  et_price.setText(s.subSequence(0, 1));
		  et_price.setSelection(1);
		}
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count,
		  int after) {

	  }

	  @Override
	  public void afterTextChanged(Editable s) {

	  }
	});
	btn_sure.setOnClickListener(new View.OnClickListener() {
	  
	  @Override
	  public void onClick(View v) {
		// Stores the trimmed text in the price field, which is the value sellChangePrice sends.
		price = et_price.getText().toString().trim();
		if (Validator.isEffective(price)) {
		  sellChangePrice();
        }else {
          HardWare.ToastShort(context, R.string.please_input_all_price);
        }
	  }
	});
  }

  //===============================数据打包==================================//
  private void sellChangePrice() {
    if(MbConstant.DEBUG){Log.d(TAG,"sellChangePrice");}
    MbMapCache mapArgs=new MbMapCache();
    // MapKey joins the key and the request type, e.g. key "12345" gives "12345@1452". Callback
    // routes the reply to this activity's handler.
    mapArgs.put("MapKey", key+"@"+1452);
    mapArgs.put("DataType", 1452);	  
    mapArgs.put("Callback", handler);
    mapArgs.put("code",code);
    mapArgs.put("price",price);
    HardWare.sendMessage(MbApplication.getHandler(),
      MessageConstant.RequireData,
      mapArgs);
  }
}
