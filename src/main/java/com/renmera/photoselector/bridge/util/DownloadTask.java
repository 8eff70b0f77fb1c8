/*
 * Downloads one URL into a local file on an AsyncTask background thread and reports the result
 * through an IDownloadListener. The URL and target path come from the constructor. doInBackground
 * streams the HTTP body into the file and sets the shared failed flag on error, and onPostExecute
 * then uses that flag and whether the file exists to choose onSuccess or onFail. Failures found in
 * the background call onFail from the background thread.
 */
package com.renmera.photoselector.bridge.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @funciton 文件下载
 */
public class DownloadTask extends AsyncTask<String,Void,Void> {
    private IDownloadListener listener;
    private String fileOutputFile;
    private String fileUrl;
    /**
     * Set only in doInBackground and read in onPostExecute; AsyncTask runs those two in order, so
     * the main thread sees the final value.
     */
    private boolean failed;
    public DownloadTask(String fileUrl, String fileOutputFile,IDownloadListener listener){
        this.listener=listener;
        this.fileUrl=fileUrl;
        this.fileOutputFile=fileOutputFile;
    }
    @Override
    protected Void doInBackground(String... strings) {
        // An empty or null path fails at once, before any file or connection is opened.
        if(TextUtils.isEmpty(fileOutputFile)){
            failed=true;
            if(null!=listener){
                listener.onFail();
            }
            return null;
        }
        BufferedInputStream bis=null;
        BufferedOutputStream bos=null;
        HttpURLConnection connection=null;
        try{
            File file=new File(fileOutputFile);
            // An existing file is removed first, so an old copy cannot be taken for a finished
            // download.
            if(file.exists()){
                file.delete();
            }
            FileOutputStream fos=new FileOutputStream(file);
            bos=new BufferedOutputStream(fos, 8192);
            connection=(HttpURLConnection)new URL(fileUrl).openConnection();
            bis=new BufferedInputStream(connection.getInputStream(),8192);
            int nextByte = 0;
            // Reads one byte per call, but both streams buffer 8192 bytes, so the network and the
            // disk still see block-sized reads and writes.
            while((nextByte = bis.read()) != -1){
                bos.write(nextByte);
            }
        }catch(Exception e){
            failed=true;
            if(null!=listener){
                listener.onFail();
            }
            e.printStackTrace();
        }finally{
            if(connection!=null){
                connection.disconnect();
            }
            try {
                if(bos!=null){
                    bos.close();
                }
                if(bis!=null){
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removes whatever was partly written, so a truncated download is not left on disk.
            if(failed){
                new File(fileOutputFile).delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread; a failure already reported in the background is not reported
        // again, otherwise success is judged by whether the target file exists afterwards.
        if(failed){
            return;
        }
        File file=new File(fileOutputFile);
        if(file.exists()){
            if(null!=listener){
                listener.onSuccess();
            }
        }else{
            if(null!=listener){
                listener.onFail();
            }
        }
    }
}
