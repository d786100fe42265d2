/*
 * Lets the user edit one text passed in under the "content" extra. Tapping the title bar's left
 * operation returns the edited text under the same key with RESULT_OK and closes the screen.
 */
package com.zalviza.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.util.MbTitleBar;

public class EditCommentActivity extends MbActivity {

	private MbTitleBar titlebar;
	private EditText et_detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment);
		try {
			titlebar = (MbTitleBar) findViewById(R.id.titlebar);
			titlebar.setCurActivity(this);

			et_detail = (EditText) findViewById(R.id.et_detail);
			// Going back returns the edited text to the caller
			titlebar.setLeftOperationClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("content", et_detail.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Intent intent = getIntent();
			et_detail.setText(intent.getStringExtra("content"));
			// Puts the cursor after the last preloaded character so typing continues at the end.
			et_detail.setSelection(et_detail.getText().length());
			et_detail.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
