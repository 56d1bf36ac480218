// Stand-in for LeanCloud's AVInstallation (com.avos.avoscloud Android SDK): one installation per
// process with a random id; saving always succeeds and reports at once.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {

    private static AVInstallation currentInstallation;

    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized AVInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new AVInstallation();
        }
        return currentInstallation;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground(SaveCallback callback) {
        callback.done(null);
    }
}
