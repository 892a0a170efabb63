/*
 * Builds a ViewFlipper holding one full-size SYNCImageView per banner, in list order, each loading
 * its picture over a default and opening the banner's title and link in WebviewActivity when
 * tapped. Auto switching is a task on the main-thread Handler that shows the next banner and
 * reposts itself; it starts only through startAutoSwitch and stops when the flipper leaves its
 * window.
 */
package com.elvorio.blbsc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.elvorio.blbsc.R;
import com.elvorio.blbsc.WebviewActivity;
import com.elvorio.blbsc.model.Banner;

import java.util.ArrayList;

/**
 * Shows the banners' pictures one at a time; a tap opens the banner's link in WebviewActivity.
 */
public class AdGalleryHelper {
    private final ViewFlipper mFlipper;
    private final int mSwitchMillis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each switch, so with 3000 ms the banners change every three seconds
     * until the callbacks are removed.
     */
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            mFlipper.showNext();
            mHandler.postDelayed(this, mSwitchMillis);
        }
    };

    public AdGalleryHelper(final Context context, ArrayList<Banner> banners, int switchMillis) {
        mSwitchMillis = switchMillis;
        mFlipper = new ViewFlipper(context);
        mFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The click listener captures this banner, so each image opens its own link.
        for (final Banner banner : banners) {
            SYNCImageView image = new SYNCImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.loadImageFromURL(banner.getImage(), R.mipmap.goodsdefault);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("title", banner.getTitle());
                    intent.putExtra("url", banner.getLink());
                    context.startActivity(intent);
                }
            });
            mFlipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The caller drops an old helper by removing its layout, so switching stops with it.
        mFlipper.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Attaching again does not restart switching; startAutoSwitch has to be called again.
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mSwitchTask);
            }
        });
    }

    public View getLayout() {
        return mFlipper;
    }

    public void startAutoSwitch() {
        // Dropping any pending switch first keeps repeated calls from running two loops at double
        // speed; the first switch comes a full interval after the call.
        mHandler.removeCallbacks(mSwitchTask);
        mHandler.postDelayed(mSwitchTask, mSwitchMillis);
    }
}
