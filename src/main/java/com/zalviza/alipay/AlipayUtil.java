package com.zalviza.alipay;

import android.content.Context;
import android.os.Handler;

import com.zalviza.util.HardWare;
import com.zalviza.util.MessageConstant;

/**
 * Pays an order through Alipay. The Alipay service cannot be reached from this build, so pay()
 * answers at once through the caller's handler, as message 16711767 with a result string that
 * PayResult reads: unpaid (resultStatus 4000). Only a test may make it answer paid (9000).
 */
public class AlipayUtil {

	private static boolean answerPaid = false;
	private Handler mHandler;
	private String mPayInfo;

	public AlipayUtil(Context context, Handler handler, String payInfo) {
		// The context is not kept; only the handler and the order string are used.
		mHandler = handler;
		mPayInfo = payInfo;
	}

	/** For tests only: true makes pay() report the payment as done. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public void pay() {
		String result;
		if (answerPaid) {
			// The order string goes back inside result; PayResult reads only the status.
			result = "resultStatus={9000};memo={};result={" + mPayInfo + "}";
		} else {
			result = "resultStatus={4000};memo={支付宝服务不可用};result={}";
		}
		// The answer arrives as a message on mHandler, never as a return value of pay().
		HardWare.sendMessage(mHandler, MessageConstant.AlipaySdk, result);
	}
}
