/*
 * Inflates R.layout.mbedittext into this vertical layout and wires the counter to clear the input.
 * The counter stays empty until init is called. init installs a SmartTextWatcher whose length
 * callback rewrites the counter, and calling init again replaces that watcher.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.listener.SmartTextWatcher;

/**
 * Text input with a length limit: an EditText (R.id.et_input) and below it a counter
 * (R.id.tv_clear) showing "length/max" that clears the text when tapped.
 */
public class MbEditText extends LinearLayout {
	private EditText etInput;
	private TextView tvClear;
	private SmartTextWatcher watcher;
	private int maxLenth;

	public MbEditText(Context context) {
		super(context);
		findViews(context);
	}

	public MbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews(context);
	}

	private void findViews(Context context) {
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.mbedittext, this, true);
		etInput = (EditText) view.findViewById(R.id.et_input);
		tvClear = (TextView) view.findViewById(R.id.tv_clear);
		tvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
		});
	}

	/**
	 * Sets the hint and the most characters the input takes.
	 */
	public void init(String hint, int maxLenth) {
		this.maxLenth = maxLenth;
		etInput.setHint(hint);
		// Removes the previous watcher so a second init does not leave two watchers writing the
		// counter with different limits.
		if (watcher != null) {
			etInput.removeTextChangedListener(watcher);
		}
		watcher = new SmartTextWatcher(getContext(), etInput, maxLenth);
		watcher.setOnTextLenthChangedCallback(new SmartTextWatcher.OnTextLenthChangedCallback() {
			@Override
			public void onLenthChanged(int newLenth) {
				// Reads the field rather than the parameter, so the limit shown is the one from
				// the latest init.
				tvClear.setText(newLenth + "/" + MbEditText.this.maxLenth);
			}
		});
		etInput.addTextChangedListener(watcher);
		// Shows the current length at once, without waiting for a text change: with "abc" already
		// entered and a limit of 20, it reads "3/20".
		tvClear.setText(etInput.length() + "/" + maxLenth);
	}

	public void setClearTextViewVisiable(int visibility) {
		tvClear.setVisibility(visibility);
	}

	public void setText(String text) {
		etInput.setText(text);
		// Moves the cursor after the last character of the new text.
		etInput.setSelection(etInput.length());
	}

	public String getInputText() {
		return etInput.getText().toString();
	}
}
