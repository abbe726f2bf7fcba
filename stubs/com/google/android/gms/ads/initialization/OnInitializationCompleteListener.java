// Stand-in for the ads library's OnInitializationCompleteListener (play-services-ads is served
// by no registry here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

	void onInitializationComplete(InitializationStatus initializationStatus);
}
