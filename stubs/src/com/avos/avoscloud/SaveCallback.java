// Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud Android SDK).
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
