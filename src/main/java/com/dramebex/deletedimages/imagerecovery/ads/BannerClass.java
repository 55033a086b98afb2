/*
 * Base activity for the app's screens; showAdd appends the ad network's banner view into a layout
 * the caller supplies, so no banner shows unless a caller passes one.
 */
package com.dramebex.deletedimages.imagerecovery.ads;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

public class BannerClass extends AppCompatActivity {
    public void showAdd(Activity activity, LinearLayout layout_banner) {
        layout_banner.addView(AdNetwork.banner(activity));
    }
}
