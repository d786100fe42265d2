package com.zalviza.sell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalviza.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellProbe {
	@Test
	public void probe() {
		AppRun.start();
		System.out.println("LOGIN " + AppRun.login("13800000001"));
		SellActivity a = Robolectric.buildActivity(SellActivity.class).setup().get();
		AppRun.waitFor(() -> false, 3000);
		android.widget.ListView lv = (android.widget.ListView) ((ViewGroup) a.findViewById(com.zalviza.R.id.fl_content)).getChildAt(0);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " h=" + lv.getHeight());
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1920);
		dump(lv, 0);
		System.out.println("NEXT " + shadowOf(a).peekNextStartedActivity());
	}

	static void dump(View v, int depth) {
		String id = "";
		try {
			id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
		}
		System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), depth + 1);
			}
		}
	}
}
