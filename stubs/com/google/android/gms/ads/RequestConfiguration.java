// Stand-in for the Google Mobile Ads SDK, which is not served here: a configuration with nothing
// set.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
