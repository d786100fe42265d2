package com.zalviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.alarm.AlarmUtil;
import com.zalviza.banner.BannerInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.VersionInfo;
import com.zalviza.diary.RemindListActivity;
import com.zalviza.evaluating.EvaluatingMainFragment;
import com.zalviza.found.BabyFoundFragment;
import com.zalviza.know.NewBabyKnowFragment;
import com.zalviza.mall.MallMainFragment;
import com.zalviza.show.BabyShowFragment;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBottomBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.xiaomipush.XiaomiPushUtils;

import java.util.LinkedList;

/**
 * Main screen: a bottom tab bar over the tab fragments. Its handler, reachable through getHandler,
 * switches tabs (TabChanged), offers new versions (NetReady), and stops the data service when the
 * app is closed.
 */
public class MainActivity extends MbActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Tab ids: the arg1 of TabChanged (16711686) and the bottom bar tags. Callers send 2 for show
	 * and 5 for found; 6 is the know tab's act tag.
	 */
	public interface MainMenu {
		int Show = 2;
		int Mall = 3;
		int Evaluating = 4;
		int Found = 5;
		int Know = 6;
	}

	/**
	 * showTab hides every fragment listed here except the chosen one. A tab added to the bar but
	 * left out of this list would stay visible under the others.
	 */
	private static final int[] TABS = { MainMenu.Show, MainMenu.Know, MainMenu.Mall,
			MainMenu.Evaluating, MainMenu.Found };

	/** The live main screen's handler; null before onCreate and after onDestroy. */
	private static Handler handler = null;
	private Handler mHandler;
	private MbBottomBar bottomBar;
	private String mKey;

	public static Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Sets this screen's own MapKey prefix. The part after "@" is the DataType, so each
		// request of this instance gets its own key.
		mKey = hashCode() + "";
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An exception in one message is printed and dropped, so a bad message (a wrong
				// obj, a missing bar) does not crash the app.
				try {
					switch (msg.what) {
					case MessageConstant.TabChanged: // TabChanged, arg1 = tab id
						// Bar tags are String.valueOf of the MainMenu ids, so arg1 2 selects the
						// tag "2".
						bottomBar.performClick(String.valueOf(msg.arg1));
						break;
					case MessageConstant.NetReady: // NetReady: the version check (DataType 7) has answered
						checkNewVersion();
						break;
					case MessageConstant.XiaomiPushMessage.BindSuccessed: { // push registered: set the push topics of this user
						MbMapCache map = new MbMapCache();
						map.put("MapKey", mKey + "@" + 1303);
						map.put("DataType", 1303);
						HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
						break;
					}
					case MessageConstant.SearchFinished:
						// Babies and diaries downloaded after a login (LoginActivity.downBabys):
						// upload the diaries written here before the login.
						if (1250 == msg.arg1 && "0".equals(((UserSheetInfo) msg.obj).getErrcode())) {
							MbMapCache map = new MbMapCache();
							map.put("MapKey", mKey + "@" + 1253);
							map.put("DataType", 1253);
							HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
						}
						break;
					case MessageConstant.APPLICATION_CLOSE: // APPLICATION_CLOSE: nobody else stops the data service
						((MbApplication) getApplication()).setAppStop(true);
						HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.MainMessage.StopDataService);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Published only after the handler exists. Until then, and after onDestroy, getHandler
		// returns null and callers must check it.
		handler = mHandler;
		// Registered under hashCode(); onDestroy unregisters with the same key.
		HardWare.getInstance(this).RegisterHandler(mHandler, hashCode());
		// A push registration that answered before this screen was up: set its topics now.
		if (MbApplication.isMiPushSuccessed()) {
			HardWare.sendMessage(mHandler, MessageConstant.XiaomiPushMessage.BindSuccessed);
		}

		bottomBar = (MbBottomBar) findViewById(R.id.main_bottombar);
		addTab(R.string.mbabyShow, R.drawable.btn_show, MainMenu.Show);
		addTab(R.string.mbabyKnow_title, R.drawable.btn_know, MainMenu.Know);
		addTab(R.string.mbabyMall, R.drawable.btn_mall, MainMenu.Mall);
		addTab(R.string.mbabyEvaluating, R.drawable.icon_shiyong_tab, MainMenu.Evaluating);
		addTab(R.string.found, R.drawable.btn_found, MainMenu.Found);
		bottomBar.setFillTabDone(String.valueOf(MainMenu.Show));

		// A recreated screen (rotation, process restore) must not open the target again.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// NetReady is lost while the handler is null, so the application keeps a flag for it.
		MbApplication app = (MbApplication) getApplication();
		if (app.isNetReady()) {
			// Resets the flag before the check, so one NetReady offers the version once.
			app.resetNetReady();
			checkNewVersion();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NewBabyKnowFragment starts the weather city choice on this activity; BabyHealthFragment
		// stores the city on WeatherCityChange.
		if (requestCode == 41276) {
			HardWare.getInstance(this).sendMessage(MessageConstant.LocationMsg.WeatherCityChange, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The shown tab answers false when it has used Back itself.
		BaseFragment cur = (BaseFragment) getSupportFragmentManager().findFragmentByTag(bottomBar.getCurTabTag());
		// With no tab shown yet, Back goes straight to the quit dialog.
		if (cur == null || cur.onBackPressed()) {
			exit();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters first, so broadcasts sent during teardown no longer reach this screen.
		HardWare.getInstance(this).UnRegisterHandler(hashCode());
		// A screen recreated by CLEAR_TOP may already have put its own handler there.
		if (handler == mHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	private void addTab(int titleRes, int imgRes, int menuId) {
		String tag = String.valueOf(menuId);
		bottomBar.addTab(getString(titleRes), R.color.main_tab_text, imgRes, tag, bottomBar.new TabClickListener(tag) {
			@Override
			public boolean couldSelect(String curTAG) {
				// Every tab can always be selected and left; only showContent does work.
				return true;
			}

			@Override
			public boolean showContent(String curTAG) {
				showTab(curTAG);
				return true;
			}

			@Override
			public boolean unSelected(String curTAG) {
				return true;
			}
		});
	}

	/**
	 * Shows the fragment of a tab and hides the others. A hidden fragment refreshes itself in
	 * onHiddenChanged when shown again; a new one is asked for its data once it is created.
	 */
	private void showTab(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int id : TABS) {
			BaseFragment other = (BaseFragment) fm.findFragmentByTag(String.valueOf(id));
			// Hides the other shown tabs in the same transaction as the show, so two tabs are
			// never visible together.
			if (other != null && !tag.equals(other.getTag()) && !other.isHidden()) {
				ft.hide(other);
			}
		}
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		boolean created = (fragment == null);
		if (created) {
			// An id that newTabFragment does not know falls to the show tab.
			fragment = newTabFragment(DataConverter.parseInt(tag));
			ft.add(R.id.main_content, fragment, tag);
		} else {
			ft.show(fragment);
		}
		// Allows the switch after onSaveInstanceState, where a plain commit would throw.
		ft.commitAllowingStateLoss();
		// Runs the transaction now so a new fragment is attached before startGetData is called on
		// it.
		fm.executePendingTransactions();
		// Skips a fragment that already asked for its data while being created, so the data is not
		// requested twice.
		if (created && !fragment.isRequestedData()) {
			fragment.startGetData();
		}
		setActTag(DataConverter.parseInt(tag));
	}

	private BaseFragment newTabFragment(int menuId) {
		switch (menuId) {
		case MainMenu.Know:
			return new NewBabyKnowFragment();
		case MainMenu.Mall:
			return new MallMainFragment();
		case MainMenu.Evaluating:
			return new EvaluatingMainFragment();
		case MainMenu.Found:
			return new BabyFoundFragment();
		default:
			return new BabyShowFragment();
		}
	}

	/** Targets handed over by the start-up advert ("url"), a push notice and a diary reminder. */
	private void handleIntent(Intent intent) {
		// The three extras are checked independently; an intent carrying several opens each
		// target.
		String url = intent.getStringExtra("url");
		if (Validator.isEffective(url)) {
			HardWare.startMbWebViewWithShare(url, "", "", this);
		}
		String push = intent.getStringExtra(XiaomiPushUtils.PushKey);
		if (Validator.isEffective(push)) {
			BannerInfo info = new BannerInfo();
			if (BannerInfo.parserAdvMeida(push, info, 0)) {
				onBannerBarClick(this, info, 0);
			}
		}
		String alarm = intent.getStringExtra(AlarmUtil.AlarmMessage);
		if (Validator.isEffective(alarm)) {
			// {id, lubid, title}: open the reminders of that baby
			Intent remind = new Intent(this, RemindListActivity.class);
			remind.putExtra("Id", JSONObject.parseObject(alarm).getString("lubid"));
			startActivity(remind);
		}
	}

	/**
	 * Offers the version found by DataType 7. A forced one is always offered, an optional one until
	 * the user picks "later" in UpdateVersionActivity.
	 */
	private void checkNewVersion() {
		VersionInfo versionInfo = DataProvider.getInstance(this).getVersionInfo();
		if (versionInfo != null && versionInfo.getIsNewest() != VersionInfo.NO_CHANGE
				&& (versionInfo.getIsNeedForceDown() || MbConfigure.getAutoUpdate(this))) {
			Intent intent = new Intent(this, UpdateVersionActivity.class);
			intent.putExtra("forceUpdate", versionInfo.getIsNeedForceDown());
			intent.putExtra("checkAgain", false);
			startActivity(intent);
		}
	}

	/** Quit dialog; on confirm every screen closes and the handler stops the data service. */
	private void exit() {
		// The report is sent when the dialog opens, whether the user confirms or cancels.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.MainMessage.SendReport);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// ACTIVITY_CLOSE closes the other screens. APPLICATION_CLOSE then reaches this
				// screen's handler, which stops the data service.
				HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
				HardWare.getInstance(context).sendMessage(MessageConstant.APPLICATION_CLOSE);
				dialog.dismiss();
				finish();
			}
		};
		HardWare.showDialog(dialog, getString(R.string.quit_title), getString(R.string.quit_desc),
				getString(R.string.confirm), getString(R.string.cancel), listener, null);
	}

	/**
	 * Handles a login the server no longer accepts (a "100" token error, a "point/error" page).
	 * The three request flags are the DataTypes, run one after another because each needs the
	 * token the one before got: 999 a new device token, 1000 a new anonymous user (which also
	 * clears the login), 1001 upgrade of the anonymous user.
	 *
	 * @param toLogin clear the login and open LoginActivity
	 */
	public static void loginException(Activity activity, boolean toLogin, boolean regetToken,
			boolean regetUser, boolean upgrade) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "loginException toLogin=" + toLogin + " token=" + regetToken + " user=" + regetUser
					+ " upgrade=" + upgrade);
		}
		final Context app = activity.getApplicationContext();
		// Polled in insertion order: 999, then 1000, then 1001, leaving out those not asked for.
		final LinkedList<Integer> types = new LinkedList<Integer>();
		if (regetToken) {
			types.add(999);
		}
		if (regetUser) {
			types.add(1000);
		}
		if (upgrade) {
			types.add(1001);
		}
		// Each SearchFinished from the previous request starts the next type. Once the list is
		// empty, further answers are ignored.
		Handler chain = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MessageConstant.SearchFinished && !types.isEmpty()) {
					requireLoginData(app, this, types.poll());
				}
			}
		};
		if (!types.isEmpty()) {
			// Only the first request starts here; the rest wait for the answer before them.
			requireLoginData(app, chain, types.poll());
		}
		// The login screen opens at once, without waiting for the chain to finish.
		if (toLogin) {
			MbConfigure.setIsLogined(app, false);
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	private static void requireLoginData(Context context, Handler callback, int dataType) {
		MbMapCache map = new MbMapCache();
		// Every step uses the same handler in its key and differs only by DataType. The handler
		// goes as Callback, so the answer comes back to the chain.
		map.put("MapKey", callback.hashCode() + "@" + dataType);
		map.put("DataType", dataType);
		map.put("Callback", callback);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
	}
}
