/*
 * Represents one audio clip as a download job, which is either already on disk or fetched from a
 * URL and then played with a MediaPlayer. The constructor looks for an existing local file and
 * sets the job's size and status from what it finds. playByDownload is the main entry point: it
 * toggles playback when the file is complete and starts a download otherwise, and the
 * download-finished callback then starts playback. Progress goes to the caller as messages posted
 * to the Handler given in setInvoker, which must be called first. The isPlaying flag is shared by
 * the start, stop, pause and resume methods, the completion listener and the decoder callbacks.
 */
package com.zalviza.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.zalviza.download.DownloadJobInfo;
import com.zalviza.download.DownloadListener;
import com.zalviza.listener.OnPlayCompletionListener;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;
import com.spoledge.aacdecoder.PlayerCallback;

public class AudioInfo extends DownloadJobInfo implements PlayerCallback {

    String TAG = "AudioInfo";

    /**
     * Clip length in whole seconds; 0 means it is not known yet and getDuration will probe the
     * file.
     */
    private int Duration;

    int Count_play;

    Handler invoker;
    Context context;

    MediaPlayer mediaPlayer;

    boolean isPlaying;

    OnPlayCompletionListener callbacklistener;

    public AudioInfo(String fileName, String oriUrl) {
        init(fileName, FileManager.getExTmpAudioDirPath(), oriUrl);
    }

    public AudioInfo(String fileName, String fileRootDir, String oriUrl) {
        init(fileName, fileRootDir, oriUrl);
    }

