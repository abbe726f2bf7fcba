// Stand-in for the ads library's InitializationStatus (play-services-ads is served by no
// registry here).
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the library's version.
 */
public interface InitializationStatus {
}
