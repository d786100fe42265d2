package com.zalviza.city;

import android.content.Intent;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.sell.SellSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityProbe {
	@Test
	public void probe() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppRun.start();
		SellSteps.waitFor(() -> false, 3000);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CitySettingsActivity.class).putExtra("EndType", 2);
		CitySettingsActivity c = Robolectric.buildActivity(CitySettingsActivity.class, i).setup().get();
		SellSteps.waitFor(() -> false, 3000);
		System.out.println("DBG " + SellSteps.texts(c.getWindow().getDecorView()));
	}
}
