/*
 * Shows a picture banner, or downloads and then plays an audio clip or a video, inside one
 * inflated layout, chosen by the type passed to initPlayerData. A media download starts at once
 * only when HardWare.isWiFi is set; otherwise a toast appears and the play button starts the
 * download when clicked. The download listeners post messages to the Handler built in the
 * constructor. That Handler shows the spinner, starts playback and schedules a 100 ms Timer that
 * copies the playback position into the SeekBar. The fields type, isDownloaded, mAudioInfo and
 * videoDownloader are shared by initPlayerData, the play button, pausePlayer and release, so
 * initPlayerData must run before the other three.
 */
package com.zalviza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.audio.AudioInfo;
import com.zalviza.audio.VideoDownloadInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.download.DownloadListener;
import com.zalviza.listener.OnSeletedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MbShowPlayer extends FrameLayout{
	private final static String TAG = "MbShowPlayer";
	private Button btn_back;
	private Button btn_play;
	private MbImageView iv_waiting;
	private VideoView vv_video;
	private SeekBar sb_progress;
	private MbBannerBar bb_show;
	private Context mContext;
	private Timer processbartimer;
	private TimerTask timertask_video;
	private OnSeletedListener seletedCallback;	
	/**
	 * Set by initPlayerData; the play button and pausePlayer branch on it, and the default 0 means
	 * Picture.
	 */
	private int type = 0;
	/**
	 * Set to true only in the Finished branch of the handler; until then a play-button click
	 * starts a download instead of toggling playback.
	 */
	private boolean isDownloaded = false;
	private AudioInfo mAudioInfo;
	VideoDownloadInfo videoDownloader;
	List<ImageAble> pics;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the view;
	 * download callbacks reach the views only through it.
	 */
	private Handler handler;
	
	public interface MbMediaPlayerType {
		int Picture = 0;
		int Audio = 1;
		int Video = 2;
	}
	
	public boolean isDownloaded() {
		return isDownloaded;
	}
	
	// type : MbMediaPlayerType
	public void initView(int type) {
		// Only changes visibility: unlike initPlayerData it stores no type and starts nothing, and
		// Picture changes nothing.
		switch (type) {
		case MbMediaPlayerType.Audio:
			sb_progress.setVisibility(View.VISIBLE);
			break;
		case MbMediaPlayerType.Video:
			bb_show.setVisibility(View.GONE);
			vv_video.setVisibility(View.VISIBLE);
			sb_progress.setVisibility(View.VISIBLE);
		default :
		}
	}
	
	/**
	 * Pics and media are unchecked casts: Pics must be a List of ImageAble or null, and media an
	 * AudioInfo for Audio or a VideoDownloadInfo for Video. A null list leaves the banner
	 * untouched, and a null media object starts no download.
	 */
	public void initPlayerData(int type, Object Pics, Object media) {
		this.type = type;
		switch (type) {
		case MbMediaPlayerType.Picture:
			pics = (List<ImageAble>)Pics;
			if (null != pics){
				bb_show.init(true, true, false, true, false);
				bb_show.setCallback(callback);
				setFlipperImage(R.drawable.img_morentupian,pics);
			}
			break;
		case MbMediaPlayerType.Audio:
			sb_progress.setVisibility(View.VISIBLE);
			pics = (List<ImageAble>)Pics;
			mAudioInfo = (AudioInfo) media;
			if (null != pics){
				bb_show.init(true, true, false, true, false);
				bb_show.setCallback(callback);
				setFlipperImage(R.drawable.img_morentupian, pics);
			}
			
			if (null != mAudioInfo) {
				// The audio object gets the context and this handler before the listener is set
				// and the download starts.
				mAudioInfo.setInvoker(mContext, handler);
				mAudioInfo.setDownloadListener(new AudioDownloadListener());
					
				if (HardWare.isWiFi) {
					mAudioInfo.startDownload();
					// SHOW_DIALOG with arg1 1002 is the one combination the handler turns into the
					// spinning waiting image.
					HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG, 1002, -1);
				} else {
					HardWare.ToastLong(mContext, R.string.open_wifi_alert);
					// Without Wi-Fi the button stays visible with isDownloaded still false, so a
					// click starts the download.
					btn_play.setVisibility(View.VISIBLE);
				}
			}
			break;
		case MbMediaPlayerType.Video:
			bb_show.setVisibility(View.GONE);
			vv_video.setVisibility(View.VISIBLE);
			sb_progress.setVisibility(View.VISIBLE);
			
			videoDownloader = (VideoDownloadInfo) media;
			if (null != videoDownloader) {
				videoDownloader.setDownloadListener(new VedioDownloadListener());
				if (HardWare.isWiFi) {
					videoDownloader.startDownload();
					HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG, 1002, -1);
				} else {
					HardWare.ToastLong(mContext, R.string.open_wifi_alert);
					btn_play.setVisibility(View.VISIBLE);
				}
			}
			break;
		default :
		}
	}
	
	public MbShowPlayer(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
        imagesnotifyer = new ImagesNotifyer();
		// Inflated with attachToRoot true, so the layout's views become children of this
		// FrameLayout, where findViews looks them up.
		View view = LayoutInflater.from(context).inflate(R.layout.mb_show_player, this, true);
		findViews(view);
		setOnListeners();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (MbConstant.DEBUG)
						Log.d(TAG, "handleMessage what : " + msg.what + " arg1 : " + msg.arg1);
					
					switch (msg.what) {
					// show the waiting animation
					case MessageConstant.SHOW_DIALOG:
						// Any other arg1 leaves the spinner hidden.
						if (1002 == msg.arg1) {
							iv_waiting.setVisibility(View.VISIBLE);
							try {
								// A failure while loading the animation is only logged, so the
								// waiting image still shows, without rotation.
								Animation round = AnimationUtils.loadAnimation(mContext, R.anim.round_progressbar);
								iv_waiting.startAnimation(round);
							} catch (Exception e) {
								if (MbConstant.DEBUG)
									Log.d(TAG, "unfixed excption : " + e.toString());
							}
						}
						break;
					
					// media downloaded: arg1 is 2 for video, 1 for audio
					case MessageConstant.DownloadMsg.Finished:
						// arg1 2 comes from VedioDownloadListener and 1 from
						// AudioDownloadListener; both then reach the shared button and flag
						// updates below.
						if (2 == msg.arg1) {
		                    if(videoDownloader != null) {
		                    	vv_video.setVideoPath(videoDownloader.getFilePath());
		                    	// Playback, the Timer and the SeekBar maximum wait for onPrepared,
		                    	// because the file's duration is only available once it is
		                    	// prepared.
		                    	vv_video.setOnPreparedListener( new MediaPlayer.OnPreparedListener() { 
		                        	@Override
		                        	public void onPrepared(MediaPlayer mediaPlayer) { 
		                        	    MediaController mc = new MediaController(mContext);          	    
		                        	    mc.setVisibility(View.GONE);
		                        		vv_video.setMediaController(mc);
		                        		vv_video.start();
		                        		if (MbConstant.DEBUG)
		                        			Log.d(TAG, "zalviza_atm:get media duration:" + vv_video.getDuration() + "/" + vv_video.getCurrentPosition());
		                        		// processBarTimer must run before schedule so
		                        		// timertask_video is a fresh TimerTask, since one
		                        		// TimerTask can be scheduled only once.
		                        		processbartimer = new Timer();
		                        		processBarTimer();
		                        		processbartimer.schedule(timertask_video, 0, 100);
		                        		// Both values are in milliseconds: a 90,000 ms clip gives
		                        		// a SeekBar range of 0 to 90000, matching
		                        		// getCurrentPosition.
		                        		sb_progress.setMax(vv_video.getDuration());
		                        	} 
		                        });
		                		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {	
		                			@Override
		                			public void onCompletion(MediaPlayer mp) {
		                				// isDownloaded stays true, so the next click calls start
		                				// and plays the video again.
		                				btn_play.setBackgroundResource(R.drawable.icon_bofang);
		                			}
		                		});
		                    }
			
						} else if (1 == msg.arg1 && null != mAudioInfo) {
							if (MbConstant.DEBUG)
								Log.d(TAG, "mAudioInfo.getDuration():" + mAudioInfo.getDuration());
							// Audio has no prepare callback here, so the Timer and the SeekBar
							// maximum are set right after starting.
							mAudioInfo.startByMPlayer(true);
							processbartimer = new Timer();
							processBarTimer();
							processbartimer.schedule(timertask_video, 0, 100);
							sb_progress.setMax(mAudioInfo.getDuration());
						}
						// Runs for either media kind, and also for a Finished message whose arg1
						// matches neither; the pause icon is shown and isDownloaded switches the
						// button to toggle mode.
						btn_play.setVisibility(View.VISIBLE);
						btn_play.setBackgroundResource(R.drawable.icon_zhanting);
						iv_waiting.setVisibility(View.GONE);
						isDownloaded = true;
						break;
					
					// an image has been loaded
					case MessageConstant.ImageChanged:
						// msg.obj must be a String; any other type throws ClassCastException,
						// which the outer catch absorbs.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					default:
						break;
					
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	

	/**
	 * Of its four callbacks, only DownLoadFinish acts: it posts Finished with arg1 2, then
	 * CLOSE_DIALOG with arg1 1003.
	 */
	class VedioDownloadListener implements DownloadListener {
		@Override
		public void DownLoadUpdate(String url) { }
		
		@Override
		public void DownLoadFinish(String url) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished, 2, 0);
			HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, 1003, -1);
			
			if (MbConstant.DEBUG)
				Log.d(TAG, "DownLoadFinish : " + url);
		}
		@Override
		public void FileSizeUpdate(String url) { }

		@Override
		public void DownLoadException(String url) { }
	}
	
	/**
	 * Logs each callback in debug builds; DownLoadFinish posts Finished with arg1 1, which selects
	 * the audio branch.
	 */
	class AudioDownloadListener implements DownloadListener { 

		@Override
		public void DownLoadUpdate(String url) {
			if (MbConstant.DEBUG)
				Log.d(TAG, "DownLoadUpdate : " + url);
				
		}
		
		@Override
		public void DownLoadFinish(String url) {
			if (MbConstant.DEBUG)
				Log.d(TAG, "DownLoadFinish : " + url);
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished, 1, 0);
			HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, 1003, -1);

		}
		@Override
		public void FileSizeUpdate(String url) { 
			if (MbConstant.DEBUG)
				Log.d(TAG, "FileSizeUpdate : " + url);
		}
		@Override
		public void DownLoadException(String url) {	
			if (MbConstant.DEBUG)
				Log.d(TAG, "DownLoadException : " + url);
		}
	}
	
	private void findViews(View view) {
		vv_video = (VideoView) view.findViewById(R.id.vv_video);
		HardWare.setViewLayoutParams(vv_video, 1.0, 0.7);
		bb_show = (MbBannerBar) view.findViewById(R.id.bannerbar);
		HardWare.setViewLayoutParams(bb_show, 1.0, 1.0);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		iv_waiting = (MbImageView) view.findViewById(R.id.iv_waitting);
		btn_play = (Button) view.findViewById(R.id.btn_play);
		sb_progress = (SeekBar) view.findViewById(R.id.sb_seekbar);
	}
	
	private void setOnListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	((Activity) mContext).finish();
            }
        });
		
		vv_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { }
		});
		
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Picture ignores clicks; Audio and Video either toggle pause and resume after the
		    	// download, or start the download before it.
		    	switch (type) {
			    case MbMediaPlayerType.Picture:
	
			    	break;
			    case MbMediaPlayerType.Audio:
			    	if (isDownloaded) {
						if (null != mAudioInfo) {
				    		if (mAudioInfo.isPlaying()) {
								mAudioInfo.pauseByMPlayer();
								btn_play.setBackgroundResource(R.drawable.icon_bofang);
								btn_play.setVisibility(View.VISIBLE);
				    		} else {
				    			mAudioInfo.resumeByMPlayer();
				    			btn_play.setBackgroundResource(R.drawable.icon_zhanting);
				    		}
						}
			    	} else {
			    		// Expects initPlayerData to have stored an audio object. The button stays
			    		// hidden until the Finished message shows it again.
			    		btn_play.setVisibility(View.GONE);
				    	mAudioInfo.startDownload();
						HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG, 1002, -1);
			    	}
		    		break;
			    case MbMediaPlayerType.Video:
			    	if (isDownloaded) {
			    		if (null != vv_video) {
				    		if (vv_video.isPlaying()) {
				    			vv_video.pause();
				    			btn_play.setBackgroundResource(R.drawable.icon_bofang);
				    			btn_play.setVisibility(View.VISIBLE);
				    		} else {
				    			vv_video.start();
				    			btn_play.setBackgroundResource(R.drawable.icon_zhanting);
				    		}
			    		}
			    	} else {
				    	btn_play.setVisibility(View.GONE);
				    	videoDownloader.startDownload();
						HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG, 1002, -1);
			    	}
			    	break;
			    }
			}
		});
		
		// All three callbacks are empty, so dragging only moves the bar; the next Timer tick
		// resets it to the playback position.
		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
	
			}
			
			//progressbar 改变
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
	
			}
		});
	}
	
	/**
	 * The listener is called from the banner callback's onSelected with the selected view and
	 * index.
	 */
	public void setOnPictureSelected(OnSeletedListener listener){
		seletedCallback = listener;
	}
      
    private void setFlipperImage(int DefaultImageRes, List<ImageAble> pics) 
    {
    	// Clearing first keeps images from an earlier call from staying in the banner.
    	bb_show.clear();
    	bb_show.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	bb_show.setImageList(pics);
    	bb_show.setFixBottomContentVisibility(GONE);
    	bb_show.loadBannerWithDefaultResId(DefaultImageRes);
    }
    
    /**
     * Pauses only what is playing; Picture does nothing. The icon is left unchanged.
     */
    public void pausePlayer() {
    	if (MbMediaPlayerType.Video == type) {
	    	if (null != vv_video && vv_video.isPlaying()) {
	    		vv_video.pause();
	    		btn_play.setVisibility(View.VISIBLE);
	    	}
    	} else if (MbMediaPlayerType.Audio == type) {
    		if (null != mAudioInfo && mAudioInfo.isPlaying()) {
    			mAudioInfo.pauseByMPlayer();
    			btn_play.setVisibility(View.VISIBLE);
    		}
    	}
    }
    
    /**
     * Nulls each part after releasing it, so a second call is a no-op. The progress Timer is
     * cancelled here.
     */
    public void release() {
    	if (null != processbartimer) {
    		processbartimer.cancel();
    		processbartimer = null;
    	}
    	// bb_show is set to null here, so initPlayerData or setFlipperImage after release would
    	// hit a null banner; release must be the last call.
    	if (null != bb_show) {
    		bb_show.clear();
    		bb_show.close();
    		bb_show = null;
    	}
    	if (null != mAudioInfo) {
    		mAudioInfo.Release();
    		mAudioInfo = null;
    	}
    	if (null != videoDownloader) {
    		videoDownloader.Release();
    		videoDownloader = null;
    	}
    }
    
	/**
	 * Only builds the task; the callers schedule it. It runs on the Timer's own thread, and the
	 * catch logs any exception so the thread that runs the Timer's tasks is not stopped by one.
	 */
	private void processBarTimer() {
        timertask_video = new TimerTask() {	
        	@Override
        	public void run() {
        		try {
	        		if (null != vv_video && vv_video.isPlaying())
	        			sb_progress.setProgress(vv_video.getCurrentPosition());
	        		if (null != mAudioInfo && mAudioInfo.isPlaying())
	        			sb_progress.setProgress(mAudioInfo.getCurPosition());
        		} catch (Exception e) {
        			if (MbConstant.DEBUG)
        				Log.d(TAG, "timertask : " + e.toString());
				}
        	}
        };
	}
	
	/**
	 * Click opens ShowBigImageActivity at the tapped position, every image gets the same flip
	 * time, and selection is forwarded to seletedCallback.
	 */
	protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {

		@Override
		public void onClick(MbBannerBar bannerBar, View v, int pos) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// The cast requires getImageList to return an ArrayList of Parcelable items, as
				// putParcelableArrayListExtra needs.
				intent.putParcelableArrayListExtra("images", (ArrayList) bb_show.getImageList());
				intent.putExtra("cur_pos", pos);
                mContext.startActivity(intent);

		}

		@Override
		public int getFlipTime(MbBannerBar bannerBar, int icur) {
			// Returns 5 for every image; MbBannerBar decides the unit.
			return 5;
		}

		@Override
		public void onSelected(MbBannerBar bannerBar, View v, int index) {
			if (null != seletedCallback)
				seletedCallback.seleted(v, index);
		}

		@Override
		public void onFlipEnd(MbBannerBar bannerBar) {
		}
		
	};
}
