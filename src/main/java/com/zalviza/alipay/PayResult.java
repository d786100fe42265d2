package com.zalviza.alipay;

/**
 * Reads the result string of AlipayUtil.pay(): "key={value}" parts joined by ";". A status of
 * "9000" means paid, "8000" still being confirmed, anything else not paid.
 */
public class PayResult {

	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// A part without the braces is skipped. With no status part, resultStatus stays "" and
			// counts as not paid. For example, "resultStatus={4000}" gives "4000".
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
