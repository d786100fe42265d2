/*
 * Defines integer message codes as interface constants, which are public, static and final whether
 * or not those modifiers are written. Most codes are BASE_MSG (0xFF0000, i.e. 16711680) plus an
 * offset. Each nested interface groups related codes in its own offset band, such as 0xc8 to 0xd4
 * for list item actions or 0x2329 to 0x233c for main-level messages. RefreshDataMsg and OrderType
 * declare their own BASE_MSG, which hides the outer one inside them, so their codes are small
 * numbers from 4000 and 5000 up. Across every declaration shown, no two codes share a value.
 */
package com.zalviza.util;

public interface MessageConstant {
	/**
	 * Plain 86, not offset by BASE_MSG, so it sits far below the 0xFF0000 range and equals no
	 * other code here.
	 */
	int GetIndentifyCode = 86;

	/**
	 * 0xFF0000 equals 16711680, so CityChanged, for example, is 16711681.
	 */
	public static final int BASE_MSG = 0xFF0000;
	public static final int CityChanged = BASE_MSG + 1;
	public static final int SensorChanged = BASE_MSG + 2; // 传感器变化
	public static final int SearchFinished = BASE_MSG + 3; // 搜索结束
	public static final int ImageChanged = BASE_MSG + 4; // 拍照图片处理完成
	public static final int NotifyDataSetChanged = BASE_MSG + 5; // 更新adapter数据
	public static final int TabChanged = BASE_MSG + 6;
	public static final int PageChanged = BASE_MSG + 7;

	public static final int SHOW_DIALOG = BASE_MSG + 8;
	public static final int CLOSE_DIALOG = BASE_MSG + 9;
	public static final int ACTIVITY_CLOSE = BASE_MSG + 10;
	/**
	 * TimerCount and HIDE_CONTROLER use offsets 300 and 301. These lie outside the band of the
	 * other top-level codes and clear of ItemOperateMsg's 200 to 212.
	 */
	public static final int TimerCount = BASE_MSG + 300;
	public static final int HIDE_CONTROLER = BASE_MSG + 301;
	public static final int APPLICATION_CLOSE = BASE_MSG + 60;

	public static final int TurnToForeground = BASE_MSG + 11; // App回到前台
	public static final int TurnToBackground = BASE_MSG + 12; // App进入后台
	public static final int CheckBackground = BASE_MSG + 13;
	public static final int WakeUp = BASE_MSG + 14; // 唤醒
	public static final int SleepDown = BASE_MSG + 15; // 睡眠
	public static final int MsgFromThread = BASE_MSG + 17; // 消息来自于子线程
	/**
	 * Offsets 1 to 26 are each used once but not in declaration order; MsgFromThread takes 17 and
	 * is declared before TargetServerChanged at 16. Check the whole file before picking a new
	 * offset.
	 */
	public static final int TargetServerChanged = BASE_MSG + 16; // 网络切换
	public static final int UploadFinished = BASE_MSG + 18;
	public static final int UserPhotoChanged = BASE_MSG + 19;
	public static final int PayPhoneChanged = BASE_MSG + 21;
	public static final int UserDataChanged = BASE_MSG + 22;
	public static final int ShoppingOrderChanged = BASE_MSG + 20;
	public static final int ExtFuncConfigureChanged = BASE_MSG + 24;
	public static final int ListItemOperate = BASE_MSG + 25;
	public static final int ShareMessage = BASE_MSG + 26;
	public static final int DataChanged = BASE_MSG + 23;

	// 检查是否有新版本
	public static final int VersionUpdate_Develop = BASE_MSG + 64;
	/**
	 * VersionUpdate_Develop above takes 64, so the four update kinds occupy 64 to 67
	 * consecutively.
	 */
	public static final int VersionUpdate_BugFix = BASE_MSG + 65;
	public static final int VersionUpdate_Manual = BASE_MSG + 66;
	public static final int VersionUpdate_Force = BASE_MSG + 67;

