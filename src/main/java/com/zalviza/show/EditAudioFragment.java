/*
 * Fragment for editing an audio show entry: it records audio through AudioRecordDialog, plays it
 * back with a MediaPlayer whose position drives a SeekBar, and shows attached pictures in a grid
 * and a banner. Data work is asynchronous. initData, loadEditorData and uploadAudio each post a
 * request map with a DataType code and a callback handler to the application handler, and
 * SearchFinished replies reach processLoad, which branches on msg.arg1 using the same codes. A
 * Timer started in onCreate posts a tick every 100 ms so the handler can move the SeekBar.
 * editInfo is the shared draft that recording, picture add/remove and the host's commit and
 * getEditResult calls all read or change.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑宝宝秀的片段
 */
public class EditAudioFragment extends BaseFragment implements ShowEditorActivity.CommitAble {

    /**
     * 录制类型
     */
    public interface RecordType {

        /**
         * Full layout: the banner, the picture grid and the add-picture controls stay visible.
         */
        public final int Show = 0;

        /**
         * Compact layout: onCreateView hides fl_show and the picture area and shows the simple
         * audio row, and processLoad then toggles tv_delete to show whether audio is loaded.
         */
        public final int Simple = 1;
    }

    private static String TAG = "EditAudioFragment";

    /**
     * Message code for timer ticks. It shares one switch with the MessageConstant codes, so it
     * must differ from each of them.
     */
    private static final int seekbar = 999;

    private Context mContext;
    private ImagesNotifyer imagesnotifyer;
    private Handler handler;
    /**
     * Hash-code string that tags every request map ("key@type") and is sent with RequireCancel and
     * freeAgent to drop this fragment's requests.
     */
    private String key;

    private MbListAdapter mAdapter;

    /**
     * Host handler handed to AudioRecordDialog when the dialog is built; it is null if setInvoker
     * was never called.
     */
    private Handler invoker;

    /**
     * Draft being edited. The 1015 reply replaces this reference with the object it returns.
     */
    private EditInfo editInfo;

    /**
     * Read from the "IsDraft" argument; onViewCreated uses it to choose between loading the saved
     * draft and opening the recorder at once.
     */
    private boolean isDraft;

    private MbBannerBar bb_bg;

    private TextView tv_delete;

    private TextView tv_re_audio;
    private TextView tv_play;
    private TextView tv_add_pic;

    private SeekBar sb_seekbar;

    private MbGridView gv_list;

    private MbAudioPlayer ap_simple;

    private MbImageView iv_add;
    private LinearLayout lay_simple_audio;
    private LinearLayout lay_add;

    /**
     * Built lazily by showRecordDialog and set back to null on cancel or after a recording is
     * stored, so the next call builds a fresh dialog.
     */
    private AudioRecordDialog recordDialog;
    /**
     * Built in processLoad when audio is loaded; released and nulled on delete, on a new recording
     * and in onDestroy.
     */
    MediaPlayer player;

    private ProgressDialog pDialog;

    /**
     * Read in onCreateView to pick the layout, so setRecordType has to be called before the view
     * is created.
     */
    private int recordType = RecordType.Show;

