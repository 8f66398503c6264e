/*
 * Opens one shared gallery fragment, looked up or added under the tag "myFragmentTag", and sets
 * its selection listener to decide what follows a pick or a cancel. Each opener either reuses an
 * existing fragment, resetting its selection and showing it, or adds a new one to the given
 * container and brings that container to the front. Either way the action bar is hidden. The
 * listeners undo this on cancel by hiding the fragment and showing the action bar again. On
 * selection they either start CollageActivity with the chosen paths and flags, or pass the first
 * path to a PathCallback.
 */
package com.bratetia.photocollage.collagelib;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratetia.photocollage.gallerylib.GalleryFragment;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * All members are static. The activity passed in must be an AppCompatActivity with a support
 * action bar, because every path casts to that type and hides or shows the bar.
 */
public class CollageFragmentHelper {

    /**
     * Returns the gallery fragment now being shown. Its listener starts CollageActivity on
     * selection and keeps the gallery shown; the gallery is hidden only on cancel.
     */
    public static GalleryFragment openGalleryFragment(
            final FragmentActivity activity,
            int parentView,
            final AdView adView,
            final boolean hideAd,
            final View toBeGone
    ) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag is the only link between calls: every opener and getGalleryFragment look it up,
        // so later calls find and reuse the fragment an earlier call added.
        GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
        if (galleryFragment != null) {
            // Clears picks from the previous session before the fragment is shown again.
            galleryFragment.resetSelection();
            // The listener is replaced on every open, so the latest toBeGone view and flags are
            // the ones used.
            galleryFragment.setSelectionListener(
                    createCollageListener(activity, galleryFragment, adView, hideAd, toBeGone)
            );
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(galleryFragment);
            // commit is asynchronous; the show takes effect when the transaction runs, not on this
            // line.
            fragmentTransaction.commit();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        } else {
            galleryFragment = new GalleryFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is placed in the container with id parentView. The listener below is
            // set after commit but before the asynchronous transaction runs, on the same object
            // that will be attached.
            fragmentTransaction.add(parentView, galleryFragment, "myFragmentTag");
            fragmentTransaction.commit();
            galleryFragment.setSelectionListener(
                    createCollageListener(activity, galleryFragment, adView, hideAd, toBeGone)
            );
            // Raises the container above its siblings so the gallery draws on top. Only this
            // branch does it; the reuse branch only shows the fragment.
            activity.findViewById(parentView).bringToFront();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        return galleryFragment;
    }



