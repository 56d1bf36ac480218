/*
 * Tests the update download. The profile tab's check-update row starts DownLoadService, which the
 * test builds by hand from the started intent, and then it inspects the DownloadManager request
 * the service queued. reported sets that request's status in the shadow DownloadManager, sends
 * ACTION_DOWNLOAD_COMPLETE and returns the toast count with the last toast text. Each status thus
 * maps to one message, and a successful download shows two toasts.
 */
package com.valvirex.customer.services;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Check for an update: the profile tab's row starts the download service. */
public class DownLoadServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The download finished with the given status, as DownloadManager reports it. */
    private String reported(DownloadManager manager, long id, int status) throws Exception {
        // The shadow request holds the status the service reads back once the broadcast arrives,
        // and the toast reset makes the count cover this broadcast only.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        ShadowToast.reset();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        // Returns count:text, for example 1:更新包下载暂停 when exactly one toast was shown.
        return ShadowToast.shownToastCount() + ":" + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theProfileRowDownloadsTheNewVersionAndReportsItsStatus() throws Exception {
        logIn();
        grantPermissions();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.side_bar_profile).performClick();
        settle();
        main.findViewById(R.id.layout_checkupdate).performClick();
        // Robolectric records the started service without running it, so the test builds it from
        // this same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());

        DownLoadService service = Robolectric.buildService(DownLoadService.class, started).create().get();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadId is the id DownloadManager gave the queued request, and the shadow manager
        // looks the request up by it.
        long id = service.downloadId;
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        // The APK URL sits under the server's base URL, and the file goes to the public Downloads
        // directory as customer.apk.
        assertEquals(server.baseUrl() + "/static/app/customer.apk", shadowOf(request).getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "customer.apk").getPath(), shadowOf(request).getDestination().getPath());

        assertEquals("1:更新包下载暂停", reported(manager, id, DownloadManager.STATUS_PAUSED));
        assertEquals("1:更新包开始下载", reported(manager, id, DownloadManager.STATUS_RUNNING));
        assertEquals("1:更新包下载失败", reported(manager, id, DownloadManager.STATUS_FAILED));
        // Nothing was written to Downloads here, so there is nothing to install.
        assertEquals("2:更新包下载完成", reported(manager, id, DownloadManager.STATUS_SUCCESSFUL));
    }
}
