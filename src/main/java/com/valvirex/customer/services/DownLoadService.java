/*
 * Downloads an app update package with the system DownloadManager and launches the package
 * installer once a valid package is on disk. onCreate reads the URL and file name from preferences
 * and calls checkAndStartDownload. If a valid file is already in the public Download directory it
 * installs at once; otherwise it enqueues a download and registers a completion receiver. The
 * receiver reads the status of the stored downloadId and on success passes the file to installApk,
 * which validates it again and stops the service after starting the installer. A file is valid
 * when its package name equals this app's and its signing certificates equal the installed ones.
 */
package com.valvirex.customer.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sydsc.customer.R;
import com.valvirex.customer.util.AppConstants;
import com.valvirex.customer.util.PrefsUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 自动更新下载服务
 */
public class DownLoadService extends Service 
{
    /**
     * Name of the public Downloads directory, used as the request destination; the file is later
     * read back from the same place.
     */
    private static String downloadDirectory = Environment.DIRECTORY_DOWNLOADS;
    private static String downloadFilePath = downloadDirectory;

    DownloadManager downloadManager;
    String          downloadServiceName = "download";
    /**
     * Id returned by enqueue. queryDownloadStatus filters on it, so it must be set before any
     * completion broadcast is handled.
     */
    long            downloadId          = 0;
    String          apkFileName=        "";
    /**
     * Set only after the receiver is registered, so onDestroy unregisters only a receiver that
     * actually was registered.
     */
    boolean         downloadStarted =   false;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Looked up by the literal service name; startDownload looks it up again through
        // Context.DOWNLOAD_SERVICE.
        downloadManager = (DownloadManager) getSystemService(downloadServiceName);
        checkAndStartDownload(PrefsUtil.getString(this, AppConstants.DownloadKeys.downloadUrl),
                PrefsUtil.getString(this, AppConstants.DownloadKeys.downloadName));
    }

    @Override
    public void onDestroy() 
    {
        if (downloadStarted) 
        {
            getApplication().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // Completion broadcasts for unrelated downloads also land here, but the query is
            // filtered by downloadId, so only this download's state is read.
            queryDownloadStatus();
        }
    };

    private void queryDownloadStatus() 
    {
        DownloadManager.Query  query  = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        // An empty cursor, such as for a removed download, skips the switch; the cursor is closed
        // in either case.
        if (cursor.moveToFirst()) 
        {
            int downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (downloadState) 
            {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("express-android", ">>>下载暂停");
                    Toast.makeText(getApplication(), "更新包下载暂停", Toast.LENGTH_SHORT).show();
                    break;
                // PENDING has no break, so it also logs the running message and shows the start
                // toast.
                case DownloadManager.STATUS_PENDING:
                    Log.i("express-android", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    Log.i("express-android", ">>>正在下载");
                    Toast.makeText(getApplication(), "更新包开始下载", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.i("express-android", ">>>下载完成");
                    //下载完成安装APK
                    installApk(new File(Environment.getExternalStoragePublicDirectory("Download"), apkFileName));
                    Toast.makeText(getApplication(), "更新包下载完成", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.i("express-android", ">>>下载失败");
                    Toast.makeText(getApplication(), "更新包下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        cursor.close();
    }

    private void startDownload(String downloadUrl, String apkName) 
    {
        DownloadManager.Request request         = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(true);

        request.setTitle("更新");
        request.setDescription("下载" + getString(R.string.app_name) + "新版本...");
        // The MIME type is derived from the URL's extension: a URL ending in ".apk" yields "apk"
        // and its registered type, while an unknown extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);


        // The file is saved as Download/<apkName> on shared external storage, where
        // checkAndStartDownload and the success branch look for it.
        request.setDestinationInExternalPublicDir(downloadDirectory, apkName);

        downloadManager = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // Registered on the application context, matching the unregister call in onDestroy.
        getApplication().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadStarted = true;
    }

    protected void installApk(File apkFile) 
    {
        // A missing or invalid file shows a toast and returns without stopSelf, so the service
        // keeps running.
        if (!apkFile.exists()) 
        {
            Log.i("express-android", ">>>未找到安装包");
            Toast.makeText(getApplication(), "未找到安装包", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isApkValid(getApplicationContext(), apkFile.getPath()))
        {
            Log.i("express-android", ">>>安装包无效");
            Toast.makeText(getApplication(), "安装包无效", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        //在服务中开启activity必须设置flag
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
        // The service stops only after the installer has been launched.
        stopSelf();
    }

    // 检查安装包是否已下载且有效,如果有,直接启动安装并退出服务,否则开始下载
    protected void checkAndStartDownload(String downloadUrl, String apkName) 
    {
        // A null name becomes empty so the File constructor below never receives a null child
        // name.
        if (apkName == null) 
        {
            apkName = "";
        }
        apkFileName = apkName;
        downloadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "Android"+ File.separator+ "data"+ File.separator+ getApplication().getPackageName()+ File.separator+ "files"+"/"+ downloadDirectory+"/"+apkFileName;

        File file = new File(Environment.getExternalStoragePublicDirectory("Download"),apkFileName);
        // A file that is already present is reused only if it passes the same package and
        // signature check applied after a download.
        if (file.exists() && isApkValid(getApplicationContext(),file.getPath()))
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            //下载好的apk路径
            i.setDataAndType(Uri.parse("file://"+file.toString()),"application/vnd.android.package-archive");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //启动安装
            getApplication().startActivity(i);
            stopSelf();
        } else 
        {
            startDownload(downloadUrl, apkName);
        }
    }

    public boolean isApkValid(Context context,String archiveFilePath)
    {
        try {
            PackageManager pm = context.getPackageManager();
            Log.e("archiveFilePath",archiveFilePath);
            // GET_SIGNATURES makes the archive's signing certificates available in
            // info.signatures.
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // An archive that cannot be parsed yields null and counts as invalid, as does one for
            // a different package.
            if (info != null && context.getPackageName().equals(info.packageName))
            {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return signaturesMatch(installed.signatures, info.signatures);
            }
        }
        catch (Exception ex)
        {
            // Any exception, such as a failed lookup of the app's own package info, makes the file
            // invalid.
            return false;
        }

        return false;
    }

    private static boolean signaturesMatch(Signature[] expected, Signature[] actual)
    {
        // Missing or empty signature arrays, or arrays of different lengths, never match.
        if (expected == null || actual == null || expected.length == 0 || expected.length != actual.length)
        {
            return false;
        }
        // Compared as sets, so order is irrelevant: installed {A,B} matches archive {B,A}, but
        // {A,B} does not match {A,C}.
        return new HashSet<>(Arrays.asList(expected)).equals(new HashSet<>(Arrays.asList(actual)));
    }
}
