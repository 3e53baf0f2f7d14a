// Stand-in for Google Mobile Ads (play-services-ads), a service that is not rebuilt here: no ad
// is ever served.
package com.google.ads.mediation.admob;

/** Names the AdMob network when a request carries its extras bundle. */
public class AdMobAdapter {
}
