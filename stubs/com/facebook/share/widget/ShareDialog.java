// Stand-in for the Facebook SDK's share dialog: registering a callback keeps it with its manager.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.a_2;

public class ShareDialog {

    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<a_2> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<a_2> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }
}
