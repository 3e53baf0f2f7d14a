/*
 * Robolectric tests of the home screen: its buttons and their permission checks, the remove-ads
 * purchase, the ad and consent decisions driven by FastSave flags, and back. Each test sets its
 * flags through Screens before it launches, since the expected screen depends on them at creation.
 * After a click the main looper is drained so that posted work runs before the assertions.
 */
package com.zenratia.nameringtone.maker;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.zenratia.nameringtone.maker.Screens.dialogView;
import static com.zenratia.nameringtone.maker.Screens.flag;
import static com.zenratia.nameringtone.maker.Screens.launch;
import static com.zenratia.nameringtone.maker.Screens.setFlag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper lets work posted by the click, such as a started activity or a toast,
     * finish before the caller asserts.
     */
    private void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appStartsOnHomeAndSetsFlagsFromInstallerAndLocale() {
        HomeActivity home = launch(HomeActivity.class);
        for (int id : new int[]{R.id.image_remove_ad, R.id.image_info, R.id.linearlayout_start, R.id.linearlayout_folder}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        // Here the installer is unset and the default locale is outside the EEA, so both flags
        // start false.
        assertFalse(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
        assertFalse(flag("EEA_USER"));

        Locale before = Locale.getDefault();
        try {
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
            Locale.setDefault(Locale.GERMANY);
            // Running the application's onCreate again recomputes both flags: the Play Store
            // installer makes the store flag true, and Germany's country code DE is on the EEA
            // list.
            app.onCreate();
            assertTrue(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
            assertTrue(flag("EEA_USER"));
        } finally {
            // The default locale is process-wide, so it is restored even when an assertion fails,
            // or later tests would run as EEA users.
            Locale.setDefault(before);
        }
    }

    @Test
    public void grantedPermissionsOpenTheTextAndListScreens() {
        // With all three permissions granted in advance, each button opens its screen at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.linearlayout_start);
        assertEquals(TextRecordingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.linearlayout_folder);
        assertEquals(MyRingtoneListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsShowTheirToastAndOpenNothing() {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.linearlayout_start);
        // Recording asks for storage and phone permissions and the folder asks only for storage,
        // and each denial has its own toast text.
        deny(home, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        assertEquals("You need to allow storage and phone permission for recording.", ShadowToast.getTextOfLatestToast());

        click(home, R.id.linearlayout_folder);
        deny(home, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("You need to allow storage permission for recording.", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the system prompt that Dexter's own activity shows with a denial. */
    private void deny(HomeActivity home, String... permissions) {
        // Each request goes through DexterActivity, which must be the next started activity; it is
        // built from that same intent so it sees the requested permissions.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), prompt.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        shadowOf(getMainLooper()).idle();
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered PERMISSION_DENIED, under the request code 42.
        dexter.onRequestPermissionsResult(42, permissions, results);
        shadowOf(getMainLooper()).idle();
        // Draining the queue keeps these intents from being taken for a later click's screen, and
        // each one left must have no component.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the system's own permission prompt
        }
    }

    @Test
    public void removeAdsOffersThePurchaseWhichBillingRefuses() {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.image_remove_ad);
        // The purchase uses the same confirm layout as exit and consent, with its own header and a
        // Buy button.
        assertEquals("Confirm Your In-App Purchase", dialogView(R.id.dialog_conform_txt_header).getText().toString());
        assertEquals("Buy", dialogView(R.id.dialog_conform_btn_yes).getText().toString());
        dialogView(R.id.dialog_conform_btn_yes).performClick();
        // Billing refuses the purchase in the test environment, so its error toast appears and
        // REMOVE_ADS stays false.
        assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(flag("REMOVE_ADS"));

        click(home, R.id.image_remove_ad);
        Dialog purchase = ShadowDialog.getLatestDialog();
        dialogView(R.id.dialog_conform_btn_no).performClick();
        assertFalse(purchase.isShowing());
    }

    @Test
    public void anOwnedRemoveAdsProductIsSavedWhenBillingInitializes() {
        // Marks the remove_ads product as owned before launch, and the finally block clears it so
        // other tests start without it.
        BillingProcessor.setOwnedForTest(PPNHelper.remove_ads_sku, true);
        setFlag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        try {
            HomeActivity home = launch(HomeActivity.class);
            // Launched as a Play Store install, the owned product is saved as REMOVE_ADS, and the
            // remove-ads button and both ad areas are hidden.
            assertTrue(flag("REMOVE_ADS"));
            assertEquals(View.INVISIBLE, home.findViewById(R.id.image_remove_ad).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());
        } finally {
            BillingProcessor.setOwnedForTest(PPNHelper.remove_ads_sku, false);
        }
    }

    @Test
    public void adDecisionFollowsPurchaseNetworkRegionAndStore() {
        setFlag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_remove_ad).getVisibility());

        setFlag("REMOVE_ADS", true);
        // Each case launches a fresh activity, since the flags and the network state are checked
        // when it is created.
        assertEquals(View.GONE, launch(HomeActivity.class).findViewById(R.id.ad_layout).getVisibility());

        setFlag("REMOVE_ADS", false);
        // A null active network makes isOnline false, and the static ad area is then hidden.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch(HomeActivity.class).findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void eeaConsentAnswersAreSaved() {
        setFlag("EEA_USER", true);
        launch(HomeActivity.class);
        assertEquals("Your Privacy", dialogView(R.id.dialog_conform_txt_header).getText().toString());
        // No is answered first: it marks consent as set and asks for non-personalised ads only.
        dialogView(R.id.dialog_conform_btn_no).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));

        // Clearing ADS_CONSENT_SET makes the next launch ask again, and this time the answer is
        // Yes.
        setFlag("ADS_CONSENT_SET", false);
        launch(HomeActivity.class);
        dialogView(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void backAsksBeforeExitingOrGoesThroughTheExitScreen() {
        // With ads removed, back shows the exit dialog and finishes the home screen only after
        // Yes.
        setFlag("REMOVE_ADS", true);
        HomeActivity home = launch(HomeActivity.class);
        home.onBackPressed();
        assertEquals("Exit", dialogView(R.id.dialog_conform_txt_header).getText().toString());
        assertFalse(home.isFinishing());
        dialogView(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());

        setFlag("REMOVE_ADS", false);
        // The latest dialog is kept so that the last assertion can show no new dialog appeared.
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        home = launch(HomeActivity.class);
        home.onBackPressed();
        // With ads not removed, back finishes the home screen at once, and the latest dialog is
        // still the earlier exit dialog.
        assertTrue(home.isFinishing());
        assertEquals(exitDialog, ShadowDialog.getLatestDialog());
    }
}
