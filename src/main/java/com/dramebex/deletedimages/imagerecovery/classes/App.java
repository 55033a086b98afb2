/*
 * Application class whose static helper asks the ad network for an interstitial and discards the
 * returned flag.
 */
package com.dramebex.deletedimages.imagerecovery.classes;

import android.app.Application;

import adnetwork.AdNetwork;

public class App extends Application {
    public static void showInterstialAd() {
        AdNetwork.showInterstitial();
    }
}
