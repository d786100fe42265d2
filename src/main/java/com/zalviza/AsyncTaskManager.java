/*
 * Runs AsyncTasks on separate fixed pools by kind of work: data, local images and downloaded
 * images with 10 threads each, and diary sync with 5. Keeping them apart means one busy kind
 * cannot take threads from another. Every helper passes its single obj as the task parameter. Each
 * shutdown method stops accepting new tasks on its pools, and since the pools are static final
 * they cannot be recreated.
 */
package com.zalviza;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {

    private static final ExecutorService DATA_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
    // 本地图片
    private static final ExecutorService LOCALIMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
    // 网络下载
    private static final ExecutorService DOWNLOAD_IMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
    // 同步日记
    private static final ExecutorService SYNC_DIARY_TASK_EXECUTOR = Executors.newFixedThreadPool(5);

    public static void executeAsyncTask(AsyncTask task, Object obj) {
        executeAsyncTask(task, DATA_TASK_EXECUTOR, obj);
    }

    public static void executeDownloadImgAsyncTask(AsyncTask task, Object obj) {
        executeAsyncTask(task, DOWNLOAD_IMG_TASK_EXECUTOR, obj);
    }

    public static void executeLocalImgAsyncTask(AsyncTask task, Object obj) {
        executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, obj);
    }

    public static void executeSyncDiaryAsyncTask(AsyncTask task, Object obj) {
        executeAsyncTask(task, SYNC_DIARY_TASK_EXECUTOR, obj);
    }

    /**
     * 在指定执行器上执行asynctask，无执行器时使用默认方式
     */
    @SuppressLint("NewApi")
    public static void executeAsyncTask(AsyncTask task, Executor exec, Object obj) {
        // executeOnExecutor exists only from API 11. Below that, or with a null executor, the task
        // falls back to plain execute.
        if (Build.VERSION.SDK_INT >= 11 && exec != null) {
            task.executeOnExecutor(exec, obj);
        } else {
            task.execute(obj);
        }
    }

    public static void shutdownDataTask() {
        if (DATA_TASK_EXECUTOR != null)
            DATA_TASK_EXECUTOR.shutdown();
    }

    public static void shutdownImgTask() {
        // Both image pools are shut down together; tasks already queued still run.
        if (DOWNLOAD_IMG_TASK_EXECUTOR != null)
            DOWNLOAD_IMG_TASK_EXECUTOR.shutdown();
        if (LOCALIMG_TASK_EXECUTOR != null)
            LOCALIMG_TASK_EXECUTOR.shutdown();
    }
}
