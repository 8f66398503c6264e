// Stand-in for the Facebook SDK's callback manager: it keeps the last activity result handed to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private int requestCode;
    private int resultCode;
    private Intent data;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
