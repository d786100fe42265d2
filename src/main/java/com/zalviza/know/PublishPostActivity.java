/*
 * An Android screen where the user writes and submits a post: a title, a category picked from a
 * spinner, text and pictures from an embedded EditPictureFragment, and an optional recorded audio
 * clip. The category tree arrives as JSON in the launching intent. It is flattened into a list of
 * spinner labels and a parallel list of ids. The title bar's right button checks the input and
 * sends an MbMapCache request with data type 1063 to the application handler. mHandler, registered
 * with HardWare under this activity's hash code, receives the reply, drives the progress dialog
 * and forwards image updates.
 */
package com.zalviza.know;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.show.AudioRecordDialog;
import com.zalviza.show.EditPictureFragment;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布问题贴
 */
public class PublishPostActivity extends MbActivity {
    private final String TAG       = "PublishPostActivity";
    private Context      mContext  = this;
    private MbTitleBar   titleBar;
    private TextView     tv_delete;
    private Spinner      sp_choose;
    private EditText     et_title;
    private Handler      mHandler;
    private MbAudioPlayer ap_player;
    /**
     * Set from the fragment on each submit, with the current audio attached; the record callback
     * also creates it when it is still null.
     */
    EditInfo             editInfo;

    private EditPictureFragment fragment;

    /**
     * Id of the selected subcategory, written by the spinner listener from idList; it stays null
     * until the spinner reports a selection.
     */
    private String               id;

    private ProgressDialog       pDialog;

    private String mKey;

    /**
     * Parallel to the spinner's labels, so adapter position i maps to idList.get(i).
     */
    private List<String> idList;

    private AudioRecordDialog    recordDialog;
    /**
     * The recorded clip after it has been copied into the edit-audio directory; null means there
     * is no clip, so tapping the player opens the recorder instead of playing.
     */
    MbMediaInfo                  audio;

