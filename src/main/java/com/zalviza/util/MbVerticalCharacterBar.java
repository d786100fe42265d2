package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical index bar of the letters A-Z and "#" (e.g. beside a brand list). Touching or sliding
 * over it reports the letter under the finger to the clickCharacterListenner, once per letter.
 */
public class MbVerticalCharacterBar extends LinearLayout {
	private static final String[] CHARACTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * Told the letter the user picked.
	 */
	public abstract class clickCharacterListenner {
		public abstract void getSelectedCharacter(String selectedCharacter);
	}

	private clickCharacterListenner mListener;
	/**
	 * -1 while no finger is down, so the first touch always reports.
	 */
	private int mLastIndex = -1;

	public MbVerticalCharacterBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MbVerticalCharacterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Fills the bar with the letters and reports picks to listener.
	 */
	public void showRightCharacters(clickCharacterListenner listener) {
		mListener = listener;
		removeAllViews();
		for (String c : CHARACTERS) {
			TextView tv = new TextView(getContext());
			tv.setText(c);
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			// A height of 0 with weight 1 gives every letter an equal slice.
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before showRightCharacters, touches behave as in a plain LinearLayout.
		if (mListener == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a height of 540 and 27 letters, each slice is 20 px; y 45 gives index 2, "C".
			int index = (int) (event.getY() / getHeight() * getChildCount());
			// A move may go above or below the bar, so the index is clamped.
			index = Math.max(0, Math.min(getChildCount() - 1, index));
			if (index != mLastIndex) {
				mLastIndex = index;
				mListener.getSelectedCharacter(CHARACTERS[index]);
			}
			return true;
		default:
			// Up or cancel resets the index, so the next touch reports its letter even when it is
			// the same one.
			mLastIndex = -1;
			return true;
		}
	}
}
