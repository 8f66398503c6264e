/*
 * Shows the saved image passed in as the "imageUri" extra and offers ways to share it, while
 * loading ads and prompting the user to rate the app. onCreate attaches this activity as click
 * listener to each button it finds. onClick handles back, share-app and home itself and forwards
 * every other view to myClickHandler. Home may pass through rateAndGoHome and
 * MainActivity.showInterstitialAndRun before MainActivity opens. Glide decodes the image into
 * sharedBitmap, which setFacebookShareContent later wraps for the share button, and
 * onActivityResult hands each result to facebookCallbackManager so the registered share callback
 * hears of it. Ad objects are kept in fields so onPause, onResume and onDestroy can pause, resume
 * and release them.
 */
package com.bratetia.photocollage.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bratetia.photocollage.Callback;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.dialogs.RateDialog;
import com.bratetia.photocollage.helpers.StoreHelper;
import com.bratetia.photocollage.utils.AdConfig;
import com.bratetia.photocollage.widgets.NativeViewLarge;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;

public class SaveImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Location of the saved image, read from the "imageUri" extra in onCreate. It stays null when
     * the intent has no extras. The image share intents in myClickHandler send it as EXTRA_STREAM.
     */
    private Uri imageUri;
    private Bundle intentExtras;
    ImageButton backButton;
    ImageButton homeButton;
    ImageButton shareAppButton;
    /**
     * Shown when share_btn_fb is clicked. It is hidden on the next activity result or on a share
     * error, and dismissed in onDestroy.
     */
    ProgressDialog progressDialog;
    private ImageView shareImageView;
    AdLoader admobNativeLoader;
    NativeViewLarge homeNativeView;
    AdView adView;
    com.facebook.ads.AdView facebookBannerAd;
    InterstitialAd facebookInterstitialAd;
    private CallbackManager facebookCallbackManager;
    /**
     * Decoded image set by the Glide target in onCreate. It stays null until that load finishes,
     * and setFacebookShareContent reads it at click time.
     */
    Bitmap sharedBitmap;
    /**
     * Collects every native ad the loader delivers. Only the first is displayed, but all are kept
     * so onDestroy can destroy each one.
     */
    ArrayList<NativeAd> nativeAds = new ArrayList<>();
    CardView nativeAdCard;
    ShareDialog facebookShareDialog;
    ShareButton shareButtonFb;

    /**
     * Asks PackageManager for the package's info; a NameNotFoundException means the package is
     * absent. myClickHandler uses this before forwarding a Facebook share.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and is fully connected, so a network that is still
     * connecting counts as offline here. isNetworkConnectingOrConnected is the looser check.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Counts a network that is still connecting as online. Any exception while querying the
     * connectivity service yields false instead of propagating.
     */
    private boolean isNetworkConnectingOrConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Requests AdMob native ads only when AdConfig.adsEnabled is set and isNetworkConnected
     * passes; otherwise nothing is requested and the card keeps whatever visibility onCreate gave
     * it.
     */
    private void loadAdmobNativeAd() {

        if (AdConfig.adsEnabled) {

            if (isNetworkConnected()) {

                NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_id));
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The callback can arrive after the activity is destroyed; in that case
                        // the ad is destroyed and never bound to a view.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }


                        if (nativeAds.isEmpty()) {
                            homeNativeView = findViewById(R.id.home_native);
                            nativeAdCard = findViewById(R.id.cv_native);
                            homeNativeView.setNativeAd(nativeAd);

                            nativeAdCard.setVisibility(View.VISIBLE);


                        }

                        nativeAds.add(nativeAd);


                    }

                });
                // Load failures go only to the superclass, so a failed request leaves the card as
                // it was.
                admobNativeLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                }).withNativeAdOptions(adOptions)
                        .build();
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // A single request for up to five ads; each one arrives separately through the
                // native ad listener above.
                admobNativeLoader.loadAds(adRequest, 5);
            }
        }

    }

    /**
     * Shows the linearAds container with a Facebook 50-high banner when a network is available,
     * and hides the container when offline.
     */
    void loadFacebookBannerAd() {
        LinearLayout adContainer = findViewById(R.id.linearAds);

        if (isNetworkConnectingOrConnected()) {
            adContainer.setVisibility(View.VISIBLE);
            // The child-count check keeps a repeated call from adding a second banner to a
            // container that already holds one.
            if (adContainer.getChildCount() <= 0) {
                facebookBannerAd = new com.facebook.ads.AdView(this, AdConfig.adIdBanner, AdSize.BANNER_HEIGHT_50);
                // Registers a fixed test device identifier with the Facebook ad settings before
                // the banner is added and loaded.
                AdSettings.addTestDevice("e63499f6cc38131c79364f678d58f3bf");
                adContainer.addView(facebookBannerAd);
                facebookBannerAd.loadAd();
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

    }

    // Shows the rate dialog until the user has rated; from "home" it then goes back to the main screen.
    void rateAndGoHome(String origin) {
        // The preference defaults to "no", so the dialog is offered on the first run; onRate below
        // stores "yes", which sends later calls to the else branch.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getString("PhotoCollageRate", "no") == "no") {
            RateDialog rateDialog = new RateDialog(this);

            rateDialog.setRateListener(new RateDialog.RateListener() {
                @Override
                public void onCancel() {
                    // Cancelling leaves the preference unchanged, so the dialog is offered again
                    // next time. Only the "home" origin goes on toward MainActivity.
                    rateDialog.dismiss();
                    if (origin.equals("home")) {
                        // The navigation runs inside the onComplete callback, so this screen
                        // finishes only when the interstitial step reports completion.
                        MainActivity.showInterstitialAndRun(new Callback() {
                            @Override
                            public void onComplete() {
                                openMainActivity();
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        });
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                }

                @Override
                public void onRate() {
                    // Rating opens the store listing and records "yes". The user stays on this
                    // screen even when the origin was "home".
                    rateDialog.dismiss();
                    openStoreListing();
                    PreferenceManager.getDefaultSharedPreferences(SaveImageActivity.this)
                            .edit().putString("PhotoCollageRate", "yes").apply();
                }
            });
            rateDialog.show();
        } else {
            // When the preference is no longer "no", the "home" origin goes straight to the
            // interstitial step and then MainActivity. Any other origin does nothing.
            if (origin.equals("home")) {
                MainActivity.showInterstitialAndRun(new Callback() {
                    @Override
                    public void onComplete() {
                        openMainActivity();
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                    }
                });
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }


        }

    }

    void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought back and the activities
        // above it, this one included, are cleared.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    /**
     * Creates the Facebook interstitial for AdConfig.adIdInterstitial and starts loading it. The
     * instance is kept in a field so onDestroy can destroy it.
     */
    void loadFacebookInterstitialAd() {

        facebookInterstitialAd = new InterstitialAd(this, AdConfig.adIdInterstitial);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Opens this app's listing with the URI scheme chosen by StoreHelper.isAmazonStore, using the
     * lowercased package name. When no app handles that scheme, a toast says so.
     */
    void openStoreListing() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (StoreHelper.isAmazonStore(this)) {
            intent.setData(Uri.parse("amzn://apps/android?p=" + getPackageName().toLowerCase()));
        } else {
            intent.setData(Uri.parse("market://details?id=" + getPackageName().toLowerCase()));
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_store_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives Facebook share outcomes. On an error it hides the progress dialog and toasts the
     * message from the SDK.
     */
    private FacebookCallback<Sharer.Result> facebookShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            progressDialog.hide();
            Toast.makeText(SaveImageActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Wraps sharedBitmap as a single captioned photo and sets it as shareButtonFb's content.
     * myClickHandler calls it when share_btn_fb is clicked, just before the progress dialog shows.
     */
    public void setFacebookShareContent() {


        SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
        photoBuilder.setBitmap(sharedBitmap);
        photoBuilder.setCaption("color splash effect");
        SharePhoto photo = photoBuilder.build();

        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
        contentBuilder.addPhoto(photo);
        SharePhotoContent content = contentBuilder.build();
        shareButtonFb.setShareContent(content);

    }

    /**
     * Handles the views onClick passes on. Each id is tested with its own if, and a view's id can
     * match only one of them.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.instagramShare) {


            try {

                Intent shareIntent = new Intent();
                shareIntent.setType("image/*");
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                // The grant flag lets the receiving app read imageUri through this intent.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Naming a single package skips the system chooser. If that package is missing,
                // startActivity throws, and the catch below turns that into a toast.
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);

            } catch (Exception e) {

                Toast.makeText(this, getString(R.string.no_instagram_app), Toast.LENGTH_SHORT).show();

            }


        }
        // Tapping the preview only shows the saved message; nothing is shared.
        if (id == R.id.share_imageView) {


            Toast.makeText(getApplicationContext(), getString(R.string.saved_image_message), Toast.LENGTH_SHORT).show();
        }
        if (id == R.id.whatsup_share) {

            try {

                Intent shareIntent = new Intent();
                shareIntent.setType("image/*");
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setPackage("com.whatsapp");
                startActivity(shareIntent);

            } catch (Exception e) {

                Toast.makeText(this, getString(R.string.no_whatsapp_app), Toast.LENGTH_SHORT).show();

            }

        }
        if (id == R.id.facebook_share) {

            // The tap is forwarded to shareButtonFb only when the Facebook app package is
            // installed; otherwise a long toast is shown.
            if (isPackageInstalled("com.facebook.katana")) {
                shareButtonFb.performClick();
            } else {

                Toast.makeText(this, "Facebook App is not installed", Toast.LENGTH_LONG).show();

            }


        }
        if (id == R.id.share_btn_fb) {
            // Content is built from sharedBitmap at click time. The dialog stays up until
            // onActivityResult or the share error callback hides it.
            setFacebookShareContent();
            progressDialog.show();
        }

        if (id == R.id.more) {
            Log.wtf("save", imageUri.getPath());
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(sharingIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result hides the progress dialog and is passed to facebookCallbackManager, which
        // routes share outcomes to the callback registered in onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        progressDialog.hide();
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed, so the finishing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {

            onBackPressed();
        } else if (view.getId() == R.id.btn_share_app) {
            try {
                // Sends a text recommendation through a chooser. The subject is the app label, and
                // the text holds a store link built from the lowercased package name; any
                // exception is only printed.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getApplicationInfo().loadLabel(getPackageManager()).toString());
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.recommand_message)+"  https://play.google.com/store/apps/details?id=" + getPackageName().toLowerCase() + " \n");
                startActivity(Intent.createChooser(shareIntent, "Choose one"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.btn_home) {


            // With a network, home goes through the rate flow, which may stop at the dialog.
            // Offline, it opens MainActivity and finishes at once, skipping the interstitial step.
            if (isNetworkConnectingOrConnected()) {
                rateAndGoHome("home");

            } else {
                openMainActivity();
                finish();
            }


        } else {
            myClickHandler(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized before the layout inflates, because the layout contains
        // the share_btn_fb ShareButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_save_image);


        nativeAdCard = findViewById(R.id.cv_native);

        backButton = findViewById(R.id.btn_back);
        shareAppButton = findViewById(R.id.btn_share_app);
        homeButton = findViewById(R.id.btn_home);

        backButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.share_btn_fb).setOnClickListener(this);
        findViewById(R.id.facebook_share).setOnClickListener(this);
        findViewById(R.id.whatsup_share).setOnClickListener(this);
        findViewById(R.id.share_imageView).setOnClickListener(this);
        findViewById(R.id.instagramShare).setOnClickListener(this);


        // Ads load only with a network and ads enabled. AdConfig.adProvider chooses between an
        // AdMob native ad and a Facebook banner plus interstitial, and any other value loads
        // nothing. Otherwise the native card is hidden.
        if (isNetworkConnectingOrConnected() && AdConfig.adsEnabled) {
            if (AdConfig.adProvider.equals("admob")) {
                loadAdmobNativeAd();


            } else if (AdConfig.adProvider.equals("facebook")) {
                // Exceptions from the Facebook ad setup are only printed, so they cannot stop
                // onCreate.
                try {
                    loadFacebookBannerAd();
                    loadFacebookInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            nativeAdCard.setVisibility(View.GONE);
        }

        // With a network, the rate dialog may appear as soon as the screen opens. The "other"
        // origin means neither choice navigates away.
        if (isNetworkConnectingOrConnected()) {
            rateAndGoHome("other");
        }


        shareImageView = findViewById(R.id.share_imageView);
        shareButtonFb = findViewById(R.id.share_btn_fb);

        // The display size is passed to override, so the bitmap is requested at screen width by
        // height rather than at the source's full size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        CustomTarget<Bitmap> viewTarget = new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The same bitmap fills the preview and is kept for the Facebook share.
                shareImageView.setImageBitmap(resource);
                sharedBitmap = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };
        intentExtras = getIntent().getExtras();
        if (intentExtras != null)
            imageUri = (Uri) intentExtras.get("imageUri");

        Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .override(dm.widthPixels, dm.heightPixels)
                .into(viewTarget);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        // The share dialog registers facebookShareCallback with this manager, so results forwarded
        // in onActivityResult reach that callback.
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(this);

        facebookShareDialog.registerCallback(facebookCallbackManager, facebookShareCallback);


    }

    @Override
    public void onDestroy() {
        // Ads and the progress dialog are released before super.onDestroy tears the activity down.
        if (adView != null) {
            adView.destroy();
        }
        // Each stored native ad is destroyed, including ones that were never displayed.
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }

        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        // The dialog is dismissed so it does not remain attached to a window that is being
        // destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the AdMob banner along with the activity when the field is set; onResume resumes
        // it after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
