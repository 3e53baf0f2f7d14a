package com.zenratia.nameringtone.maker;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Starts FastSave and, at each launch, saves the two flags that every screen's ad decision reads:
 * whether the app came from the Play Store and whether the user is in the EEA.
 */
public class RingtoneApplication extends Application {

    /**
     * Matched against the default locale's country, not the device's location. A locale with no
     * country matches none.
     */
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        // Null when the installer is not known. Calling equals on the constant then gives false
        // instead of failing.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", "com.android.vending".equals(installer));
        FastSave.getInstance().saveBoolean("EEA_USER", EEA_COUNTRIES.contains(Locale.getDefault().getCountry()));
    }
}
