// Stand-in for the ads library's MobileAds (play-services-ads is served by no registry here).
// It starts no ad service and never calls the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	/**
	 * This is empty, unlike the library, which initializes the SDK.
	 */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
	}
}