	public static final int DeleteTmpFiles = BASE_MSG + 68;
	/**
	 * No code here takes offset 69, which lies between DeleteTmpFiles at 68 and DeleteTmpAudios at
	 * 70.
	 */
	public static final int DeleteTmpAudios = BASE_MSG + 70;
	public static final int DeleteOldFiles = BASE_MSG + 71;

	/**
	 * Top-level offsets are scattered (87, 83 and 31 here). Apart from 300 and 301, the highest is
	 * NetAvailable at 101.
	 */
	public static final int AlipaySdk = BASE_MSG + 87;
	public static final int MsgChangeBg = BASE_MSG + 83;
	public static final int OnKeyDown = BASE_MSG + 31;

	public static final int IntentJobData = BASE_MSG + 82;

	// 下载管理
	public static final int NetReady = BASE_MSG + 76;
	public static final int ThreadDone = BASE_MSG + 77;
	/**
	 * Offset 101 stands apart from the 73 to 87 values declared around it.
	 */
	public static final int NetAvailable = BASE_MSG + 101;
	public static final int StartImageDownloadManager = BASE_MSG + 81;
	public static final int UpdateShoppingCartNum = BASE_MSG + 84;
	public static final int RequireCancel = BASE_MSG + 74;

	public static final int RequireData = BASE_MSG + 73;

	public static final int Banner_FLIP_Stop = BASE_MSG + 29;
	
	public static final int CommitOrderSuccess = BASE_MSG + 85;
	
	public static final int RequirePayChargeData = BASE_MSG + 80;

	// 公用
	interface LocationMsg {
		/**
		 * Values run from BASE_MSG + 404 to + 412. Offsets 0x196 and 0x197 (406 and 407) are not
		 * taken.
		 */
		int AddrParseSuccessed = BASE_MSG + 0x195;
		int LocationPeriodOnTime = BASE_MSG + 0x194;
		int PAUSE = BASE_MSG + 0x198;
		int RESUME = BASE_MSG + 0x199;
		int STOP = BASE_MSG + 0x19a;
		
		int WeatherCityChange = BASE_MSG + 0x19b;
		int RefreshWeatherCityChange = BASE_MSG + 0x19c;
	}

	interface DownloadMsg {
		// 下载承载
		public static final int Finished = BASE_MSG + 0x259;
		/**
		 * Together with Finished above, this group covers 0x259 to 0x261, i.e. BASE_MSG + 601 to +
		 * 609, with no gaps.
		 */
		public static final int Progressing = BASE_MSG + 0x25a;
		public static final int Cancel = BASE_MSG + 0x25b;

		public static final int Failure = BASE_MSG + 0x25c;
		public static final int getSizeSuccessed = BASE_MSG + 0x25d;

		public static final int Unzip = BASE_MSG + 0x25e;
		public static final int Unziping = BASE_MSG + 0x25f;
		public static final int UnzipFinished = BASE_MSG + 0x260;
		public static final int DownLoadException = BASE_MSG + 0x261;
	}

	interface RefreshDataMsg {
		/**
		 * This BASE_MSG (4 * 1000 = 4000) hides the outer one within this interface.
		 * OpenRedEnvelope is therefore 4001, not 16711680 + 1, and none of these codes carry the
		 * 0xFF0000 base.
		 */
		public static final int BASE_MSG = 4 * 0x3e8;
		public static final int OpenRedEnvelope = BASE_MSG + 1;
		public static final int RedEnvelopeList = BASE_MSG + 2;
		public static final int ShareQQSuccess = BASE_MSG + 3;
		public static final int ShareSina = BASE_MSG + 4;
		public static final int RefreshTryoutDetail = BASE_MSG + 5;
		public static final int RefreshTryoutPruduct = BASE_MSG + 6;

	}

	// 我的订单
	interface OrderType {
		/**
		 * Local base of 5000. init equals the base itself, and the three order kinds follow at
		 * 5001 to 5003.
		 */
		public static final int BASE_MSG = 5 * 0x3e8;
		public static final int Mall = BASE_MSG + 1;
		public static final int Indiana = BASE_MSG + 2;
		public static final int Sell = BASE_MSG + 3;
		public static final int init = BASE_MSG;
	}

