// Stand-in for the Google Mobile Ads SDK, which is not served here: the SDK's state once started.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