    private ImagesNotifyer imagesNotifyer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onCreate");
        }
        setContentView(R.layout.publishpost);
        // The same hashCode() value is the key for registering the handler below and for
        // unregistering it in onDestroy.
        mKey = String.valueOf(hashCode());
        imagesNotifyer = new ImagesNotifyer();
        // Parsed here but used only after the views exist, in showSpinnerContent near the end of
        // onCreate.
        CategorySheetInfo cate = getData();
        findViews();
        // Must follow findViews, because every listener is attached to a view found there.
        setListeners();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(HardWare.getString(mContext,
                R.string.please_waiting));
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the wait dialog with Back closes the whole screen; touches outside the dialog
        // do not cancel it.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // Created on the main thread without a looper argument, so messages are handled on the UI
        // thread; the try/catch keeps one malformed message from crashing the screen.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                    // show loading dialog
                    case MessageConstant.SHOW_DIALOG:
                        if (pDialog != null && !pDialog.isShowing()) {
                        	// Showing and hiding are both skipped when arg1 is 1045.
                        	if (1045 != msg.arg1)
                            pDialog.show();
                        }
                        break;

                    // hide loading dialog
                    case MessageConstant.CLOSE_DIALOG:
                        if (pDialog != null) {
                        	if (1045 != msg.arg1)
                            pDialog.dismiss();
                        }
                        break;

                    // network request finished
                    case MessageConstant.SearchFinished:
                        int DataType = msg.arg1;
                        if (MbConstant.DEBUG) {
                            Log.d(TAG, "DataType : " + DataType);
                        }
                        // Only replies tagged 1063, the data type commitPostPublish sends, are
                        // acted on; all other data types are ignored.
                        if (1063 == DataType) {

                            BaseInfo info = (BaseInfo) msg.obj;
                            String message = null;
                            // Errno "0" is success: toast the reply, record in MbConfigure that a
                            // post was published, and close the screen.
                            if (info != null && info.getErrno().equals("0")) {
                                HardWare.ToastShort(mContext, info);
                                MbConfigure.setHasPostPublish(mContext, true);
                                finish();
                            } else {
                            	// Errno "200" opens LoginActivity with Type 1 and leaves this
                            	// screen open with the user's input.
                            	if ("200".equals(info.getErrno())) {
									Intent intent = new Intent(mContext, LoginActivity.class);
									intent.putExtra("Type", 1);
									startActivity(intent);
            					} else {
											message = info.getMsg();
		                                if (!Validator.isEffective(message)) {
		                                    message = HardWare.getString(mContext, R.string.fail);
		                                }
		                                HardWare.ToastShort(mContext, info);
								}
                            }
                        }

                        break;
                    // image loaded
                    case MessageConstant.ImageChanged: {
                        String url = (String) msg.obj;
                        // For image loads, obj carries the image URL, which is passed on so the
                        // views showing that image can refresh.
                        imagesNotifyer.UpdateView(url);
                        break;
                    }
                    default:
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        // The fragment must exist before the done button is pressed, since its click handler calls
        // fragment.getEditResult().
        addFragment();
        // After this, HardWare delivers request results and image notifications for this key to
        // mHandler until onDestroy unregisters it.
        HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());

        showSpinnerContent(cate);
        MbReportManager.getInstance(context).addReport(context, "show.activity", "know.publish", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MbConstant.DEBUG) {
            Log.e(TAG, "onResume");
        }
    }

    private CategorySheetInfo getData() {
        // The CategoryJson extra is parsed into a fresh sheet, which showSpinnerContent later
        // flattens.
        String json = getIntent().getStringExtra("CategoryJson");
        CategorySheetInfo cateSheet = new CategorySheetInfo();
        CategorySheetInfo.parser(json, cateSheet);
        return cateSheet;
    }

    private void findViews() {
        titleBar = (MbTitleBar) findViewById(R.id.titlebar);
        titleBar.setCurActivity(this);
        titleBar.setTitle(HardWare.getString(mContext, R.string.i_want_post_msg));
        et_title = (EditText) findViewById(R.id.et_title);
        ap_player = (MbAudioPlayer) findViewById(R.id.ap_player);
        // While there is no clip, the player shows the "add audio record" tip instead of a
        // duration.
        ap_player.restTimerTips(HardWare.getString(mContext, R.string.add_audio_record));
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        sp_choose = (Spinner) findViewById(R.id.sp_filter);
    }

    private void setListeners() {

        // Each finished photo edit becomes a PictureInfo with its local path and is added to the
        // fragment; returning true accepts the edit, while a cancel returns false.
        setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {

            @Override
            public boolean onEditFinished(Bitmap thumbNail, String path) {
                PictureInfo info = new PictureInfo();
                info.setLocalImagePath(path, 0, false);
                if (fragment != null) {
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "add pic path : " + path);
                    }
                    fragment.addPic(info);
                }
                return true;
            }

            @Override
            public boolean onEditCancel() {
                return false;
            }

        });
        // Checks run in order: the title must be non-empty, then at least one of text, images or
        // audio must be present. For example, empty text with no images but a recorded clip still
        // passes.
        titleBar.setRightOperation(HardWare.getString(mContext, R.string.done),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String title = et_title.getText().toString();
                        if (!Validator.isEffective(title)) {
                            HardWare.ToastShort(mContext, R.string.input_title);
                            return;
                        }

                        editInfo = fragment.getEditResult();
                        String content = editInfo.getContent();
                        // The clip is attached on every submit, so a clip deleted after an earlier
                        // attempt is not sent.
                        editInfo.setAudio(audio);
                        if (!Validator.isEffective(content)
                                && (editInfo.getImgs() == null || editInfo
                                        .getImgs().size() <= 0)
                                && editInfo.getAudio() == null) {
                            HardWare.ToastShort(mContext,
                                    R.string.public_post_null_alert);
                            return;
                        }

                        // 问题发布
                        commitPostPublish(id, title, content, editInfo);
                    }
                });
        ap_player.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the saved clip when one exists; otherwise the tap starts recording.
                if (audio != null
                        && Validator.isEffective(audio.getFilePath())) {
                    String filePath = audio.getFilePath();
                    if (MbConstant.DEBUG) {
                        Log.d(TAG, "filePath：" + filePath);
                    }
                    ap_player.playByMediaplayer(filePath);
                } else {
                    showRecordDialog();
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MbConstant.DEBUG) {
                    Log.d("Eagle", "audio : " + audio + "/ap_player.isPlaying:"
                            + ap_player.isPlaying);
                }
                // Playback in progress is handed an empty path before the clip is released.
                if (ap_player != null && ap_player.isPlaying) {
                    ap_player.playByMediaplayer("");
                }
                if (audio != null) {
                    audio.Release();
                    // Clearing audio makes the next player tap record again and leaves the submit
                    // check without audio.
                    audio = null;
                }
                ap_player.restTimerTips(HardWare.getString(mContext, R.string.add_audio_record));
            }
        });
        sp_choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes idList because the adapter was built from the parallel
                // labels list.
                if (idList != null) {
                    PublishPostActivity.this.id = idList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The dialog is created lazily and reused while it exists. It is dropped on cancel and after a
     * successful recording, so the next request builds a new one with fresh listeners.
     */
    private void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new AudioRecordDialog(mContext,
                    R.style.Dialog_Fullscreen, mHandler, 1);
            recordDialog
                    .setOnCancelListener(new AudioRecordDialog.OnCancelListener() {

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
                public void onRecordFinished(File audioFile) {
                    if (audioFile != null) {
                        Log.d(TAG, "audioFile:" + audioFile.getAbsolutePath());
                        if (editInfo == null) {
                            editInfo = new EditInfo();
                        }
                        try {
                            // The recording is copied into the edit-audio directory under a
                            // yyyyMMddHHmmss timestamp name ending in .aac, and the source file is
                            // then deleted.
                            String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".aac";
                            String filePath = FileManager.getEditaudiodirex()
                                    + fileName;
                            FileManager
                                    .copyFile(
                                            FileManager.getEditaudiodirex(),
                                            fileName,
                                            new FileInputStream(audioFile));
                            audioFile.delete();
                            audio = new MbMediaInfo();
                            audio.setFilePath(filePath);
                            audio.setName(fileName);
                            // The clip is played once, and its length in seconds is then read from
                            // the player into the media info.
                            ap_player.playByMediaplayer(filePath);
                            audio.setSecond(ap_player.getSecond());
                            recordDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        if (recordDialog != null && !recordDialog.isShowing()) {
            recordDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the clip and the playing player, stops result delivery to mHandler, then
        // detaches the fragment; a failure while detaching is ignored.
        if (audio != null) {
            audio.Release();
        }
        if (ap_player.isPlaying) {
            ap_player.Release();
        }
        HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
        try {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.detach(fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    private void addFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A new fragment carrying the content hint goes into fl_content; commitAllowingStateLoss
        // lets the commit go through even after the state has been saved.
        fragment = new EditPictureFragment();
        fragment.setEditTextHint(getString(R.string.please_input_konw_content));
        transaction.add(R.id.fl_content, fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpinnerContent(CategorySheetInfo sheet) {
        // Only subcategories become rows, each labelled "Parent/Child" with its id stored at the
        // same index. For example, parent "A" with children "B" (id 7) and "C" (id 9) gives labels
        // "A/B" and "A/C" and an idList of "7" and "9"; a parent with an empty sub list adds no
        // rows.
        List<CategoryInfo> list = sheet.getDatas();
        List<String> strs = new ArrayList<String>();
        idList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            CategoryInfo cate = list.get(i);
            List<CategoryInfo> subList = cate.getSubCategoryList();
            for (int j = 0; j < subList.size(); j++) {
                CategoryInfo info = subList.get(j);
                idList.add(info.getId());
                strs.add(cate.getName() + "/" + info.getName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (MbConstant.DEBUG) {
            Log.d(TAG, "sp_choose : " + sp_choose + " adapter : " + adapter);
        }
        sp_choose.setAdapter(adapter);
    }

    /**
     * 问题发布
     * 
     * @param zcid
     * @param title
     * @param content
     * @param editInfo
     */

    private void commitPostPublish(String zcid, String title, String content,
            EditInfo editInfo) {
        MbMapCache mapArgs = new MbMapCache();
        if (MbConstant.DEBUG) {
            Log.d(TAG, "commitPostPublish");
        }
        // The MapKey, DataType and Callback entries route the result back to mHandler as
        // SearchFinished with arg1 1063, the case the handler checks for.
        mapArgs.put("MapKey", mKey + "@" + 1063);
        mapArgs.put("DataType", 1063);
        mapArgs.put("Callback", mHandler);

        // zcid is the spinner's current id, which is null if no selection has been reported yet.
        mapArgs.put("Id", zcid);
        mapArgs.put("Title", title);
        mapArgs.put("Content", content);
        mapArgs.put("EditInfo", editInfo);
        // Sent as a RequireData message to the application's handler; the reply arrives later on
        // mHandler rather than being returned here.
        HardWare.sendMessage(MbApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }

}