	interface MainMessage {
		/**
		 * BASE_MSG here is the outer 0xFF0000, so FinishActivity is 16711680 + 9001. Offsets
		 * 0x232b (9003) and 0x2334 to 0x233b are skipped before SendCrashLog at 0x233c (9020).
		 */
		public static final int FinishActivity = BASE_MSG + 0x2329;
		public static final int DismissMbAlertDialog = BASE_MSG + 0x232a;
		public static final int CloseAccountActivity = BASE_MSG + 0x232c;
		public static final int GlobalInit = BASE_MSG + 0x232d;
		public static final int GotExtFunc = BASE_MSG + 0x232e;
		public static final int SendReport = BASE_MSG + 0x232f;
		public static final int CheckNetwork = BASE_MSG + 0x2330;
		public static final int StopDataService = BASE_MSG + 0x2331;
		public static final int DataServiceInitData = BASE_MSG + 0x2332;
		public static final int ClearCacheSuccess = BASE_MSG + 0x2333;
		// 发送崩溃日志
		public static final int SendCrashLog = BASE_MSG + 0x233c;
	}

	interface FinishMessage {
	}

	interface XiaomiPushMessage {
		/**
		 * Values 9100 to 9103. getTagsSuccessed is 0x238f and getTagsFailed is 0x238e, the reverse
		 * of their declaration order.
		 */
		public static final int BindSuccessed = BASE_MSG + 0x238c;
		public static final int BindFailed = BASE_MSG + 0x238d;
		public static final int getTagsSuccessed = BASE_MSG + 0x238f;
		public static final int getTagsFailed = BASE_MSG + 0x238e;
	}

	interface Update91Message {
		/**
		 * Offsets 0x26c0 to 0x26c6 (9920 to 9926), in sequence.
		 */
		public static final int StartResquest = BASE_MSG + 0x26c0;
		public static final int Responded = BASE_MSG + 0x26c1;
		public static final int PrepareDownload91 = BASE_MSG + 0x26c2;
		public static final int DownloadStart = BASE_MSG + 0x26c3;
		public static final int PrepareDownloadWcc = BASE_MSG + 0x26c4;
		public static final int DownloadWccSuccess = BASE_MSG + 0x26c5;
		public static final int InstallWccStart = BASE_MSG + 0x26c6;
	}

	interface UpdateWandoujiaMessage {
		/**
		 * Offsets 0x26d4 and 0x26d5 (9940 and 9941), clear of the 9920 to 9926 block above.
		 */
		public static final int StartResquest = BASE_MSG + 0x26d4;
		public static final int Responded = BASE_MSG + 0x26d5;
	}

	interface ItemOperateMsg {
		/**
		 * Runs from 0xc8 to 0xd4 (200 to 212) without gaps, with ClickItem at 210, ClickBtn at 211
		 * and ClickDelete at 212.
		 */
		public static final int RefreshList = BASE_MSG + 0xc8;
		public static final int ClickLeftBtn = BASE_MSG + 0xc9;
		public static final int ClickMiddleBtn = BASE_MSG + 0xca;
		public static final int ClickRightBtn = BASE_MSG + 0xcb;
		public static final int ClickBuyNowBtn = BASE_MSG + 0xcc;
		public static final int ClickSubItem = BASE_MSG + 0xcd;
		public static final int ClickSubBtn = BASE_MSG + 0xce;
		public static final int Add2CarAnim = BASE_MSG + 0xcf;
		public static final int ClickLongItem = BASE_MSG + 0xd0;
		public static final int ClickShareApp = BASE_MSG + 0xd1;
		/** 通用Item */
		public static final int ClickItem = BASE_MSG + 0xd2;
		public static final int ClickBtn = BASE_MSG + 0xd3;
		// 删除
		public static final int ClickDelete = BASE_MSG + 0xd4;
	}

