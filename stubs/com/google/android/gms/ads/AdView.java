// Stand-in for the ads library's AdView (play-services-ads is served by no registry here).
// It is an empty view that layouts can hold; it shows and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This does nothing, unlike the library's loadAd, which loads an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
