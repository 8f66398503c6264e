package com.bratetia.photocollage.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.Callback;
import com.bratetia.photocollage.R;
import com.bratetia.photocollage.collagelib.CollageFragmentHelper;
import com.bratetia.photocollage.rack.RackAdapter;
import com.bratetia.photocollage.rack.RackItem;
import com.bratetia.photocollage.utils.AdConfig;
import com.bratetia.photocollage.utils.DeviceUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

/**
 * Home screen: a rack of collage kinds. A click asks for the media permission and, once it is
 * held, opens the gallery over the rack. Also hosts the interstitial that later screens show.
 */
public class MainActivity extends AppCompatActivity {

    static final int REQUEST_CODE = 101;

    /**
     * Static so that showInterstitialAndRun works from screens above this one in the task.
     */
    static MainActivity activity;
    static InterstitialAd adMobInterstitial;

    RecyclerView rackView;
    /**
     * The target of the last clicked item, opened when the permission is granted later.
     */
    String pendingTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        ArrayList<RackItem> items = new ArrayList<>();
        items.add(new RackItem(R.drawable.ic_rack_collage, getString(R.string.rack_collage), "collage"));
        items.add(new RackItem(R.drawable.ic_rack_square, getString(R.string.rack_square), "square"));
        RackAdapter rackAdapter = new RackAdapter(this, items);
        rackAdapter.setItemListener(new RackAdapter.OnRackItemClickListener() {
            @Override
            public void onItemClick(String target) {
                pendingTarget = target;
                if (DeviceUtils.requestMediaPermission(MainActivity.this, REQUEST_CODE)) {
                    openGallery(target);
                }
            }
        });
        rackView = findViewById(R.id.rack_view);
        rackView.setLayoutManager(new LinearLayoutManager(this));
        rackView.setAdapter(rackAdapter);

        loadInterstitialAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery(pendingTarget);
        }
    }

    /**
     * Hides the rack and opens the gallery; the helper's listeners show the rack again.
     */
    void openGallery(String target) {
        rackView.setVisibility(View.GONE);
        if (target.equals("square")) {
            CollageFragmentHelper.openSquareGalleryFragment(this, R.id.gallery_container, null, false, rackView);
        } else {
            CollageFragmentHelper.openGalleryFragment(this, R.id.gallery_container, null, false, rackView);
        }
    }

    /**
     * Success stores the ad and failure clears it, so showInterstitialAndRun then continues
     * without showing anything.
     */
    static void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,
                activity.getResources().getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adMobInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;
                    }
                });
    }

    /**
     * Runs the callback once: at once with ads off or no ad loaded (then loading the next), else
     * after the ad is dismissed or fails to show.
     */
    public static void showInterstitialAndRun(Callback callback) {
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
            adMobInterstitial.show(activity);
        } else {
            // No MainActivity yet when the task was restored on a later screen: nothing to load with.
            if (activity != null) {
                loadInterstitialAd();
            }
            callback.onComplete();
        }
    }
}
