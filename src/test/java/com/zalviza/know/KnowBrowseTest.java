package com.zalviza.know;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowBrowseTest {

	/** K1: the Know tab lists the posts; a row opens the post. */
	@Test
	public void knowTabListsPostsAndOpensOne() {
		MainActivity main = AppRun.start();
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		ListView list = KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
		JSONObject newest = KnowSteps.newest("posts");
		assertTrue(KnowSteps.texts(KnowSteps.rows(list).get(0)).contains(newest.getString("title")));
		KnowSteps.tapRow(list, 0);
		PostDetailActivity detail = AppRun.next(main, PostDetailActivity.class);
		assertNotNull(detail);
		ListView floors = KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);
		System.out.println("DETAIL " + KnowSteps.texts(KnowSteps.rows(floors).get(0)));
	}
}
