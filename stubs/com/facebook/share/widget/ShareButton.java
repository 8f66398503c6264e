// Stand-in for the Facebook SDK's share button: a Button keeping its share content; a click runs the
// screen's own listener, then starts the Facebook app for a result through the hosting Activity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.SharePhotoContent;

public class ShareButton extends Button {

    private static final int REQUEST_SHARE = 0xFB;

    private SharePhotoContent shareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShareContent(SharePhotoContent content) {
        shareContent = content;
    }

    public SharePhotoContent getShareContent() {
        return shareContent;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("image/*")
                    .setPackage("com.facebook.katana");
            ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
        }
        return true;
    }
}
