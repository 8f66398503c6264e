/*
 * Shows an animated splash, checks in-app purchases and preloads an AdMob interstitial, then moves
 * on to MainActivity after splashDelayMillis. onCreate starts the GIF, the interstitial load and
 * the billing connection together. Once billing setup succeeds, it queries product details and
 * existing purchases, and each purchase passes through handlePurchase, which may turn
 * AdConfig.adsEnabled off. The delayed runnable stops the GIF and calls showInterstitialThen,
 * whose callback starts MainActivity once the ad is dismissed, fails to show, or is skipped. A
 * purchase only suppresses this interstitial if handlePurchase ran before the delay expired.
 */
package com.bratetia.photocollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bratetia.photocollage.Callback;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.utils.AdConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    GifDrawable splashGifDrawable;
    private BillingClient billingClient;
    ImageView logoImage;

    InterstitialAd adMobInterstitial;


    /**
     * Four seconds pass between onCreate and the move on. Billing and the interstitial load have
     * this long to finish before showInterstitialThen reads their results.
     */
    protected int splashDelayMillis = 4000;
    /**
     * Product ids used by the billing queries. "remove_ad" at index 0 is the id that
     * handlePurchase matches to turn ads off.
     */
    private final List<String> inAppSkus = Collections.unmodifiableList(new ArrayList<String>() {
        {
            add("remove_ad");
        }
    });

    /**
     * Listener to the updates that happen when the purchases list was updated.
     */
    private final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
            // Each purchase in a non-empty update goes to handlePurchase when a() on the result
            // returns 0. Other results, null lists and empty lists are ignored.
            if (responseCode.a() == 0
                    && purchases != null && !purchases.isEmpty()) {
                for (final Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

            }
        }
    };

    /**
     * Builds one "inapp" product entry for each id in inAppSkus and asks the billing client for
     * their details asynchronously. The response loop compares each returned entry's b() with the
     * listed ids.
     */
    void queryInAppSkuDetails() {

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String sku : inAppSkus) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.a();
            productBuilder.b(sku);
            productBuilder.c("inapp");
            productList.add(productBuilder.build());
        }

        QueryProductDetailsParams.Builder extBuilder = QueryProductDetailsParams.a();
        extBuilder.setProductList(productList);
        QueryProductDetailsParams ext = extBuilder.build();


        billingClient.queryProductDetailsAsync(
                ext, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        if (billingResult.a() == 0 && skuDetailsList != null) {
                            for (ProductDetails skuDetails : skuDetailsList) {
                                if (skuDetails.b().equals(inAppSkus.get(0))) {
                                } else if (skuDetails.b().equals(inAppSkus.get(1))) {
                                }
                            }
                        }

                    }
                }

        );

    }

    /**
     * Only runs its body when c() returns 1. A purchase whose first product string contains
     * "remove_ad" sets the static AdConfig.adsEnabled to false, which every screen in the process
     * then reads. Because contains is used, "remove_ad" matches, and so would any longer id that
     * includes it.
     */
    void handlePurchase(Purchase purchase) {


        Log.wtf("single purchase", "" + purchase.b().get(0));
        if (purchase.c() == 1) {

            if (purchase.b().get(0).toString().contains(inAppSkus.get(0))) {

                AdConfig.adsEnabled = false;
            }


            // Acknowledgement is sent only when f() is false. The token comes from d(), and the
            // listener just logs the first product.
            if (!purchase.f()) {

                AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.b();
                params.setPurchaseToken(purchase.d());
                final AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.wtf("single purchase akw", "" + purchase.b().get(0));
                    }
                };

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            }


        }
    }


    /**
     * Loads a fresh interstitial into adMobInterstitial asynchronously. A failed load clears the
     * field, so the next showInterstitialThen call runs its callback directly.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAd) {
                        adMobInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;

                    }

                });
    }


    /**
     * Runs the callback at once when ads are off, or when no ad is loaded (starting a new load in
     * that case). Otherwise it shows the ad and runs the callback after it is dismissed or fails
     * to show, reloading in both cases.
     */
    public void showInterstitialThen(Callback callback) {
        if (!AdConfig.adsEnabled) {
            callback.onComplete();
            return;
        }
        if (adMobInterstitial != null) {
            adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");

                    loadInterstitialAd();
                    callback.onComplete();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                    loadInterstitialAd();
                    callback.onComplete();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Drop the reference so the same ad is not shown twice.
                    adMobInterstitial = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
            adMobInterstitial.show(this);
        } else {
            loadInterstitialAd();
            callback.onComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Title removal and the fullscreen flag are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        logoImage = findViewById(R.id.logo_img);
        // Once ready, the GIF is kept in splashGifDrawable so the delayed runnable can stop it.
        // Returning false lets Glide still place it in logoImage.
        Glide.with(this).asGif().load(R.raw.splash)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
                                     boolean isFirstResource) {


                        splashGifDrawable = resource;
                        return false;
                    }
                }).into(logoImage);

        loadInterstitialAd();


        final BillingClient.Builder phBuilder = BillingClient.newBuilder(this);

        // The client is built with purchaseListener attached, so purchases made while it is
        // connected arrive in onPurchasesUpdated.
        phBuilder.setListener(purchaseListener);
        phBuilder.b();
        billingClient = phBuilder.a();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a setup result whose a() returns 0 goes on to query product details and
                // existing "inapp" purchases. Each returned purchase is handled the same way as an
                // update.
                if (billingResult.a() == 0) {

                    queryInAppSkuDetails();
                    Log.wtf("billing : ", "setup finished splash");
                    BillingClient client = billingClient;
                    QueryPurchasesParams.Builder purchasesParams = QueryPurchasesParams.a();
                    purchasesParams.setProductType("inapp");
                    client.queryPurchasesAsync(
                            purchasesParams.build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    if (list != null && !list.isEmpty()) {
                                        for (final Purchase purchase : list) {
                                            handlePurchase(purchase);
                                        }
                                    }
                                    Log.wtf("purchase  response: ", "inside purchase  response");
                                }
                            }

                    );
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // The Handler is bound to the calling thread's looper, which is the main thread in
        // onCreate, so the runnable can touch views and start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // The drawable is still null if the GIF was not ready when the delay expired, so
                // stopping is skipped.
                if (splashGifDrawable != null) {
                    splashGifDrawable.stop();
                }
                // MainActivity starts and the splash finishes only inside this callback, after any
                // interstitial has closed.
                showInterstitialThen(new Callback() {
                    @Override
                    public void onComplete() {
                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }
                });


                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }, splashDelayMillis);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is ignored, so the splash cannot be left before the delayed navigation runs.
     */
    @Override
    public void onBackPressed() {
    }

}
