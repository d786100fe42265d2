package com.zalviza.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalviza.util.HardWare;

/**
 * Watches an EditText for a length limit: text beyond maxLenth is cut off (with a toast), and each
 * change of the length is reported through OnTextLenthChangedCallback (e.g. for an "n/300" counter).
 */
public class SmartTextWatcher implements TextWatcher {

	public interface OnTextLenthChangedCallback {
		void onLenthChanged(int newLenth);
	}

	private final Context mContext;
	private final EditText mEditText;
	private final int mMaxLenth;
	private OnTextLenthChangedCallback mCallback;

	public SmartTextWatcher(Context context, EditText editText, int maxLenth) {
		mContext = context;
		mEditText = editText;
		mMaxLenth = maxLenth;
	}

	public void setOnTextLenthChangedCallback(OnTextLenthChangedCallback callback) {
		mCallback = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length counts chars, so a character outside the BMP uses two of maxLenth.
		if (s.length() > mMaxLenth) {
			// The cut calls afterTextChanged again, which reports the new length.
			s.delete(mMaxLenth, s.length());
			// Puts the cursor at the end, since the text after it was removed.
			mEditText.setSelection(s.length());
			HardWare.ToastShort(mContext, "最多只能输入" + mMaxLenth + "个字");
			return;
		}
		// Only lengths within the limit are reported. An over-long text is reported once, after
		// the cut.
		if (mCallback != null) {
			mCallback.onLenthChanged(s.length());
		}
	}
}
