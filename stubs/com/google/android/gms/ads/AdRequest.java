/*
 * Stand-in for Google's ads SDK (not served by the registries here): a request that no ad
 * ever answers.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
