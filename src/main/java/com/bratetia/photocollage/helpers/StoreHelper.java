package com.bratetia.photocollage.helpers;

import android.content.Context;

public class StoreHelper {

    /**
     * True when the app was installed from the Amazon Appstore.
     */
    public static boolean isAmazonStore(Context context) {
        return "com.amazon.venezia".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
