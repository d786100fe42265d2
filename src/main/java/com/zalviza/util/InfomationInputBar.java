/*
 * Builds a chat input bar that lets the user type text with inline expression images, hold a strip
 * to record an AAC voice clip, or attach images, and reports each result as a message to a host
 * Handler set through addCallback. The constructor inflates the views, wires the listeners and
 * creates an internal Handler that recorder callbacks and timer ticks post to, so view updates run
 * on the constructing thread. Panels are switched by visibility, and most switches post
 * INFOMATIONBAR_SIZE_CHANGED so the host can relayout. The attachment list mediaList is shared by
 * setMediaListAndShow, the send button, the thumbnail grid and hideExtendView.
 */
package com.zalviza.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.audio.AACAudioRecorder;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.UserSheetInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class InfomationInputBar extends LinearLayout
{
	/**
	 * Log tag, used only when MbConstant.DEBUG is set.
	 */
	String TAG = "InfomationInputBar";
	private Context mContext;
	/**
	 * lL_send holds the text field and send button, lL_record is the hold-to-talk strip; exactly
	 * one of the two is shown at a time by the mode switches below.
	 */
	private LinearLayout lL_extend_view, lL_send, lL_record, lL_expression,
			lL_more_input;
	private IndicatorBar indicator;
	private ViewPager viewpager;
	private MbImageView img_keyboard, img_add_other, img_record;
	private EditText et_sendmessage;
	private LinearLayout lL_add_from_expression, lL_add_from_photo,
			lL_add_from_camera;
	private Button btn_send;
	private TextView tv_press_speak, tv_clock;
	private List<GridView> listgridviews;
	/**
	 * Last known line count of the text field; afterTextChanged compares against it so the host is
	 * told about a size change only when the number of lines actually changes.
	 */
	private int edittext_lines = 1;

	private LinearLayout lL_recode_timer;

	/**
	 * Message codes for the internal handler; recorder state callbacks are translated into these
	 * in InitRecorder, and RecordProgressReportTask sends UPDATE_TIME once a second.
	 */
	final int UPDATE_INITTIME = 1;
	final int UPDATE_TIME = 2;
	final int UPDATE_DATAREADY = 3;
	final int UPDATE_INTENSITY = 4;
	final int UPDATE_STOP = 5;
	final int UPDATE_ERROR = 10;
	final int UPDATE_MEDIA = 20;

	/**
	 * Recording limit in seconds; the countdown clock shows maxSeconds minus duration, and the
	 * recorder is prepared with this value plus 0.8.
	 */
	int maxSeconds = 60;
	AACAudioRecorder mRecorder;
	Timer mtimer;
	/**
	 * Replaced with a fresh timestamped name on every press of the record strip, together with
	 * mAudioInfo, before the recorder is prepared with that path.
	 */
	private String filename = "mb_r_" + System.currentTimeMillis() + ".aac";
	private AudioInfo mAudioInfo = new AudioInfo(filename, null);
	/**
	 * Whole seconds recorded so far; reset to 0 when recording starts and increased by each
	 * UPDATE_TIME tick.
	 */
	int duration;
	/**
	 * Guards ACTION_DOWN so a second press cannot start another recording; cleared by the handler
	 * on stop, error or data ready.
	 */
	boolean isRecording;
	private Handler handler;
	/**
	 * Toggle state for the more-options button: true means the next tap opens the panel, false
	 * means it closes it. The text field click and hideExtendView reset it to true.
	 */
	private boolean needshowmore = true;
	/**
	 * Host handler that receives every outgoing message (size changes, photo requests, recorded
	 * audio, typed input); it is unset until addCallback is called.
	 */
	private Handler targethandler;
	/**
	 * Lets the over-length toast appear once per overflow; it is re-armed when the text drops back
	 * to between 1 and 299 characters.
	 */
	private boolean needwarning = true;
	private MbGridView gv_list;
	private LinearLayout lay_add;
	private MbListAdapter mAdapter;
	private ImagesNotifyer imagesnotifyer;

	int mScreenWidth, mscreenHeight;
	private int expressionwidth, expressionheight;
	private TextWatcher watcher;
	/**
	 * Parallel to expressionImageNames: the drawable at index i is shown for the text name at
	 * index i, so both arrays must keep the same length and order.
	 */
	private static int[] expressionImages =
	{ R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003,
			R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012,
			R.drawable.f013, R.drawable.f014, R.drawable.f015,
			R.drawable.f016, R.drawable.f017, R.drawable.f018,
			R.drawable.f019, R.drawable.f020 };
	private static String[] expressionImageNames =
	{ "[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]", "[f006]",
			"[f007]", "[f008]", "[f009]", "[f010]", "[f011]", "[f012]",
			"[f013]", "[f014]", "[f015]", "[f016]", "[f017]", "[f018]",
			"[f019]", "[f020]" };
	/**
	 * Cells per expression page; showExpression uses it to split images into pages and to map a
	 * tapped cell back to an array index.
	 */
	private int expressionnumonepage = 21;

	/**
	 * Adapter for one expression page that resizes each cell image to a seventh of the screen
	 * width minus 14 pixels, e.g. 720 / 7 - 14 = 88 pixels square on a 720-pixel-wide screen.
	 */
	private class MySimpleAdapter extends SimpleAdapter
	{
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			image.getLayoutParams().width = mScreenWidth / 7 - 14;
			image.getLayoutParams().height = mScreenWidth / 7 - 14;
			return view;
		}
	}

	/**
	 * Hides the parts of the bar the caller disallows: the text field, the voice button, or the
	 * photo and camera entries; with sofware true it also raises the soft keyboard. Nothing is
	 * shown again by this method, so it only narrows what findViews made visible.
	 */
	public void initInputBar(boolean canText, boolean canAudio,
			boolean canImage, boolean sofware)
	{
		if (!canText)
		{
			et_sendmessage.setVisibility(View.GONE);
		}
		if (!canAudio)
		{
			img_record.setVisibility(View.GONE);
		}
		if (!canImage)
		{
			lL_add_from_camera.setVisibility(View.GONE);
			lL_add_from_photo.setVisibility(View.GONE);
		}
		if (sofware)
		{
			showSoftKeyboard();
		}
	}

	/**
	 * Focuses the text field, then toggles the soft keyboard from a one-shot Timer thread 100 ms
	 * later and tells the host the bar changed size; any exception from that delayed call is
	 * swallowed.
	 */
	public void showSoftKeyboard()
	{
		et_sendmessage.requestFocus();
		final InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
				} catch (Exception e)
				{

				}
			}
		}, 100);
	}

	/**
	 * The order matters: findViews must run before setOnListeners because the listeners are
	 * attached to those views. The no-argument Handler binds to the calling thread's Looper, so
	 * the bar should be built on the UI thread for the view updates in handleMessage to be
	 * allowed.
	 */
	public InfomationInputBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mScreenWidth = HardWare.getScreenWidth(context);

		mscreenHeight = HardWare.getScreenHeight(context);

		// the first expression image defines the size of all inserted expressions
		InputStream is = getResources().openRawResource(expressionImages[0]);
		// Only the size of this decoded bitmap is kept; every inserted expression span is bounded
		// to expressionwidth by expressionheight.
		Bitmap bitmap = BitmapFactory.decodeStream(is);

		expressionwidth = bitmap.getWidth();
		expressionheight = bitmap.getHeight();
		imagesnotifyer = new ImagesNotifyer();
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's views become children of this LinearLayout.
		View view = inflater.inflate(R.layout.inputinfomation, this, true);
		findViews(view);
		setOnListeners();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
					// Restarts the tick timer with a 900 ms first delay and 1000 ms period and
					// shows the full remaining time, e.g. 60 seconds at the start.
					case UPDATE_INITTIME:
						if (null != mtimer)
							mtimer.cancel();
						mtimer = new Timer();
						mtimer.schedule(new RecordProgressReportTask(), 900,
								1000);

						int lefttime = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(lefttime));
						break;
					case UPDATE_TIME:
						// Runs once per tick; after three ticks duration is 3 and the clock shows
						// the conversion of 57.
						duration++;
						lefttime = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(lefttime));
						break;
					case UPDATE_INTENSITY:
						break;
					case UPDATE_ERROR:
					// Error, stop and data-ready all reset the voice UI the same way; only
					// data-ready goes on to deliver the clip.
					case UPDATE_STOP:
					case UPDATE_DATAREADY:
						isRecording = false;
						tv_press_speak.setText("\u6309\u4f4f \u8bf4\u8bdd");
						if (null != mtimer)
							mtimer.cancel();

						lL_record.setEnabled(true);
						if (MbConstant.DEBUG)
							Log.e(TAG, "handleMessage  UPDATE_PLAYABLE");

						lL_recode_timer.setVisibility(View.GONE);

						// hasAudio needs duration above 0, so a press released before the first
						// tick at 900 ms yields no RECORD_DATA_READY even when a file was written.
						if (UPDATE_DATAREADY == msg.what && hasAudio())
						{
							if (MbConstant.DEBUG)
								Log.e(TAG, "handleMessage  UPDATE_DATAREADY  filename = "
										+ filename);
							HardWare.sendMessage(targethandler,
									MessageConstant.MbChat.RECORD_DATA_READY, mAudioInfo);
						}
						break;
					// arg1 selects the action: 998 installs a fresh adapter, and 1015 (posted by
					// setMediaListAndShow and the thumbnail delete dialog) rebinds the current
					// mediaList to the thumbnail grid.
					case MessageConstant.SearchFinished:
						if (998 == msg.arg1)
						{
							mAdapter = new MbListAdapter(
									LayoutInflater.from(mContext), handler,
									imagesnotifyer, MbViewHolder.HolderType.CommonImage, true, mContext);
							gv_list.setAdapter(mAdapter);
							UserSheetInfo info = new UserSheetInfo();
							List<UserSheetInfo> list = new ArrayList<UserSheetInfo>();
						} else if (1015 == msg.arg1 && mediaList != null)
						{
							if (MbConstant.DEBUG)
								Log.d(TAG, "imgs : " + mediaList);
							if (MbConstant.DEBUG && mediaList != null)
							{
								for (int i = 0; i < mediaList.size(); i++)
								{
									ImageAble pic = mediaList.get(i);
									Log.d(TAG,
											"imgs url : "
													+ pic.getImageFilePath());
								}
							}

							// The adapter is created lazily and reused, and setData plus
							// notifyDataSetChanged redraws the grid from the current list.
							if (mAdapter == null)
								mAdapter = new MbListAdapter(
										LayoutInflater.from(mContext), handler,
										imagesnotifyer, MbViewHolder.HolderType.CommonImage, true, mContext);
							gv_list.setAdapter(mAdapter);
							mAdapter.setData(mediaList);
							mAdapter.notifyDataSetChanged();
						}
						break;
					case MessageConstant.ImageChanged:
						// Forwards a changed image key to the notifier that the thumbnail adapter
						// was built with.
						imagesnotifyer.UpdateView((String) (msg.obj));
						break;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Stores the single host handler; a later call replaces the earlier one.
	 */
	public void addCallback(Handler handler)
	{
		targethandler = handler;
	}

	private void findViews(View view)
	{
		this.img_keyboard = (MbImageView) view.findViewById(R.id.img_keyboard);
		this.img_add_other = (MbImageView) view
				.findViewById(R.id.img_add_other);
		this.lL_send = (LinearLayout) view.findViewById(R.id.lL_send);
		this.lL_extend_view = (LinearLayout) view
				.findViewById(R.id.lL_extend_view);
		this.et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
		// Gives the text field focus as soon as it is found, so typing goes there by default.
		this.et_sendmessage.requestFocus();
		this.btn_send = (Button) view.findViewById(R.id.btn_send);
		this.img_record = (MbImageView) view.findViewById(R.id.img_record);
		this.lL_record = (LinearLayout) view.findViewById(R.id.lL_record);
		this.tv_press_speak = (TextView) view.findViewById(R.id.tv_press_speak);
		this.lL_recode_timer = (LinearLayout) view
				.findViewById(R.id.lL_recode_timer);

		this.tv_clock = (TextView) view.findViewById(R.id.tv_clock);
		this.lL_more_input = (LinearLayout) view
				.findViewById(R.id.lL_more_input);
		this.lL_add_from_expression = (LinearLayout) view
				.findViewById(R.id.lL_add_from_expression);
		this.lL_add_from_photo = (LinearLayout) view
				.findViewById(R.id.lL_add_from_photo);
		this.lL_add_from_camera = (LinearLayout) view
				.findViewById(R.id.lL_add_from_camera);
		this.lay_add = (LinearLayout) view.findViewById(R.id.lay_add);
		this.gv_list = (MbGridView) this.lay_add.findViewById(R.id.gv_hlist);
		this.lL_expression = (LinearLayout) view
				.findViewById(R.id.lL_expression);
		this.viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		this.indicator = (IndicatorBar) view.findViewById(R.id.indicator);

	}

	private void setOnListeners()
	{
		// Switches to voice mode: hides the voice button, text row and all extra panels, shows the
		// keyboard button and the record strip, closes the soft keyboard and notifies the host of
		// the size change.
		this.img_record.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				img_record.setVisibility(View.GONE);
				img_keyboard.setVisibility(View.VISIBLE);
				lL_send.setVisibility(View.GONE);
				lL_record.setVisibility(View.VISIBLE);

				lL_expression.setVisibility(View.GONE);
				lL_more_input.setVisibility(View.GONE);
				lay_add.setVisibility(View.GONE);

				final InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(img_record.getWindowToken(), 0);
				HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);

			}
		});
		// Switches back to text mode; the attachment strip reappears only when mediaList holds at
		// least one image.
		this.img_keyboard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				img_record.setVisibility(View.VISIBLE);
				img_keyboard.setVisibility(View.GONE);
				lL_send.setVisibility(View.VISIBLE);
				lL_record.setVisibility(View.GONE);

				lL_expression.setVisibility(View.GONE);
				lL_more_input.setVisibility(View.GONE);
				if (mediaList!=null&&mediaList.size()>0) {
					lay_add.setVisibility(View.VISIBLE);
				}
				et_sendmessage.requestFocus();
				final InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(img_keyboard.getWindowToken(), 0);
				HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
			}
		});

		this.img_add_other.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				et_sendmessage.requestFocus();
				// The first tap opens the more-options panel at 3/10 of the screen height (384 px
				// on a 1280 px screen) with the keyboard hidden; the second tap closes every
				// panel, leaves voice mode if active, and toggles the keyboard back 100 ms later.
				if (needshowmore)
				{
					needshowmore = false;
					imm.hideSoftInputFromWindow(img_add_other.getWindowToken(),
							0);

					lL_expression.setVisibility(View.GONE);
					lL_more_input.setVisibility(View.VISIBLE);
					if (mediaList!=null&&mediaList.size()>0) {
						lay_add.setVisibility(View.VISIBLE);
					}
					lL_more_input.getLayoutParams().height = mscreenHeight * 3 / 10;
					HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);

				} else
				{
					needshowmore = true;
					lL_expression.setVisibility(View.GONE);
					lL_more_input.setVisibility(View.GONE);
					lay_add.setVisibility(View.GONE);
					if (img_keyboard.getVisibility() == View.VISIBLE)
					{
						img_record.setVisibility(View.VISIBLE);
						img_keyboard.setVisibility(View.GONE);
						lL_send.setVisibility(View.VISIBLE);
						lL_record.setVisibility(View.GONE);
					}
					Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						public void run()
						{
							try
							{
								imm.toggleSoftInput(
										0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e)
							{

							}
						}
					}, 100);
				}
			}
		});
		// Opens the expression panel at 3/10 of the screen height, switching out of voice mode if
		// needed, then builds or reattaches the expression pages.
		this.lL_add_from_expression.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lL_more_input.setVisibility(View.GONE);
				if (mediaList!=null&&mediaList.size()>0) {
					lay_add.setVisibility(View.VISIBLE);
				}
				lL_expression.setVisibility(View.VISIBLE);
				lL_expression.getLayoutParams().height = mscreenHeight * 3 / 10;
				if (img_keyboard.getVisibility() == View.VISIBLE)
				{
					img_record.setVisibility(View.VISIBLE);
					img_keyboard.setVisibility(View.GONE);
					lL_send.setVisibility(View.VISIBLE);
					lL_record.setVisibility(View.GONE);
				}
				et_sendmessage.requestFocus();

				showExpression();
			}
		});
		this.lL_add_from_photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Photo and camera selection are left to the host; the bar only posts the request.
				HardWare.sendMessage(targethandler, MessageConstant.MbChat.SELECT_PHOTOS);
			}
		});
		this.lL_add_from_camera.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HardWare.sendMessage(targethandler, MessageConstant.MbChat.TAKE_PHOTO);

			}
		});
		// Returning true for every event keeps the whole press gesture on this strip, so ACTION_UP
		// reliably reaches the stop branch.
		this.lL_record.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				final int eventAction = event.getAction();
				switch (eventAction)
				{
				case MotionEvent.ACTION_DOWN:
					if (!isRecording)
					{
						// Asks the host to stop any audio playing, then prepares a new file name
						// and AudioInfo, which must be set before startRecording because
						// InitRecorder prepares the recorder with mAudioInfo's path.
						HardWare.sendMessage(targethandler, MessageConstant.AudioMsg.AudioStop);
						isRecording = true;
						tv_clock.setText(DataConverter
								.ConvertTime(maxSeconds));
						filename = "mb_r_" + System.currentTimeMillis()
								+ ".aac";
						mAudioInfo = new AudioInfo(filename, null);
						tv_press_speak.setText("\u677e\u5f00 \u7ed3\u675f");
						// If preparing or starting fails, stopRecording is called and the
						// full-screen timer overlay is not shown.
						if (startRecording())
						{
						} else
						{
							stopRecording();
							return true;
						}

						// The countdown overlay is sized to the full screen before being shown.
						lL_recode_timer.getLayoutParams().width = mScreenWidth;
						lL_recode_timer.getLayoutParams().height = mscreenHeight;
						lL_recode_timer.setVisibility(VISIBLE);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:

					// Cancelling the tick timer here stops duration from growing after release;
					// the rest of the UI reset happens when the recorder reports its new state
					// through the handler.
					try
					{
						if (null != mtimer)
							mtimer.cancel();
					} catch (Exception e)
					{

					}

					stopRecording();

					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		});
		isRecording = false;

		// Tapping the text field closes the expression and more panels and resets the more-button
		// toggle, so the next tap on it opens the panel again.
		this.et_sendmessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lL_expression.setVisibility(View.GONE);
				lL_more_input.setVisibility(View.GONE);
				needshowmore = true;
				et_sendmessage.requestFocus();

			}
		});
		// Caps the text at 300 characters and reports line count changes. str_text and count
		// capture the text and the number of inserted characters from the change callbacks so
		// afterTextChanged can undo just the last insertion.
		watcher = new TextWatcher()
		{
			CharSequence str_text = "";
			int start = 0;
			int end = 0;
			int count = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				str_text = s;

				this.count = count;
				if (MbConstant.DEBUG)
				{
					Log.e(TAG, "onTextChanged  count: " + count);
					Log.e(TAG, "onTextChanged  start: " + start);
					Log.e(TAG, "onTextChanged  before: " + before);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				str_text = s;

				if (MbConstant.DEBUG)
				{
					Log.e(TAG, "beforeTextChanged  count: " + count);
					Log.e(TAG, "beforeTextChanged  start: " + start);
					Log.e(TAG, "beforeTextChanged  after: " + after);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The selection end marks where the insertion ended; start - count is where it
				// began.
				start = et_sendmessage.getSelectionStart();
				end = et_sendmessage.getSelectionEnd();
				int maxlen = 300;
				// The watcher detaches itself while it edits the text, otherwise setText below
				// would re-enter afterTextChanged.
				et_sendmessage.removeTextChangedListener(watcher);
				try
				{
					// Example: with 298 characters, pasting 5 gives 303, count is 5, and the
					// pasted range start - 5 to end is deleted, restoring 298 characters with the
					// cursor placed at the start of that range but never past 300.
					if (str_text.length() >= maxlen + 1)
					{
						if (needwarning)
						{
							Toast.makeText(mContext, "\u6700\u591a\u53ef\u8f93\u5165" + maxlen + "\u5b57!",
									Toast.LENGTH_SHORT).show();
							needwarning = false;
						}
						((Editable) str_text).delete(start - count, end);
						int tempSelection = start - count;
						if (tempSelection > maxlen)
						{
							tempSelection = maxlen;
						}
						et_sendmessage.setText(str_text);
						et_sendmessage.setSelection(tempSelection);

					} else if (str_text.length() <= maxlen - 1
							&& str_text.length() > 0)
					{
						needwarning = true;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				et_sendmessage.addTextChangedListener(watcher);

				// A line count change alters the bar's height, so the host is notified only when
				// it differs from the previous value.
				int lines = et_sendmessage.getLineCount();
				if (edittext_lines != lines)
				{
					HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
				}
				edittext_lines = lines;
			}
		};
		this.et_sendmessage.addTextChangedListener(watcher);
		this.btn_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (MbConstant.DEBUG)
				{
					Log.e(TAG, "btn_send  onClick");
				}
				// 检测字符合法性
				String content = "";
				// Each character is copied or replaced by one space, so content has the same
				// length as the field text; for example, a field holding a, U+0001, b is sent as
				// "a b".
				CharSequence source = et_sendmessage.getText();

				for (int i = 0; i < source.length(); i++)
				{
					char c = source.charAt(i);
					if (
					(c == 0x0) ||
					(c == 0x9) ||
					(c == 0xA) ||
					(c == 0xD) ||
					((c >= 0x20) && (c <= 0xD7FF)) ||
					((c >= 0xE000) && (c <= 0xFFFD)) ||
					((c >= 0x10000) && (c <= 0x10FFFF)))
					{
						content += c;

					} else
					{
						content += " ";

					}
				}
				// Sending needs text or at least one attachment; a text of only spaces still
				// counts as content.
				if (content.length() <= 0
						&& (mediaList == null || mediaList.size() <= 0))
				{
					HardWare.ToastShort(mContext, R.string.please_input_content);
					return;
				} else
				{
					EditInfo editinfo = new EditInfo();
					
					if (content.length() > 0)
					{
						if (MbConstant.DEBUG)
						{
							Log.e(TAG, "btn_send  INPIUT_DATA_READY  content = "
									+ content);

						}
					
						editinfo.setContent(content);

						// The field is cleared only when text was sent; mediaList itself is left
						// as is here and is handed to EditInfo as the same list object.
						et_sendmessage.setText("");
					}
					if (mediaList != null)
					{
						if (mediaList.size() > 0)
						{
							editinfo.setImageAbleImgs(mediaList);
						}
					}
					if (MbConstant.DEBUG)
					{
						Log.e(TAG, "btn_send  INPUT_DATA_READY");
					}
					
					HardWare.sendMessage(targethandler, MessageConstant.MbChat.INPUT_DATA_READY, editinfo);
				}
			}
		});

		// Opens the full-size viewer on the tapped thumbnail; the raw cast requires mediaList to
		// be an ArrayList at runtime for the extras call.
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Intent intent = new Intent(mContext,
						ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images",
						(ArrayList) mediaList);
				intent.putExtra("cur_pos", arg2);
				mContext.startActivity(intent);
			}

		});
		// A long press asks for confirmation, then removes that image, rebinds the grid through
		// the internal handler with arg1 1015, and hides the strip once the list is empty.
		gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// The dialog is created before the listener so the delete action can dismiss it.
				final AlertDialog dialog = builder.create();
				OnClickListener delete = new OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						mediaList.remove(arg2);

						HardWare.sendMessage(handler, MessageConstant.SearchFinished, 1015, 0);
						if (mediaList.size() <= 0)
						{

							lay_add.setVisibility(View.GONE);
						}
						dialog.dismiss();
					}
				};
				HardWare.showDialog(
						dialog,
						null,
						HardWare.getString(mContext,
								R.string.delete_alert),
						HardWare.getString(mContext,
								R.string.cancel),
						HardWare.getString(mContext,
								R.string.delete), null, delete);
				
				// Returning true consumes the long press, so the normal item click does not run.
				return true;
			}
		});
	}

	/**
	 * Returns the current pixel height of the extend view, which is 0 before the first layout
	 * pass.
	 */
	public int getButtomLayoutHeight()
	{
		int h = lL_extend_view.getHeight();
		if (MbConstant.DEBUG)
			Log.e(TAG, "---getlayoutheight = " + h + "  line="
					+ et_sendmessage.getLineCount());
		return h;
	}

	/**
	 * Closes every extra panel and the soft keyboard and drops the attachments. clear() empties
	 * the list object itself, so any other holder of that same list, such as a caller of
	 * setMediaListAndShow or getMediaList, sees it empty too.
	 */
	public void hideExtendView()
	{
		lL_expression.setVisibility(View.GONE);
		lL_more_input.setVisibility(View.GONE);
		lay_add.setVisibility(View.GONE);
		needshowmore = true;
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		if (mediaList!=null)
		{
			mediaList.clear();
			mediaList=null;
		}
	}

	/**
	 * The first non-null call adopts the caller's list object as mediaList; later calls append
	 * into that same list, so the caller's list grows as well. A null argument changes nothing.
	 */
	public void setMediaListAndShow(List<ImageAble> imgs)
	{
		if (imgs != null)
		{
			if (mediaList==null)
			{
				mediaList = imgs;
			}else {
				for (int i = 0; i < imgs.size(); i++)
				{
					mediaList.add(imgs.get(i));
					if (MbConstant.DEBUG)
					{
						Log.d(TAG, "setMediaListAndShow2:"
								+ imgs.get(i).getFullImageUrl());
					}
				}
			}
			lay_add.setVisibility(View.VISIBLE);
		
			// The grid is refreshed through the internal handler instead of being set directly
			// here.
			HardWare.sendMessage(handler, MessageConstant.SearchFinished, 1015, 0);

		}
	}

	private List<ImageAble> mediaList;

	public List<ImageAble> getMediaList()
	{
		return mediaList;
	}

	/**
	 * Creates a new recorder for each recording, maps its numeric states to handler messages (2
	 * starts the clock, 1 stops, 6 delivers data, 3, 5 and 7 are errors) and prepares it on
	 * mAudioInfo's path with a 60.8 second limit. Returns false if prepare throws.
	 */
	boolean InitRecorder()
	{
		boolean reVal = false;
		mRecorder = new AACAudioRecorder();
		mRecorder
				.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener()
				{
					@Override
					public void onStateChange(AACAudioRecorder ar, int what)
					{
						if (MbConstant.DEBUG)
							Log.e(TAG, "OnRecorderStateChangeListener() what="
									+ what);
						switch (what)
						{
						case 2:
							HardWare.sendMessage(handler, UPDATE_INITTIME);
							break;
						case 1:
							try
							{
								if (null != mtimer)
									mtimer.cancel();
							} catch (Exception e)
							{

							}

							HardWare.sendMessage(handler, UPDATE_STOP);
							break;
						case 6:
							HardWare.sendMessage(handler, UPDATE_DATAREADY);
							break;
						case 3:
						case 5:
						case 7:
							HardWare.sendMessage(handler, UPDATE_ERROR);
							break;
						}
					}

					@Override
					public void onIntensityChange(AACAudioRecorder ar,
							int intensity)
					{

					}
				});

		try
		{

			// The extra 0.8 seconds on the limit gives the recorder headroom past the 60-second
			// countdown.
			mRecorder.prepare(mAudioInfo.getFilePath(), maxSeconds + .8);
			reVal = true;
		} catch (Exception e)
		{
			e.printStackTrace();
			reVal = false;
		}
		return reVal;
	}

	public boolean isPlaying()
	{
		return mAudioInfo.isPlaying();
	}

	public boolean hasAudio()
	{
		// Both checks must pass: at least one tick counted and a non-empty file on disk at the
		// current path.
		return duration > 0 && FileManager.getFileSize(getAudioFilePath()) > 0;
	}

	public int getDuration()
	{
		return duration;
	}

	public void stopPlay()
	{
		mAudioInfo.stopPlayByMPlayer();
	}

	/**
	 * duration is reset only after startRecoding succeeds; on any failure the method returns false
	 * and the caller stops the recorder.
	 */
	boolean startRecording()
	{
		boolean r = false;
		if (InitRecorder())
		{
			try
			{
				mRecorder.startRecoding();
				duration = 0;
				r = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return r;

	}

	public boolean isRecording()
	{
		return isRecording;
	}

	public String getAudioFilePath()
	{
		return mAudioInfo.getFilePath();
	}

	/**
	 * Does nothing if no recorder was ever created; the resulting UI reset comes from the state
	 * callback, not from this method.
	 */
	public void stopRecording()
	{

		if (null != mRecorder)
		{
			mRecorder.stopRecording();
		}

	}

	/**
	 * Runs on the Timer thread and only posts UPDATE_TIME, so the clock and duration are updated
	 * on the handler's thread.
	 */
	private class RecordProgressReportTask extends TimerTask
	{

		public void run()
		{
			HardWare.sendMessage(handler, UPDATE_TIME);
		}
	}

	/**
	 * Every layout size change is also reported to the host.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		HardWare.sendMessage(targethandler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
	}

	/**
	 * Builds the expression pages only on the first call, while listgridviews is still null; later
	 * calls reuse those grids but install a new PagerAdapter. With 21 images and 21 per page there
	 * is one page and the indicator is hidden; 22 images would give 22 / 21 + 1 = 2 pages.
	 */
	private void showExpression()
	{
		View view;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		boolean needaddview = false;

		if (null == listgridviews)
		{
			listgridviews = new ArrayList<GridView>();
			needaddview = true;
		}
		int expressionlength = expressionImages.length;
		int pagenum = 1;
		if (expressionlength > expressionnumonepage)
		{
			// 表情总数多于一页，计算页数
			pagenum = expressionlength / expressionnumonepage + 1;
		}
		if (pagenum > 1)
		{
			indicator.setSize(pagenum);
			indicator.updateViews(0);
			indicator.setVisibility(View.VISIBLE);
		} else
			indicator.setVisibility(View.GONE);
		for (int i = 0; i < pagenum; i++)
		{
			if (needaddview)
			{
				view = inflater.inflate(R.layout.infomationbar_expression_page, null);
				GridView gridview = (GridView) view
						.findViewById(R.id.expression_gridview);
				gridview.setPadding(5, 5, 5, 5);
				gridview.setHorizontalSpacing(15);
				gridview.setVerticalSpacing(15);
				listgridviews.add(gridview);

				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				Map<String, Object> listItem;
				// Page i covers indexes i * 21 up to but not including (i + 1) * 21, stopped at
				// the array length, so page 0 holds 0 to 20.
				for (int j = i
						* expressionnumonepage; j < expressionnumonepage * (i + 1)
						&& j < expressionlength; j++)
				{
					listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages[j]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new MySimpleAdapter(mContext,
						listItems, R.layout.chat_singleexpression,
						new String[]
						{ "image" },
						new int[]
						{ R.id.image });
				gridview.setAdapter(simpleAdapter);
				// Captured so the click listener can turn a cell position on this page back into
				// an array index.
				final int curpage = i;

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						// Example: cell 20 on page 0 gives index 20, and 20 % 20 is 0, so a delete
						// key is sent; cell 3 gives index 3, which appends the text "[f003]" drawn
						// as the f003 image.
						int index = arg2 + curpage * (expressionnumonepage);

						// the last cell of a page acts as a delete key
						if ((index) % (expressionnumonepage - 1) == 0
								&& index != 0)
						{
							// The delete is done by feeding a key-down event to the text field, so
							// it removes the character or span before the cursor like the keyboard
							// would.
							KeyEvent event = new KeyEvent(
									KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DEL);
							et_sendmessage.onKeyDown(KeyEvent.KEYCODE_DEL,
									event);
						} else
						{
							Drawable d = getResources().getDrawable(
									expressionImages[index]);
							d.setBounds(0, 0, expressionwidth, expressionheight);

							// The span covers the whole bracketed name, so the field text holds
							// the name while the image is shown in its place.
							SpannableString ss = new SpannableString(
									expressionImageNames[index]);
							ImageSpan span = new ImageSpan(d,
									ImageSpan.ALIGN_BOTTOM);
							ss.setSpan(span, 0,
									expressionImageNames[index].length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							et_sendmessage.append(ss);
						}
					}
				});
			}

		}

		PagerAdapter mPagerAdapter = new PagerAdapter()
		{
			@Override
			public boolean isViewFromObject(View arg0, Object arg1)
			{
				return arg0 == arg1;
			}

			@Override
			public int getCount()
			{
				return listgridviews.size();
			}

			// Removes the page's grid from the pager; the grid object stays in listgridviews for
			// reuse.
			@Override
			public void destroyItem(View container, int position, Object arg2)
			{
				((ViewPager) container).removeView(listgridviews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				// A view can have only one parent, so a grid still attached elsewhere, as after
				// showExpression runs again, is detached before being added to this pager.
				if (listgridviews.get(position).getParent() == null)
				{
					((ViewGroup) container).addView(
							listgridviews.get(position), 0);
				} else
				{
					((ViewGroup) listgridviews.get(position).getParent())
							.removeView(listgridviews.get(position));
					((ViewGroup) container).addView(listgridviews
							.get(position));
				}

				return listgridviews.get(position);
			}
		};
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Keeps the page indicator in step with the selected expression page.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			if (MbConstant.DEBUG)
			{
				Log.e(TAG, "\u9875\u9762page\uff1a" + arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int arg0)
		{
			indicator.updateViews(arg0);
		}

	}

}
