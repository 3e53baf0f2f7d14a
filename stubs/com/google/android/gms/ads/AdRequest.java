// Stand-in for Google Mobile Ads (play-services-ads), a service that is not rebuilt here: no ad
// is ever served.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** No ad server answers: every load fails with this code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
