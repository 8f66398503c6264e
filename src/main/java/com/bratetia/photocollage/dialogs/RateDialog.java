/*
 * Shows a title-less two-button dialog and turns the click into a call on the listener it was
 * given.
 */
package com.bratetia.photocollage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bratetia.photocollage.R;

/**
 * Asks the user to rate the app; both buttons report to the RateListener.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be set through setRateListener before either button is tapped, since onClick calls it
     * directly.
     */
    RateListener rateListener;

    public RateDialog(Context context) {
        super(context);
    }

    public void setRateListener(RateListener rateListener) {
        this.rateListener = rateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only these two buttons are registered, so any other id here means Cancel.
        if (view.getId() == R.id.btn_rate) {
            rateListener.onRate();
        } else {
            rateListener.onCancel();
        }
    }

    public interface RateListener {
        void onCancel();

        void onRate();
    }
}
