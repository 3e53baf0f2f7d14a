// Stand-in for Google Mobile Ads (play-services-ads), a service that is not rebuilt here: no ad
// is ever served.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