	// 环信
	interface MbChat {
		// 子线程消息
		public static final int RECEIVED_MSG = BASE_MSG + 0xea6;
		/**
		 * This group spans three bands. Thread results sit at 0xea6 to 0xecb (3750 to 3787) and
		 * screen actions at 0xed0 to 0xee5 (3792 to 3813). Connection events sit at 0xe74 to 0xe89
		 * (3700 to 3721) and are declared last, though lowest.
		 */
		public static final int SENDMSG_SUCCESS = BASE_MSG + 0xea7;
		public static final int SENDMSG_FAILED = BASE_MSG + 0xea8;
		public static final int TIMERFINISHED = BASE_MSG + 0xec5;
		public static final int PHOTO_BACK = BASE_MSG + 0xec6;
		public static final int RECEIVED_FILE = BASE_MSG + 0xec9;
		public static final int RECEIVED_FINISH = BASE_MSG + 0xeca;
		public static final int SENDFILE_FINISH = BASE_MSG + 0xecb;

		public static final int SHOW_OFFLINE_MSG = BASE_MSG + 0xed0;// 显示离线消息

		public static final int OtherChatExpand = BASE_MSG + 0xed8;
		public static final int RESEND_TEXT = BASE_MSG + 0xed9;
		public static final int RESEND_IMG = BASE_MSG + 0xeda;
		public static final int RESEND_AUDIO = BASE_MSG + 0xedb;
		public static final int CLOSE_KEYBORAD_EXPRESSION = BASE_MSG + 0xedc;
		public static final int INPUT_DATA_READY = BASE_MSG + 0xede;
		/**
		 * RECORD_DATA_READY (0xedd) is lower than INPUT_DATA_READY (0xede), though it is declared
		 * after it.
		 */
		public static final int RECORD_DATA_READY = BASE_MSG + 0xedd;
		public static final int TAKE_PHOTO = BASE_MSG + 0xedf;
		public static final int SELECT_PHOTOS = BASE_MSG + 0xee0;

		public static final int INFOMATIONBAR_SIZE_CHANGED = BASE_MSG + 0xee1;// 信息栏大小改变时
		public static final int GOTO_COMMENT = BASE_MSG + 0xee2;
		// 按钮
		public static final int CLICK_CHECKBOX = BASE_MSG + 0xee3;
		public static final int DELETE = BASE_MSG + 0xee4;
		public static final int FROM_DELETE_TO_NORMAL = BASE_MSG + 0xee5;

		// 连接服务器
		public static final int LOGIN_SUCCESS = BASE_MSG + 0xe74;
		public static final int LOGIN_FAILED = BASE_MSG + 0xe75;
		public static final int RECONNECTION_SERVER = BASE_MSG + 0xe76;
		public static final int RECONNECTION_SUCCESS = BASE_MSG + 0xe77;
		public static final int CONNECTION_CLOSED_ONERROR = BASE_MSG + 0xe78;

		public static final int CREATE_CHAT = BASE_MSG + 0xe89;

	}

	// 播放消息
	interface AudioMsg {

		/**
		 * Covers 0x662 to 0x66b (1634 to 1643) with no gaps, but several codes are declared out of
		 * order. AudioPlayCompletedForCompletionListener is 0x66b, AudioLoadEnd is 0x66a and
		 * AudioClick is 0x669.
		 */
		public static final int AudioLoadFinished = BASE_MSG + 0x662;
		public static final int AudioPlayKeeper = BASE_MSG + 0x663;
		public static final int AudioStop = BASE_MSG + 0x664;
		public static final int AudioPlayCompleted = BASE_MSG + 0x665;
		public static final int AudioPlayCompletedForCompletionListener = BASE_MSG + 0x66b;
		public static final int AudioLoadFailure = BASE_MSG + 0x666;
		public static final int AudioLoading = BASE_MSG + 0x667;
		public static final int AudioPlaying = BASE_MSG + 0x668;
		/** 下载成功播放 */
		public static final int AudioLoadEnd = BASE_MSG + 0x66a;
		/** 再次点击播放 */
		public static final int AudioClick = BASE_MSG + 0x669;
	}
}