    private void init(String fileName, String fileRootDir, String oriUrl) {
        needRequestFilesize = false;
        setFileName(fileName);
        setFileRootDir(fileRootDir);

        // When isSDCardEnoughSpace(100*1024) fails, the internal temp directory is used instead.
        // This is set before getFilePath, so the size lookup checks the directory actually chosen.
        if(!HardWare.isSDCardEnoughSpace(100*1024)){
            setFileRootDir(FileManager.getInTmpAudioDirPath());
        }

        String path = getFilePath();

        if (MbConstant.DEBUG) {
            Log.d(TAG, "path : " + path);
        }

        long filesize = FileManager.getFileSize(path);

        if (MbConstant.DEBUG) {
            Log.d(TAG, "filesize : " + filesize + "  download Url : " + oriUrl);
        }

        // A non-empty local file counts as already downloaded, with status 4 and total size equal
        // to the file size. With no such file but a URL, the job gets status 1 and total size 0.
        // With neither, the status is left unchanged.
        if (filesize > 0) {
            setTotalSize(filesize);
            setStatus(4);
        } else {
            if (oriUrl != null) {
                setOriUrl(oriUrl);
                setTotalSize(0);
                setStatus(1);
            }
        }

        setCurSize(filesize);
        Duration = 0;

        setDownloadListener(new DownloadListener() {

            @Override
            public void FileSizeUpdate(String fileName) {
            }

            @Override
            public void DownLoadUpdate(String fileName) {
            }

            // Once the download completes, playback starts at once, then AudioPlayKeeper and
            // AudioLoadFinished are posted to the invoker.
            @Override
            public void DownLoadFinish(String fileName) {
                
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "DownLoadFinish callback, " + this);
                }

                startByMPlayer(false);
                HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper, AudioInfo.this);
                HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFinished, AudioInfo.this);
            }

            @Override
            public void DownLoadException(String fileName) {
                HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFailure, AudioInfo.this);
            }
        });
    }

    // 获取伴随原始录音数据是录音时长
    public int getDuration() {
        // Probes the file with a throwaway MediaPlayer, preparing it synchronously. Milliseconds
        // are truncated to seconds, so 2900 ms gives 2. If probing fails, or the clip is shorter
        // than one second, Duration stays 0 and the probe is repeated on the next call.
        if (Duration == 0) {
            if (FileManager.isFileExist(getFilePath())) {
                try {
                    MediaPlayer m = new MediaPlayer();
                    m.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    m.setDataSource(getFilePath());
                    m.prepare();
                    Duration = m.getDuration() / 1000;
                    m.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Duration;
    }

    public void setDuration(int Duration) {
        this.Duration = Duration;
    }

    // 设置调用者
    public void setInvoker(Context context, Handler invoker) {
        this.context = context;
        this.invoker = invoker;
    }

    public void Release() {
        // The handler and listeners are cleared first, then the download and playback are stopped
        // and the player released. setInvoker is needed again before playByDownload does anything.
        invoker = null;
        callbacklistener = null;
        setDownloadListener(null);
        stopDownload();
        stopPlayByMPlayer();
        context = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    @Override
    public void setOriUrl(String oriUrl) {
        this.oriUrl = oriUrl;
        // The download URL always mirrors the original URL set here.
        this.DownloadUrl = oriUrl;
    }

    public int getCount_play() {
        return Count_play;
    }

    public void setCount_play(int Count_play) {
       this.Count_play = Count_play;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Returns 1 only when startByMPlayer returned false; it returns 0 in every other case,
     * including when no context is set.
     */
    public int playByDownload() {
        boolean errorOcurr = false;

        if (context == null) {
            if (MbConstant.DEBUG) {
                Log.e(TAG, "mediaPlayer play, context is null");
            }
        } else {

            // AudioStop is posted on every call that has a context, before any other step.
            HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioStop, this);

            if (isFinished()) {
                if (!isPlaying) {
                    HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper, this);
                    if (startByMPlayer(false)) {
                        HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted, this);
                    } else {
                        HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlaying, this);
                        errorOcurr = true;
                    }
                } else {
                    stopPlayByMPlayer();
                    HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompleted, this);
                }
            } else {
                // If a download is already running, nothing more happens; playback for a new
                // download starts from the DownLoadFinish callback.
                if (!isDownloadRunning()) {
                    HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper, this);
                    HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoading, this);
                    startDownload();
                }
            }
        }

        return errorOcurr ? 1 : 0;
    }

    public boolean startByMPlayer(boolean isresumeplay) {
        // If playback is already running, this returns true without restarting. Otherwise any old
        // player is released and a new one is prepared synchronously. On failure the completion
        // callback is told, and false is returned.
        if (!isPlaying) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                isPlaying = true;
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "isPlaying = true");
                }
                mediaPlayer.setDataSource(getFilePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                isPlaying = true;
                // With isresumeplay true, the completion listener calls start again, so the clip
                // replays from the beginning after it finishes.
                startCompletionListener(isresumeplay);
            } catch (Exception e) {
                e.printStackTrace();
                if (callbacklistener != null) {
                    callbacklistener.onCompletion();
                }
                isPlaying = false;

                if (MbConstant.DEBUG) {
                    Log.e(TAG, "isPlaying = false");
                }

                return isPlaying;

            }
        }
        return isPlaying;
    }

    public void stopPlayByMPlayer() {
        if (isPlaying && mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                isPlaying = false;
            } catch (Exception e) {
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "mediaPlayer stop exception");
                }
            }
            // The player is released and the reference dropped even if stop() threw.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void resumeByMPlayer() {
        // This works only on a player kept by pauseByMPlayer. After stopPlayByMPlayer sets
        // mediaPlayer to null, this does nothing.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "mediaPlayer stop exception");
                }
            }
            isPlaying = true;
        }
    }

    public void pauseByMPlayer() {
        // Pausing keeps the player alive, so resumeByMPlayer continues from the same position.
        if (isPlaying && mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                if (MbConstant.DEBUG) {
                    Log.e(TAG, "mediaPlayer stop exception");
                }
            }
            isPlaying = false;
        }
    }

    // 开始监听播放完成事件
    private void startCompletionListener(final boolean isResumeplay) {
        if (mediaPlayer != null) {
            if (MbConstant.DEBUG) {
                Log.d(TAG, "startCompletionListener");
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // In resume mode the clip restarts. Otherwise the player is stopped and
                    // released, and a completion message is posted only while an invoker is still
                    // set.
                    if (isResumeplay) {
                        resumeByMPlayer();
                    } else {
                        stopPlayByMPlayer();

                        if (invoker != null) {
                            HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayCompletedForCompletionListener);
                        }
                    }
                }
            });
        }
    }

    public int getCurPosition() {
        int currentPosition = 0;
        // The position is in whole seconds, and it is 0 whenever isPlaying is false, including
        // while paused.
        if (isPlaying && mediaPlayer != null) {
            currentPosition = mediaPlayer.getCurrentPosition() / 1000;
        }
        return currentPosition;
    }

    @Override
    public String toString() {
        return "AudioInfo,"
                + " duration = " + Duration
                + ", "
                + super.toString();
    }

    @Override
    public void playerException(Throwable t) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, " playerException: " + t);
        }
        if (callbacklistener != null) {
            callbacklistener.onCompletion();
        }
        stopPlayByMPlayer();
        isPlaying = false;
    }

    @Override
    public void playerMetadata(String key, String value) {

    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {

    }

    @Override
    public void playerStarted() {

    }

    @Override
    public void playerStopped(int perf) {
        if (MbConstant.DEBUG) {
            Log.e(TAG, " playerStopped: " + perf);
        }
        isPlaying = false;
        
        if (MbConstant.DEBUG) {
            Log.e(TAG, "isPlaying = false");
        }
        
        if (callbacklistener != null) {
            callbacklistener.onCompletion();
        }
    }
}
