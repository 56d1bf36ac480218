/*
 * Sets up the cloud push and analytics SDK and reports this device to the app's own backend. The
 * first getInstance call builds the single instance with the application from App, and the
 * constructor runs setup. Setup initializes the SDK, turns on the push channels and names the
 * activity that a notification opens. It then saves the current installation in the background,
 * and only after that save succeeds does it post the installation id and the stored phone number
 * to the backend through ApiClient. Failures are logged and not retried.
 */
package com.valvirex.customer.push;

import android.app.Application;
import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMixpushManager;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.valvirex.customer.App;
import com.valvirex.customer.SplashActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushManager {

	/**
	 * Created lazily by getInstance and never cleared, so later calls reuse it without
	 * initializing the SDK again.
	 */
	private static PushManager instance;

    private PushManager(Application app) {
        setup(app);
    }

    /**
     * Depends on App.getInstance() returning the application, so call this only once the
     * application object exists.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager(App.getInstance());
        }
        return instance;
    }

    private void setup(final Application app) {
        // 设置美国节点
        AVOSCloud.useAVCloudUS();
        AVOSCloud.initialize(app, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        AVMixpushManager.registerXiaomiPush(app, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", "mi_push_profile");
        AVOSCloud.setGcmOpen(true);
        AVOSCloud.setLastModifyEnabled(true);
        AVOSCloud.setDebugLogEnabled(true);
        // 设置默认打开的 Activity
        PushService.setDefaultPushCallback(app, SplashActivity.class);

        // The installation id is read only after the save callback reports no error, so the
        // backend receives an id the cloud has already stored; a failed save is only logged.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                    // When no number is stored under "phone_number", uploadDevice sends an empty
                    // string in its place.
                    final String phoneNum = PrefsUtil.getString(app, "phone_number");
                    uploadDevice(installationId, phoneNum);
                } else {
                    Logger.getInstance().error("push error");
                }
            }
        });

        AVAnalytics.enableCrashReport(app, true);
    }

    /**
     * Builds a form-style body with two fields and sends it to registerDevice; the response is
     * ignored and only errors are logged.
     */
    private void uploadDevice(String deviceToken, String phoneNum) {
		// TextUtils.isEmpty treats null as empty, so a missing value becomes "" and the text
		// "null" never reaches the body.
		phoneNum = TextUtils.isEmpty(phoneNum) ? "" : phoneNum;
		deviceToken = TextUtils.isEmpty(deviceToken) ? "" : deviceToken;
		StringBuilder builder = new StringBuilder();
		// Values are appended without encoding; for token "abc" and no phone number the body is
		// "device_token=abc&contact_number=".
		builder.append("device_token=").append(deviceToken).append("&contact_number=").append(phoneNum);
		ApiClient.getInstance().getApiService().registerDevice(builder.toString())
				 .subscribeOn(Schedulers.io())
				 .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Logger.getInstance().logException(e);
			}

			@Override
			public void onNext(Object data) {

			}
		});
	}

    /**
     * Reads the id straight from the SDK's current installation, whether or not the save started
     * in setup has finished.
     */
    public String getInstallationId() {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

}
