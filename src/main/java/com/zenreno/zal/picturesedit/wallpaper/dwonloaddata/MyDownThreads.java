/*
 * Runnable that downloads one wallpaper item over HTTP into its local save path, resuming from the
 * byte count stored in the download table when a record exists. It reads the stored record and
 * picks the resume offset. It then sends a GET with a Range header, appends the body to the file
 * and sends start, progress, finish or stop events through the MyDownLoadBack singleton. Once the
 * try block has started, the finally block always sets DOWN_FINISH or DOWN_PAUSE, saves the item
 * and removes this task from the singleton's list.
 */
package com.zenreno.zal.picturesedit.wallpaper.dwonloaddata;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.wallpaper.UtilsKt;
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyDownLoadDataTb;
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyDownThreads implements Runnable {

    private WallpaperForNetBean.DataBean.DataListBean currnetDownFile;

    private MyDownLoadDataTb mDownLoadTable;

    private String mClassName;

    public WallpaperForNetBean.DataBean.DataListBean getCurrentDownFile() {
        return currnetDownFile;
    }

    public MyDownThreads(WallpaperForNetBean.DataBean.DataListBean currentFile, String className) {
        currnetDownFile = currentFile;
        // Each new task builds a DatabaseDo, which reopens the database and replaces the shared
        // handle; the table wrapper itself comes from the static cache.
        mDownLoadTable = new DatabaseDo().getTableForDownLoad();
        mClassName = className;
    }

    /**
     * Starts true and is cleared on every failure path; the finally block reads it to choose
     * between finish and pause.
     */
    boolean downLoadSuccess = true;

    private void deleteFiles(String filePath) {
        try {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    public void run() {
        if (currnetDownFile == null)
            return;
        // downFile is dereferenced directly below, so the table must return a record for this id.
        WallpaperForNetBean.DataBean.DataListBean downFile = mDownLoadTable.getOneDownLoadEntityData(currnetDownFile.getId());
        long fileLoadSize = 0;
        String filePath = null;
        long fileSize = 0;
        filePath = currnetDownFile.filelocalsavepath;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        if (downFile.filesize > 0) {
            fileSize = getFileSize(downFile.filelocalsavepath);
            fileLoadSize = downFile.fileLoadSize;
            filePath = downFile.filelocalsavepath;
            // If the download is already finished and the file is not empty, the item is refreshed
            // from the record and the method returns before the try block. No callbacks, table
            // write or task removal run in that case.
            if (downFile.fileDownLoadStauts.equals(UtilsKt.DOWN_FINISH) && fileSize > 0) {
                currnetDownFile.fileLoadSize = fileLoadSize;
                currnetDownFile.filesize = downFile.filesize;
                currnetDownFile.filelocalsavepath = downFile.filelocalsavepath;
                downLoadSuccess = false;
                return;
            }
            //这里判断fileLoadSize不为零，但是，本地文件总大小是零的时候，设置fileLoadSize=0；表示重文件的开头下载
            if (fileSize <= 0) {
                currnetDownFile.fileLoadSize = 0;
                fileLoadSize = 0;
            }

            //这个加载的大小比下载文件的大小还有大，重文件的开始加载数据, 正好下载完成有错
            if (fileLoadSize > downFile.filesize) {
                // Example: the record says 25000 bytes were loaded of a 20000-byte total, so the
                // file is deleted and the request goes out without a Range header.
                deleteFiles(downFile.filelocalsavepath);
                fileLoadSize = 0;
            }
        } else {
            //没有下载记录的时候，删除本地已有的文件
            if (!TextUtils.isEmpty(filePath)) {
                File filedele = new File(currnetDownFile.filelocalsavepath);
                if (filedele != null && filedele.exists()) {
                    filedele.delete();
                }
            }
        }
        currnetDownFile.fileDownLoadStauts = UtilsKt.DOWN_DOWNING;
        MyDownLoadBack.getDownLoadBackTask().onDwonStart(currnetDownFile);
        File localCacheFile = new File(filePath);
        if (!localCacheFile.exists()) {
            try {
                localCacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // "rwd" mode writes every content change to storage synchronously, so bytes already
            // written remain on disk for a later resume.
            raf = new RandomAccessFile(localCacheFile, "rwd");
            // The write position follows the real file length, while the Range start follows
            // fileLoadSize. With a record of 5000 bytes loaded and a 5000-byte file, both are
            // 5000, so the server's bytes continue straight on.
            raf.seek(localCacheFile.length());
            URL url = new URL(currnetDownFile.needDownLoadPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3500);
            conn.setRequestMethod("GET");
            if (fileLoadSize > 0) {
                String ranges = "bytes=" + fileLoadSize + "-";
                conn.setRequestProperty("Range", ranges);
            }
            int code = conn.getResponseCode();
            // A 416 reply means the requested range lies beyond the server's file. The local file
            // is deleted so the next run starts from byte 0, and the finally block records the
            // item as paused.
            if (416 == code) {
                File file = new File(currnetDownFile.filelocalsavepath);
                if (file != null && file.exists()) {
                    file.delete();
                }
                downLoadSuccess = false;
                return;
            }
            if (HttpURLConnection.HTTP_OK != code && HttpURLConnection.HTTP_PARTIAL != code) {
                downLoadSuccess = false;
                return;
            }
            // A 200 reply is the whole file, even when a range was asked for, so it is written
            // from the first byte.
            if (HttpURLConnection.HTTP_OK == code) {
                // setLength(0) also moves the file pointer back to 0, so the earlier seek no
                // longer applies.
                raf.setLength(0);
                fileLoadSize = 0;
            }
            InputStream downloadStream = conn.getInputStream();
            long filesize = conn.getContentLength();
            if (-1 == currnetDownFile.filesize) {
                currnetDownFile.filesize = filesize;
            }
            currnetDownFile.fileDownLoadStauts = UtilsKt.DOWN_DOWNING;
            currnetDownFile.fileLoadSize = fileLoadSize;
            // The total is the offset plus the body length: resuming at 5000 with a 15000-byte 206
            // body gives 20000. getContentLength returns -1 when the length is unknown, which
            // makes the total one less than the offset, so no progress events are sent.
            currnetDownFile.filesize = fileLoadSize + filesize;

            // The item is saved before any body byte is read, so an interrupted run leaves a
            // record with the offset to resume from. A negative result stops the run.
            long saveResult = mDownLoadTable.updateOrInsertOneDownLoadData(currnetDownFile, mClassName);
            if (saveResult < 0) {
                downLoadSuccess = false;
                return;
            }
            byte[] buffer = new byte[10240];
            int len = 0;
            while (true) {
                len = downloadStream.read(buffer);
                if (-1 != len) {
                    raf.write(buffer, 0, len);
                }
                // Reaching end of stream is the only way out of the loop that counts as success.
                if (-1 == len) {
                    downLoadSuccess = true;
                    break;
                }
                //这里进行刷新
                fileLoadSize = fileLoadSize + len;
                currnetDownFile.fileLoadSize = fileLoadSize;
                if (currnetDownFile.fileLoadSize <= currnetDownFile.filesize) {
                    MyDownLoadBack.getDownLoadBackTask().onDwonUpdata(currnetDownFile);
                }
            }
        } catch (Exception e) {
            // Any URL or I/O failure, including the 3500 ms connect timeout, ends as a pause
            // rather than a finish.
            downLoadSuccess = false;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (downLoadSuccess) {
                currnetDownFile.fileDownLoadStauts = UtilsKt.DOWN_FINISH;
                MyDownLoadBack.getDownLoadBackTask().onDwonFinish(currnetDownFile);
                try {
                    // Asks the system media scanner to add the finished file to the media
                    // database.
                    AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currnetDownFile.filelocalsavepath))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                currnetDownFile.fileDownLoadStauts = UtilsKt.DOWN_PAUSE;

                MyDownLoadBack.getDownLoadBackTask().onDwonStop(currnetDownFile);
            }
            // The item is saved after every ending, finish or pause, so the table holds the final
            // status and offset. The task then leaves the list, matched by its local path.
            mDownLoadTable.updateOrInsertOneDownLoadData(currnetDownFile, mClassName);
            MyDownLoadBack.getDownLoadBackTask().removeIndexTask(currnetDownFile.filelocalsavepath);
        }
    }
}