    protected MbBannerBar.BannerBarCallback callback = new MbBannerBar.BannerBarCallback() {

        @Override
        public void onSelected(MbBannerBar bar, View view, int position) {

        }

        @Override
        public void onClick(final MbBannerBar bar, View view, final int index) {
            // Passes the banner's whole image list plus the tapped index, so the viewer opens on
            // that picture and can page through the rest.
            Intent intent = new Intent(mContext, ShowBigImageActivity.class);
            intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) bb_bg
                    .getImageList());
            intent.putExtra("cur_pos", index);
            startActivity(intent);
        }

        @Override
        public int getFlipTime(MbBannerBar bar, int index) {
            // Returns 5 for every index.
            return 5;
        }

        @Override
        public void onFlipEnd(MbBannerBar bar) {

        }
    };

    private Timer progresTimer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message; the SeekBar is then changed on
     * the handler's thread.
     */
    private TimerTask timertask = new TimerTask() {
        @Override
        public void run() {
            HardWare.sendMessage(handler, seekbar);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onAttach -- ");
        }
        super.onAttach(activity);
        mContext = activity;
        // Keeps a draft that setEditInfo supplied before attach instead of overwriting it.
        if (editInfo == null) {
            editInfo = new EditInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate -- ");
        }
        super.onCreate(savedInstanceState);
        key = hashCode() + "";

        imagesnotifyer = new ImagesNotifyer();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the waiting dialog sends RequireCancel with this fragment's key to drop its
        // pending requests.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // 释放请求
                HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel,
                        key);
            }
        });
        // getArguments() must not be null here; if the "IsDraft" entry is missing, getBoolean
        // returns false and the recorder opens.
        isDraft = this.getArguments().getBoolean("IsDraft");
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception thrown while handling a message is caught and printed, so one bad
                // message does not crash the fragment.
                try {
                    switch (msg.what) {
                        case MessageConstant.SearchFinished:
                            // 数据加载完成
                            processLoad(msg);
                            break;
                        case MessageConstant.ImageChanged: {
                            // For ImageChanged, msg.obj is expected to be a String, which is
                            // passed to the notifier to refresh matching views.
                            imagesnotifyer.UpdateView((String) msg.obj);
                            break;
                        }
                        case MessageConstant.SHOW_DIALOG: {
                            if (pDialog != null) {
                                pDialog.show();
                            }
                            break;
                        }
                        case MessageConstant.CLOSE_DIALOG: {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            break;
                        }
                        // Sets the progress to the player's position in milliseconds, which
                        // matches the maximum set to getDuration in onPrepared. Player errors are
                        // only logged, and only in debug builds.
                        case seekbar: {
                            try {
                                if (null != player && null != sb_seekbar) {
                                    sb_seekbar.setProgress(player.getCurrentPosition());
                                }
                            } catch (Exception ex) {
                                if (MbConstant.DEBUG) {
                                    Log.d(TAG, "exception : " + ex.toString());
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

        };
        HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

        if (progresTimer != null) {
            progresTimer = null;
        }
        // Delay 0 and period 100 ms give about ten ticks a second from creation until onDestroy
        // cancels the timer. Ticks still arrive when nothing plays, and the null checks in the
        // handler skip them.
        progresTimer = new java.util.Timer();
        progresTimer.schedule(timertask, 0, 100);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        // Returning null gives the fragment no view, so none of the listeners below get attached.
        if (container == null) {
            return null;
        }
        root = inflater.inflate(R.layout.edit_show_audio, container, false);

        bb_bg = (MbBannerBar) root.findViewById(R.id.bb_pic);
        bb_bg.init(true, true, false, true, true);
        bb_bg.setCallback(callback);
        // Kept hidden until setFlipperImage fills it and makes it visible.
        bb_bg.setVisibility(View.GONE);
        tv_re_audio = (TextView) root.findViewById(R.id.tv_re_audio);
        tv_play = (TextView) root.findViewById(R.id.iv_play_audio);
        tv_add_pic = (TextView) root.findViewById(R.id.tv_add_pic);
        sb_seekbar = (SeekBar) root.findViewById(R.id.sb_seekbar);
        lay_simple_audio = (LinearLayout) root.findViewById(R.id.ll_audio_recoder);
        ap_simple = (MbAudioPlayer) root.findViewById(R.id.ap_player);
        tv_delete = (TextView) root.findViewById(R.id.tv_delete);
        lay_add = (LinearLayout) root.findViewById(R.id.lay_add_pic);
        gv_list = (MbGridView) lay_add.findViewById(R.id.gv_hlist);
        iv_add = (MbImageView) lay_add.findViewById(R.id.iv_add);
        // Hidden until a 1015 reply reports fewer than four pictures.
        iv_add.setVisibility(View.GONE);

        if (recordType == RecordType.Simple) {
            FrameLayout fl_show = (FrameLayout) root.findViewById(R.id.fl_show);
            fl_show.setVisibility(View.GONE);
            lay_add.setVisibility(View.GONE);
            lay_simple_audio.setVisibility(View.VISIBLE);
        }
        setListener();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A draft sends an 998 "init" request to load its audio. A new entry opens the recorder in
        // mode 2, while the re-record paths use mode 1.
        if (isDraft) {
            initData("init");
        } else {
            showRecordDialog(2);
        }

    }

    private void setListener() {
        // tv_delete being visible means audio is loaded (processLoad shows it in the Simple
        // layout), so a tap toggles playback. Otherwise a tap pauses any playback and opens the
        // recorder.
        ap_simple.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (tv_delete.getVisibility() == View.VISIBLE) {
                        try {
                            // tv_play's selected state marks playback in progress; playAudio sets
                            // it and stopAudio clears it.
                            if (tv_play.isSelected()) {
                                stopAudio();
                            } else {
                                playAudio();
                            }
                        } catch (Exception e) {
                            tv_play.setSelected(false);
                            e.printStackTrace();
                        }
                    } else {
                        stopAudio();
                        showRecordDialog(1);
                    }
                } catch (Exception e) {
                    tv_play.setSelected(false);
                    e.printStackTrace();
                }

            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Pauses first, so the play button is deselected before the player is released.
                stopAudio();
                // The player is released and cleared together with the recorded audio.
                if (null != player) {
                    player.release();
                    player = null;
                }
                if (null != editInfo) {
                    editInfo.setAudio(null);
                }
                // With the button hidden, the next tap on ap_simple opens the recorder instead of
                // playing.
                tv_delete.setVisibility(View.INVISIBLE);
            }
        });
        tv_re_audio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                stopAudio();
                showRecordDialog(1);
            }
        });
        tv_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (tv_play.isSelected()) {
                        stopAudio();
                    } else {
                        playAudio();
                    }
                } catch (Exception e) {
                    tv_play.setSelected(false);
                    e.printStackTrace();
                }
            }
        });
        tv_add_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Pauses playback before the host activity's image picker opens. mContext must be
                // a BaseActivity, or the cast throws.
                stopAudio();
                ((BaseActivity) mContext).showImageSelection(mContext);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                stopAudio();
                ((BaseActivity) mContext).showImageSelection(mContext);
            }
        });
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Grid positions match banner positions because processLoad fills both from the
                // same editInfo.getImgs() list in the same order.
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) bb_bg
                        .getImageList());
                intent.putExtra("cur_pos", arg2);
                startActivity(intent);
            }
        });
        gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final AlertDialog dialog = builder.create();
                View.OnClickListener delete = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Removes by index from the draft's list, then asks for a 1015 reload so
                        // the grid, the banner and the add tile are rebuilt from the shorter list.
                        editInfo.getImgs().remove(arg2);
                        loadEditorData(editInfo);
                        dialog.dismiss();
                    }
                };
                HardWare.showDialog(dialog, null,
                        HardWare.getString(mContext, R.string.delete_alert),
                        HardWare.getString(mContext, R.string.cancel),
                        HardWare.getString(mContext, R.string.delete), null, delete);
                // Returning true consumes the long press so the normal item click does not fire.
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }
        super.onResume();
        // Requests a 1015 reload on every resume; pictures added through addPic only appear after
        // such a reload.
        loadEditorData(editInfo);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses rather than stops, so playback can resume from the same position.
        stopAudio();
    }

    @Override
    public void onDestroy() {
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onDestroy --");
        }
        super.onDestroy();
        // Cancels any request still tagged with this key and frees its agent, so late replies are
        // not handled after destroy.
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
        DataProvider.getInstance(mContext).freeAgent(key);
        if (imagesnotifyer != null) {
            imagesnotifyer.Clear();
        }
        pDialog = null;
        // Cancelling stops the 100 ms ticks; cancel errors are ignored and the field is cleared
        // anyway.
        if (progresTimer != null) {
            try {
                progresTimer.cancel();
            } catch (Exception ex) {

            }
            progresTimer = null;
        }
        // Pauses before releasing so tv_play is deselected; the null check keeps a second destroy
        // path from touching a released player.
        if (null != player) {
            stopAudio();
            player.release();
            player = null;
        }
    }

    /**
     * Replaces the draft. Any recorder dialog still showing is dismissed, because its result would
     * go into the replaced draft.
     */
    public void setEditInfo(final EditInfo edit) {
        this.editInfo = edit;
        if (null != recordDialog && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    /**
     * Replaces both handler and invoker. If called after onCreate, later requests and timer ticks
     * go to the host's handler and no longer reach processLoad. If called before onCreate,
     * onCreate overwrites handler again and only invoker keeps the link.
     */
    public void setInvoker(final Handler link) {
        this.handler = link;
        this.invoker = link;
    }

    public void addPic(PictureInfo img) {
        if (null == editInfo) {
            editInfo = new EditInfo();
        }
        // When the draft has no list yet, a new one is made and stored through setImgs at the end,
        // even if img is null.
        List<PictureInfo> pics = editInfo.getImgs();
        if (null == pics) {
            pics = new ArrayList<PictureInfo>();

        }
        if (null != img) {
            // 不删除原有文件，而是将其移动到新路径
            String srcPath = img.getImageFilePath();
            // Destination is the diary directory plus a timestamp and ".jpg"; the picture's local
            // path is then pointed at the moved file.
            String destPath = FileManager.getDiaryaudiodirex() + VeDate.getCurTimeyyyyMMddHHmmss()
                    + ".jpg";
            FileManager.moveFile(srcPath, destPath);
            img.setLocalImagePath(destPath, 23, false);
            pics.add(img);
        }
        editInfo.setImgs(pics);
    }

    /**
     * Has to run before onCreateView, where recordType picks the layout.
     */
    public void setRecordType(final int type) {
        recordType = type;
    }

    /**
     * 初始化Flipper的背景..
     */
    private void setFlipperImage(boolean showDefaultImage, List<ImageAble> pics) {

        // Show album image at imageFlipper.
        int[] scales = ImagesManager.getScale(9);
        // Falls back to a square scale of 0.7 of the screen when either stored dimension is zero;
        // only scales[1], the height, is used below.
        if (scales[0] == 0 || scales[1] == 0) {
            scales = HardWare.getSquareScale(mContext, 0.7);
        }
        // Clears the banner before the new list is set, so removed pictures do not stay in it.
        bb_bg.clear();
        bb_bg.setFlipperHeight(scales[1]);
        bb_bg.setImageList(pics);
        bb_bg.loadBannerWithDefaultResId(R.drawable.img_morentupian);
        bb_bg.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses an existing dialog, so mode only takes effect when a new dialog is built. A call made
     * while a dialog exists shows the old one with its old mode.
     */
    private void showRecordDialog(final int mode) {
        if (null == recordDialog) {
            recordDialog = new AudioRecordDialog(mContext, R.style.Dialog_Fullscreen,
                    invoker, mode);
            recordDialog.setOnCancelListener(new AudioRecordDialog.OnCancelListener() {

                @Override
                public void OnCancelListener() {
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "recordDialog is cancel!!!");
                    }
                    recordDialog = null;
                }
            });
            recordDialog.setRecordListener(new AudioRecordDialog.OnRecordFinished() {

                @Override
                public void onRecordFinished(final File parm) {
                    if (parm.getAbsoluteFile().equals("")) {
                        finish();
                    } else {
                        if (null == editInfo) {
                            editInfo = new EditInfo();
                        }
                        try {
                            // Copies the temporary recording into the edit-audio directory under a
                            // timestamp ".aac" name, deletes the temp file and points the draft's
                            // audio at the copy.
                            String extName = VeDate.getCurTimeyyyyMMddHHmmss() + ".aac";
                            String resultPath = FileManager.getEditaudiodirex() + extName;
                            FileManager.copyFile(FileManager.getEditaudiodirex(), extName,
                                    new FileInputStream(parm));
                            parm.delete();
                            MbMediaInfo audio = new MbMediaInfo();

                            audio.setFilePath(resultPath);
                            audio.setName(extName);
                            editInfo.setAudio(audio);
                            // Clearing the dialog here means the next recording gets a fresh
                            // dialog built with the mode passed at that time.
                            recordDialog = null;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        showWaitingView(mContext);
                        // The old player is released and nulled so that processLoad builds a new
                        // one for the new file instead of reusing a player that already has a data
                        // source.
                        if (null != player) {
                            player.release();
                            tv_play.setSelected(false);
                            player = null;
                        }
                        initData("init");
                    }

                }
            });
        }
        // Shows the dialog only when it is not already on screen, so repeated taps do not call
        // show() twice.
        if (null != recordDialog && !recordDialog.isShowing()) {
            recordDialog.show();
        }
    }

    private void playAudio() {
        try {
            // Starts only a player that is not already playing; if there is no player, it does
            // nothing.
            if (player != null && !player.isPlaying()) {
                player.start();
                tv_play.setSelected(true);
            }
        } catch (Exception ex) {
            tv_play.setSelected(false);
            ex.printStackTrace();
        }
    }

    private void stopAudio() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
                tv_play.setSelected(false);
            }
            // Clears the selection even when nothing was playing, so the button returns to the
            // "play" state in every case.
            tv_play.setSelected(false);
        } catch (Exception ex) {
            tv_play.setSelected(false);

            ex.printStackTrace();
        }
    }

    @Override
    public void commit(Map<String, Object> params) {
        // Each value is cast to String; a missing key yields null and a value of another type
        // throws ClassCastException.
        String from = (String) params.get("Intro");
        String year = (String) params.get("Birthday");
        String said = (String) params.get("Said");
        String phone = (String) params.get("Phone");

        // Sets type 3 on the draft before the upload request is sent; the result comes back
        // through processLoad as 1018.
        this.editInfo.setType(3);
        uploadAudio(this.editInfo, from, year, said, phone);
    }

    /**
     * 初始化草稿数据..
     */
    private void initData(final String arg) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "startTest");
        }
        // The map carries the request key, the reply handler, DataType 998 and arg as a string;
        // the reply reaches processLoad with arg1 998.
        MbMapCache map = new MbMapCache();
        map.put("MapKey", key + "@" + 998);
        map.put("Callback", this.handler);
        map.put("DataType", 998);
        map.put("arg", arg + "");
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
    }

    private void loadEditorData(EditInfo edit) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "loadEditorData");
        }
        MbMapCache map = new MbMapCache();
        // Sends the draft itself as "EditPicInfo"; the 1015 reply's obj then replaces editInfo in
        // processLoad.
        map.put("MapKey", key + "@" + 1015);
        map.put("Callback", this.handler);
        map.put("DataType", 1015);
        map.put("EditPicInfo", edit);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
    }

    private void uploadAudio(EditInfo edit, String from, String year, String said, String phone) {
        if (MbConstant.DEBUG) {
            Log.d(TAG, "UploadAudio");
        }

        MbMapCache map = new MbMapCache();
        // All four text fields go into the request map next to the draft, even when they are null.
        map.put("MapKey", key + "@" + 1018);
        map.put("Callback", this.handler);
        map.put("DataType", 1018);
        map.put("EditInfo", edit);
        map.put("Intro", from);
        map.put("Birthday", year);
        map.put("Said", said);
        map.put("Phone", phone);

        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
    }

    /**
     * 处理加载数据..
     */
    private void processLoad(Message msg) {
        // The 998 branch sets up playback of editInfo's audio. With no audio, it only hides the
        // delete button in the Simple layout.
        if (msg.arg1 == 998) {
            MbMediaInfo audio = editInfo.getAudio();
            if (null == audio) {
                if (recordType == RecordType.Simple) {
                    tv_delete.setVisibility(View.INVISIBLE);
                }
                return;
            }
            if (null == player) {
                player = new MediaPlayer();
            }

            try {

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        // The SeekBar maximum is the duration in milliseconds, the same unit the
                        // timer ticks use for setProgress.
                        sb_seekbar.setMax(player.getDuration());

                    }
                });

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // start() after completion plays again from the beginning, so the audio
                        // loops until paused.
                        playAudio();
                    }
                });
                player.setDataSource(audio.getFilePath());
                // prepare() blocks the handler's thread until the local file is ready; then
                // playback starts at once.
                player.prepare();

                playAudio();
                if (recordType == RecordType.Simple) {
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.v("Exceptio in MediaPlayer.prepare()", e.toString());
            }
        } else if (msg.arg1 == 1015) {
            // The reply object replaces the draft, and a null reply leaves editInfo null.
            editInfo = (EditInfo) msg.obj;
            if (null != editInfo) {
                List<PictureInfo> pics = editInfo.getImgs();
                if (null != pics) {
                    // Four or more pictures hide the add tile: three show it and four hide it.
                    if (pics.size() >= 4) {
                        iv_add.setVisibility(View.GONE);
                    } else {
                        iv_add.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built once and reused; later replies only swap its data.
                    if (mAdapter == null) {
                        mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler,
                                imagesnotifyer, 10, true, mContext);
                    }
                    gv_list.setAdapter(mAdapter);
                    mAdapter.setData(pics);
                    mAdapter.notifyDataSetChanged();

                    // Copies the pictures into an ImageAble list, keeping their order, for the
                    // banner.
                    List<ImageAble> list = new ArrayList<ImageAble>();
                    for (int index = 0; index < pics.size(); index++) {
                        list.add(pics.get(index));
                    }
                    setFlipperImage(false, list);
                    // The large add-picture button shows only when the list is empty; after that
                    // the grid's add tile is used.
                    if (pics.size() > 0) {
                        tv_add_pic.setVisibility(View.GONE);
                    } else {
                        tv_add_pic.setVisibility(View.VISIBLE);
                    }
                    if (recordType == RecordType.Simple) {
                        tv_delete.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (recordType == RecordType.Simple) {
                    tv_delete.setVisibility(View.INVISIBLE);
                }
            }

        } else if (msg.arg1 == 1018) {
            // A null reply is reported as a network error. An errno of "0" counts as success; any
            // other errno shows the reply's message and stays on screen so the user can retry.
            BaseInfo ret = (BaseInfo) msg.obj;
            if (ret == null) {
                HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
                return;
            }
            if (ret.getErrno().equals("0")) {
                // 发表成功
                HardWare.ToastShort(mContext, ret);
                // On success the saved draft is deleted, and the host activity finishes with
                // RESULT_OK.
                DataProvider.getInstance(mContext).deleteShowEdit(this.editInfo);
                Activity act = ((Activity) mContext);
                act.setResult(Activity.RESULT_OK, new Intent());
                act.finish();
            }
            else {
                // 发表失败..
                HardWare.ToastShort(mContext, ret);
            }
        }
    }

    @Override
    public EditInfo getEditResult() {
        // Changes the shared draft in place and returns it, so later edits stay visible through
        // the returned reference. It throws if a null 1015 reply left editInfo null.
        this.editInfo.setContent("");
        this.editInfo.setType(3);
        return this.editInfo;
    }

}
