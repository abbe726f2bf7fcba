// Stand-in for the ads library's AdRequest (play-services-ads is served by no registry here).
// It carries nothing: no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
