// Stand-in for the Google Mobile Ads SDK, which is not served here: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {
}