    /**
     * Works like openGalleryFragment, except for what selection does. The first chosen path goes
     * to pathCallback, and the gallery is hidden instead of CollageActivity being started. The
     * placeholder view fills the toBeGone role.
     */
    public static GalleryFragment
    openGalleryFragmentWithPathCallback(
            final FragmentActivity activity,
            int parentView,
            final AdView adView,
            final boolean hideAd,
            final View placeholder,
            PathCallback pathCallback
    ) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        GalleryFragment galleryFragment =
                (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
        // Unlike openGalleryFragment, the reuse branch here commits the show before replacing the
        // listener. Both happen before the transaction runs, so the order has no visible effect.
        if (galleryFragment != null) {
            galleryFragment.resetSelection();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(galleryFragment);
            fragmentTransaction.commit();
            galleryFragment.setSelectionListener(
                    createCollageListenerWithPathCallback(
                            activity, galleryFragment, adView, hideAd, placeholder, pathCallback
                    )
            );
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        } else {
            galleryFragment = new GalleryFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(parentView, galleryFragment, "myFragmentTag");
            fragmentTransaction.commit();
            galleryFragment.setSelectionListener(
                    createCollageListenerWithPathCallback(
                            activity,
                            galleryFragment,
                            adView,
                            hideAd,
                            placeholder,
                            pathCallback
                    )
            );
            // Same bring-to-front step as the other openers, again only when the fragment is newly
            // added.
            activity.findViewById(parentView).bringToFront();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        return galleryFragment;
    }


    /**
     * Works like openGalleryFragment, but its listener adds a "square" extra set to true. It also
     * hides the gallery after starting CollageActivity.
     */
    public static GalleryFragment openSquareGalleryFragment(
            final FragmentActivity activity,
            int parentView,
            final AdView adView,
            final boolean hideAd,
            final View toBeGone
    ) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
        if (galleryFragment != null) {
            galleryFragment.resetSelection();
            galleryFragment.setSelectionListener(
                    createSquareCollageListener(activity, galleryFragment, adView, hideAd, toBeGone)
            );
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(galleryFragment);
            fragmentTransaction.commit();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        } else {
            galleryFragment = new GalleryFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(parentView, galleryFragment, "myFragmentTag");
            fragmentTransaction.commit();
            // The square listener is set in both branches, so a reused fragment behaves the same
            // as a new one.
            galleryFragment.setSelectionListener(createSquareCollageListener(activity, galleryFragment, adView, hideAd, toBeGone));
            activity.findViewById(parentView).bringToFront();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        return galleryFragment;
    }

    /**
     * The listener depends on the branch: a reused fragment gets createCollageListener, and a
     * newly added one gets createIntentOnlyListener. Both start CollageActivity with the same
     * three extras and leave the gallery shown after selection, so the result is the same either
     * way.
     */
    public static GalleryFragment openGalleryFragmentAlt(
            final FragmentActivity activity,
            int parentView,
            final AdView adView,
            final boolean hideAd,
            final View toBeGone
    ) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
        if (galleryFragment != null) {
            galleryFragment.resetSelection();
            galleryFragment.setSelectionListener(
                    createCollageListener(activity, galleryFragment, adView, hideAd, toBeGone)
            );
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.show(galleryFragment);
            fragmentTransaction.commit();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        } else {
            galleryFragment = new GalleryFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(parentView, galleryFragment, "myFragmentTag");
            fragmentTransaction.commit();
            galleryFragment.setSelectionListener(
                    createIntentOnlyListener(activity, galleryFragment, adView, hideAd, toBeGone)
            );
            activity.findViewById(parentView).bringToFront();
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        return galleryFragment;
    }

    /**
     * Builds the listener for plain collage selection. Cancel hides the gallery and restores the
     * action bar. Selection starts CollageActivity and leaves the gallery and action bar as they
     * are.
     */
    public static GalleryFragment.SelectionListener createCollageListener(
            final FragmentActivity activity,
            final GalleryFragment galleryFragment,
            final AdView adView,
            final boolean hideAd,
            final View toBeGone
    ){
        return new GalleryFragment.SelectionListener() {
            @Override
            public void onCancel() {
                // Callers may pass null; any view given is made visible again on both cancel and
                // selection.
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                // Hiding rather than removing keeps the fragment under its tag, so the next open
                // reuses it and calls resetSelection.
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                if (hideAd) {
                }
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }

            @Override
            public void onPhotosSelected(
                    ArrayList<String> photoPaths, boolean isScrapBook, boolean isShape
            ) {
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                Intent collageIntent = new Intent(
                        activity,
                        CollageActivity.class
                );
                // The same three extra keys are written by all three listeners that start
                // CollageActivity, so renaming a key means changing each of them.
                collageIntent.putExtra("photo_path_list", photoPaths);
                collageIntent.putExtra("is_scrap_book", isScrapBook);
                collageIntent.putExtra("is_shape", isShape);
                // Selection does not hide the gallery, so it stays shown, with the action bar
                // hidden, behind the started activity.
                activity.startActivity(collageIntent);
            }
        };
    }

    /**
     * Builds the listener for openGalleryFragmentWithPathCallback. It returns a single path
     * instead of launching an activity, and restores the screen on both cancel and selection.
     */
    public static GalleryFragment.SelectionListener
    createCollageListenerWithPathCallback(
            final FragmentActivity activity,
            final GalleryFragment galleryFragment,
            final AdView adView,
            final boolean hideAd,
            final View toBeGone,
            final PathCallback pathCallback
    ) {
        return new GalleryFragment.SelectionListener() {
            @Override
            public void onCancel() {

                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                if (hideAd) {
                }
                ((AppCompatActivity) activity).getSupportActionBar().show();

            }

            @Override
            public void onPhotosSelected(
                    ArrayList<String> photoPaths, boolean isScrapBook, boolean isShape
            ) {

                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                // Only the first path is passed on and any further picks are dropped. An empty
                // list makes get(0) throw IndexOutOfBoundsException before the gallery is hidden.
                pathCallback.onPathSelected(
                        photoPaths.get(0)
                );
                // Hiding and restoring the action bar after the callback returns leaves the screen
                // in the same state as a cancel.
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        };

    }

    /**
     * Same as createCollageListener, except that selection marks the collage as square. It also
     * hides the gallery and restores the action bar.
     */
    public static GalleryFragment.SelectionListener createSquareCollageListener(
            final FragmentActivity activity,
            final GalleryFragment galleryFragment,
            final AdView adView,
            final boolean hideAd,
            View toBeGone
    ) {
        return new GalleryFragment.SelectionListener() {
            @Override
            public void onCancel() {
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                if (hideAd) {
                }
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }

            @Override
            public void onPhotosSelected(
                    ArrayList<String> photoPaths, boolean isScrapBook, boolean isShape
            ) {
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                Intent collageIntent = new Intent(
                        activity,
                        CollageActivity.class
                );
                collageIntent.putExtra("photo_path_list", photoPaths);
                collageIntent.putExtra("is_scrap_book", isScrapBook);
                collageIntent.putExtra("is_shape", isShape);
                // Only this listener sets the "square" extra; the others leave it absent.
                collageIntent.putExtra("square", true);
                activity.startActivity(collageIntent);
                // Hidden after startActivity, so returning from CollageActivity shows the host
                // screen rather than the gallery.
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        };
    }

    /**
     * Behaves the same as createCollageListener on both cancel and selection.
     * openGalleryFragmentAlt uses it for newly added fragments.
     */
    public static GalleryFragment.SelectionListener createIntentOnlyListener(FragmentActivity activity, final GalleryFragment galleryFragment, final AdView adView, boolean hideAd, final View toBeGone) {
        return new GalleryFragment.SelectionListener() {
            @Override
            public void onCancel() {
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }

                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(galleryFragment);
                fragmentTransaction.commit();
                if (hideAd) {
                }
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }

            @Override
            public void onPhotosSelected(ArrayList<String> photoPaths, boolean isScrapBook, boolean isShape) {
                if (toBeGone != null) {
                    if (toBeGone.getVisibility() != View.VISIBLE) {
                        toBeGone.setVisibility(View.VISIBLE);
                    }
                }
                Intent collageIntent = new Intent(
                        activity,
                        CollageActivity.class
                );
                collageIntent.putExtra("photo_path_list", photoPaths);
                collageIntent.putExtra("is_scrap_book", isScrapBook);
                collageIntent.putExtra("is_shape", isShape);
                activity.startActivity(collageIntent);
            }
        };
    }

    /**
     * Returns the fragment added under the shared tag. It returns null if nothing has been added
     * or the add transaction has not run yet.
     */
    public static GalleryFragment getGalleryFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return (GalleryFragment) fragmentManager.findFragmentByTag("myFragmentTag");
    }


    /**
     * Receives the first selected path string from the listener built by
     * createCollageListenerWithPathCallback.
     */
    public interface PathCallback {
        void onPathSelected(String absPath);
    }

}
