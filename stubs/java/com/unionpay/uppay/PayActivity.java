/*
 * Stand-in for the bank-card pay plugin's screen (not served on Maven Central; there is no pay
 * service here): it answers at once with RESULT_OK and the extra "pay_result" = "fail", so no
 * order is ever paid. Only a test's own call to setPayResult can make it answer "success" (or
 * "cancel").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	public static final String RESULT_FAIL = "fail";

	private static volatile String payResult = RESULT_FAIL;

	/** What later payments answer: "success", "fail" or "cancel". */
	public static void setPayResult(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
