/*
 * Process-wide download coordinator. beginDownLoadFile marks an item as queued, wraps it in a
 * MyDownThreads task, records the task and runs it on a shared pool of nine named threads. Running
 * tasks report back through the package-private onDwon* methods, which pass each event to every
 * registered DownLoadCallBack. At the end of a download the task calls removeIndexTask to drop
 * itself from the task list. One object lock guards both the listener list and the task list, and
 * callbacks run on the pool thread while that lock is held.
 */
package com.zenreno.zal.picturesedit.wallpaper.dwonloaddata;

import android.text.TextUtils;

import com.zenreno.zal.picturesedit.wallpaper.DownLoadCallBack;
import com.zenreno.zal.picturesedit.wallpaper.UtilsKt;
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class MyDownLoadBack {

    /**
     * Listeners are iterated while the lock is held, so a callback must not add or remove a
     * listener, since that would change the list in the middle of the iteration.
     */
    private List<DownLoadCallBack> backListener = new ArrayList<>();

    private List<MyDownThreads> threadList = new ArrayList<>();

    /**
     * Nine downloads run at once; further tasks wait in the pool's queue, and their items stay in
     * the DOWN_QUEUE state.
     */
    private static ThreadPoolExecutor mThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(9, new ThreadFactory() {
        private final AtomicInteger mAtomicInteger = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "httpthreads$#" + mAtomicInteger.getAndIncrement());
        }
    });

    //判断是否正在下载
    public boolean isDowning(String filePath) {
        // Only tasks whose item is DOWN_DOWNING count, and they are matched by remote URL; queued
        // or paused tasks for the same URL give false.
        synchronized (lock) {
            if (!TextUtils.isEmpty(filePath)) {
                for (MyDownThreads downThreads : threadList) {
                    if (downThreads != null && downThreads.getCurrentDownFile() != null) {
                        String path = downThreads.getCurrentDownFile().needDownLoadPath;
                        if (!TextUtils.isEmpty(path) && path.equals(filePath) && UtilsKt.DOWN_DOWNING.equals(downThreads.getCurrentDownFile().fileDownLoadStauts)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //得到文件的大小
    private long getFileSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        if (file.isFile()) {
            size = file.length();
        }
        return size;
    }

    //校验文件是都存在
    public boolean fileDownLoadDone(String filestaus, String localFilePath) {
        // Both checks must pass: the status must be DOWN_FINISH and the local file must be longer
        // than zero bytes. A missing path or a directory gives size 0 and so false.
        if (!UtilsKt.DOWN_FINISH.equals(filestaus)) {
            return false;
        }
        long filesize = getFileSize(localFilePath);
        if (filesize <= 0) {
            return false;
        }
        return true;
    }

    //开始下载
    public void beginDownLoadFile(WallpaperForNetBean.DataBean.DataListBean downLoadFile, String mClassname) {
        synchronized (lock) {
            if (downLoadFile == null) {
                return;
            }
            if (TextUtils.isEmpty(downLoadFile.needDownLoadPath)) {
                // An item with no URL never gets a task; listeners only receive a stop event for
                // it.
                onDwonStop(downLoadFile);
                return;
            }
            downLoadFile.fileDownLoadStauts = UtilsKt.DOWN_QUEUE;

            // No duplicate check is made here, so a caller that wants one task per file checks
            // isDowning first.
            MyDownThreads downThreads = new MyDownThreads(downLoadFile, mClassname);
            threadList.add(downThreads);
            mThreadPoolExecutor.execute(downThreads);
        }
    }

    //对象锁
    private final Object lock = new Object();

    //下载完成的回调
    void onDwonFinish(WallpaperForNetBean.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownLoadCallBack call : backListener) {
                if (call == null)
                    continue;
                call.onDownLoadFilish(file);
            }
        }
    }

    //文件开始下载的回调
    void onDwonStart(WallpaperForNetBean.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownLoadCallBack call : backListener) {
                if (call == null)
                    continue;
                call.onStartDown(file);
            }
        }
    }

    //文件下载停止的回调
    void onDwonStop(WallpaperForNetBean.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownLoadCallBack call : backListener) {
                if (call == null)
                    continue;
                call.onDownStop(file);
            }
        }
    }

    //文件下载更新的回调
    void onDwonUpdata(WallpaperForNetBean.DataBean.DataListBean file) {
        synchronized (lock) {
            for (DownLoadCallBack call : backListener) {
                if (call == null)
                    continue;
                call.onUpdataDownPro(file);
            }
        }
    }


    /**
     * Creation is guarded by the class monitor, so concurrent first calls share one instance.
     */
    public static MyDownLoadBack getDownLoadBackTask() {
        synchronized (MyDownLoadBack.class) {
            if (mMyDownLoadBack == null) {
                mMyDownLoadBack = new MyDownLoadBack();
            }
        }
        return mMyDownLoadBack;
    }

    private static MyDownLoadBack mMyDownLoadBack;

    private MyDownLoadBack() {
    }

    //增加运行时候的下载状态的监听
    public void addDownLoadListener(DownLoadCallBack call) {
        if (call == null) {
            return;
        }
        synchronized (lock) {
            if (!backListener.contains(call)) {
                backListener.add(call);
            }
        }
    }

    //删除运行时候的下载状态的监听
    public void removeDownLoadListener(DownLoadCallBack call) {
        if (call == null) {
            return;
        }
        synchronized (lock) {
            if (backListener != null) {
                backListener.remove(call);
            }
        }
    }

    void removeIndexTask(String loadPath) {
        synchronized (lock) {
            for (MyDownThreads downLoadData : threadList) {
                WallpaperForNetBean.DataBean.DataListBean file = downLoadData.getCurrentDownFile();
                if (file != null && !TextUtils.isEmpty(file.filelocalsavepath) && file.filelocalsavepath.equals(loadPath)) {
                    // Matches by local save path, not by URL as isDowning does. The break right
                    // after remove stops the loop from going on through an iterator over a list
                    // that has just changed.
                    threadList.remove(downLoadData);
                    break;
                }
            }
        }
    }
}
