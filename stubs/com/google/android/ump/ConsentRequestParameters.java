// Stand-in for Google's User Messaging Platform, which is not served here: request parameters
// with nothing set.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
