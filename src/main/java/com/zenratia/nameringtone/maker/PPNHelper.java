package com.zenratia.nameringtone.maker;

/**
 * The app's store and ad identifiers. None is a real key of this app: the billing values are
 * placeholders, and the ad unit ids are Google's published sample ids, which serve test ads only.
 */
public class PPNHelper {
    public static final String Inapp_PublicKey = "PLACEHOLDER_PLAY_CONSOLE_LICENSE_KEY";
    public static final String MERCHANT_ID = "PLACEHOLDER_MERCHANT_ID";
    /**
     * The product id whose ownership removes ads. The tests use this same constant, so renaming it
     * here is enough.
     */
    public static final String remove_ads_sku = "remove_ads";
    public static final String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static final String admob_banner_ad_unit = "ca-app-pub-3940256099942544/6300978111";
    public static final String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Asset path that ConformDialog reads for every dialog's text.
     */
    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
}
