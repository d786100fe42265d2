package com.zalviza;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.zalviza.util.HardWare;
import com.zalviza.util.Validator;

/**
 * Base of the app's screens: BaseActivity plus the start-up help and the fail-view overloads that
 * BaseFragment gives fragments. The fail view itself (setFailView, showWaitingView, hideFailView)
 * is BaseFragmentActivity's.
 */
public class MbActivity extends BaseActivity {

	/**
	 * Opens the help pages of this type when HelpImageManager says they are due. True means
	 * HelpActivity was started and takes over the navigation from the caller.
	 */
	protected boolean loadHelp(int helpImageType) {
		// Returns false when the help is not due, and the caller goes on as usual.
		if (!HelpImageManager.getInstance(this).isNeededShow(helpImageType)) {
			return false;
		}
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("HelpImageType", helpImageType);
		startActivity(intent);
		return true;
	}

	/** 显示失败提示页面 **/
	protected void showFailView(boolean FailLoad) {
		showFailView(true, FailLoad, false, R.drawable.img_shuaxin, "");
	}

	protected void showFailView(boolean FailLoad, String textMessage) {
		showFailView(true, FailLoad, false, R.drawable.img_shuaxin, textMessage);
	}

	protected void showFailViewNoToast(boolean FailLoad, String textMessage) {
		showFailView(false, FailLoad, false, R.drawable.img_shuaxin, textMessage);
	}

	/** 显示失败提示页面(带图片) **/
	protected void showFailView(boolean toast, boolean FailLoad, boolean isClickAble, int drawableId, String textMessage) {
		// The toast shows only when there is no network; other failures show just the view.
		if (toast && !HardWare.isNetworkAvailable(this)) {
			HardWare.ToastShort(this, "网络服务异常!");
		}
		// Before setFailView there is no fail view, and nothing is shown.
		if (failview != null) {
			// Stops the spinner that showWaitingView may have left running on the image.
			failview.getImageView().clearAnimation();
			if (FailLoad || isClickAble) {// 刷新
				TextView failText = failview.getTextView();
				failText.setGravity(Gravity.CENTER);
				failText.setTextColor(getResources().getColor(R.color.mb_color_7));
				if (isClickAble) {
					failText.setBackgroundResource(R.drawable.btn_r25_c11_s4_c4);
				} else {
					failText.setBackgroundDrawable(null);
				}
			} else {
				// A "no data" view without a button must not react to taps.
				failview.setClickable(false);
			}
			if (FailLoad) {
				failview.setText(Validator.isEffective(textMessage) ? textMessage : "点击刷新");
				// showWaitingView fixes the image at 40dp for the spinner.
				failview.getImageView().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				failview.setImageResource(drawableId);
				// A tap on a load failure starts the refresh.
				failview.setClickable(true);
			} else {
				failview.setText(Validator.isEffective(textMessage) ? textMessage : "暂无信息,请继续关注!");
				// The "no data" state shows text only.
				failview.hideImage();
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
}
