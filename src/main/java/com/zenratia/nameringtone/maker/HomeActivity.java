/*
 * Home screen of the ringtone maker. It sends the user to recording, saved ringtones or settings
 * once runtime permissions are granted, and it runs the native ad and the remove-ads purchase.
 * onCreate sets up the billing processor and the click listeners. Unless the persisted REMOVE_ADS
 * flag is set, it also fetches a Firebase instance token whose success callback schedules two
 * daily alarms. Each onResume re-reads the FastSave flags in AdMobConsent, which either loads a
 * native ad or hides the ad areas, and onPause destroys any shown ad so the next resume loads a
 * fresh one. A purchase reported by billing reaches updateViews, which persists REMOVE_ADS so
 * later resumes and back presses skip ads.
 */
package com.zenratia.nameringtone.maker;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenratia.nameringtone.maker.firebase.EveningReceiver;
import com.zenratia.nameringtone.maker.firebase.MorningReceiver;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

import static com.zenratia.nameringtone.maker.PPNClass.DoConsentProcess;
import static com.zenratia.nameringtone.maker.PPNClass.ExitDialog;
import static com.zenratia.nameringtone.maker.PPNClass.ShowInfoToast;
import static com.zenratia.nameringtone.maker.PPNClass.isOnline;
import static com.zenratia.nameringtone.maker.PPNHelper.Inapp_PublicKey;
import static com.zenratia.nameringtone.maker.PPNHelper.MERCHANT_ID;
import static com.zenratia.nameringtone.maker.PPNHelper.ad_mob_native_ad_id;
import static com.zenratia.nameringtone.maker.PPNHelper.remove_ads_sku;
import static com.zenratia.nameringtone.maker.PPNHelper.roboto_font_path;

public class HomeActivity extends AppCompatActivity {

    ImageView imageViewRemoveAd, imageViewInfo;
    LinearLayout linearLayoutStart, linearLayoutFolder;
    RelativeLayout rel_static_ad_layout, rel_native_ad;
    /**
     * The native ad currently attached to the screen, kept so onPause and onDestroy can release
     * it; null when no ad is shown.
     */
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;
    Animation push_animation;
    /**
     * Static reference refreshed on every onResume and passed to the consent and exit helpers as
     * the current activity.
     */
    static Activity activity;
    /**
     * Created in onCreate and used by the purchase dialog, updateViews and onActivityResult, so
     * those paths assume onCreate got past this construction.
     */
    BillingProcessor billing_process;
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            MyExitView.init(this);
            // The flag defaults to false, so a fresh install is treated as ad-supported until a
            // purchase is recorded.
            boolean RemoveAd = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!RemoveAd) {
                // The token fetch is asynchronous; everything in the callback runs later on
                // success only, so a failed fetch stores no token and schedules no alarms.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", newToken);
                        FastSave.getInstance().saveString("fire_base_token", newToken);
                        // Runs on each launch of an ad-supported install, but scheduling again
                        // replaces the earlier alarm for the same PendingIntent rather than adding
                        // a second one.
                        MorningTask();
                        EveningTask();
                    }
                });
            }

            //INITIALIZE PAYMENT GATEWAY
            billing_process = new BillingProcessor(this, Inapp_PublicKey, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
                @Override
                public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                    showToast("onProductPurchased: " + productId);
                    updateViews();
                }

                @Override
                public void onBillingError(int errorCode, @Nullable Throwable error) {
                    showToast("onBillingError: " + Integer.toString(errorCode));
                }

                @Override
                public void onBillingInitialized() {
                    // Calling updateViews here picks up a purchase made on an earlier run,
                    // persisting REMOVE_ADS and hiding the ad areas as soon as billing is ready.
                    readyToPurchase = true;
                    updateViews();
                }

                @Override
                public void onPurchaseHistoryRestored() {
                    showToast("onPurchaseHistoryRestored");
                    // Only logs what the store reports as owned; the ad state itself is settled by
                    // the updateViews call below.
                    for (String sku : billing_process.listOwnedProducts())
                        Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                    for (String sku : billing_process.listOwnedSubscriptions())
                        Log.d(LOG_TAG, "Owned Subscription: " + sku);
                    updateViews();
                }
            });

            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            imageViewRemoveAd = findViewById(R.id.image_remove_ad);
            imageViewInfo = findViewById(R.id.image_info);
            linearLayoutStart = findViewById(R.id.linearlayout_start);
            linearLayoutFolder = findViewById(R.id.linearlayout_folder);

            imageViewRemoveAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    ConformPurchaseDialog();
                }
            });

            imageViewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    InfoScreen();
                }
            });

            linearLayoutStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    // Recording needs storage plus phone state; the folder button below asks only
                    // for storage.
                    Dexter.withActivity(HomeActivity.this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // All requested permissions must be granted; one denial shows a toast
                            // and the screen is not opened.
                            if (report.areAllPermissionsGranted()) {
                                TextRecordingScreen();
                            } else {
                                ShowInfoToast(HomeActivity.this, "You need to allow storage and phone permission for recording.");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Skips any custom explanation and goes straight on to the system
                            // permission prompt.
                            token.continuePermissionRequest();
                        }
                    }).check();
                }
            });

            linearLayoutFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);
                    Dexter.withActivity(HomeActivity.this)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // Same flow as the start button, but opening the saved ringtone list
                            // only needs the two storage permissions.
                            if (report.areAllPermissionsGranted()) {
                                RingListScreen();
                            } else {
                                ShowInfoToast(HomeActivity.this, "You need to allow storage permission for recording.");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

    private void TextRecordingScreen() {
        Intent intent = new Intent(this, TextRecordingActivity.class);
        startActivity(intent);
    }

    private void RingListScreen() {
        Intent intent = new Intent(this, MyRingtoneListActivity.class);
        startActivity(intent);
    }

    private void InfoScreen() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a new confirmation dialog on each tap, reusing the layout eu_consent_dialog_rate with
     * its header, message and button texts replaced below.
     */
    private void ConformPurchaseDialog() {
        try {
            final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
            conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);

            Button conform_dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
            Button conform_dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
            TextView headerView = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
            TextView messageView = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
            // The typeface is loaded from assets each time the dialog is opened and applied to all
            // four text views.
            Typeface font_roboto = Typeface.createFromAsset(getAssets(), roboto_font_path);
            conform_dialog_btn_yes.setTypeface(font_roboto);
            conform_dialog_btn_no.setTypeface(font_roboto);
            headerView.setTypeface(font_roboto);
            messageView.setTypeface(font_roboto);

            headerView.setText("Confirm Your In-App Purchase");
            messageView.setText("With purchasing this item all ads from application will be removed.");
            conform_dialog_btn_yes.setText("Buy");
            conform_dialog_btn_no.setText("Cancel");

            conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // purchase starts the store flow; its outcome comes back through
                        // onActivityResult, then handleActivityResult, then onProductPurchased,
                        // which calls updateViews again.
                        billing_process.purchase(HomeActivity.this, remove_ads_sku);
                        updateViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the dialog closes whether or not starting the
                    // purchase threw.
                    conform_dialog.dismiss();
                }
            });

            conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    conform_dialog.dismiss();
                }
            });

            conform_dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only ever sets REMOVE_ADS to true; when the SKU is not owned nothing changes, so a stored
     * flag is never cleared here.
     */
    private void updateViews() {
        try {
            if (billing_process.isPurchased(remove_ads_sku)) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                Hide_Ad_Layout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The billing processor gets the result first; only requests it does not recognise are
            // passed to the default handling.
            if (!billing_process.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        ShowInfoToast(this, message);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set before AdMobConsent because the consent branch hands this static reference to
        // DoConsentProcess.
        activity = this;
        AdMobConsent();
    }

    /**
     * Picks one ad outcome per resume from stored flags. Example: online, EEA_USER true,
     * ADS_CONSENT_SET true, GOOGLE_PLAY_STORE_USERS_ONLY true gives LoadAd; the same with
     * ADS_CONSENT_SET false runs the consent process and shows no ad on this resume. Being offline
     * or having REMOVE_ADS set always hides the ads.
     */
    private void AdMobConsent() {
        boolean isRemoveAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isRemoveAds) {
            if (isOnline(HomeActivity.this)) {
                boolean eeaUser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eeaUser) {
                    boolean consentDone = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consentDone) {
                        // For users whose consent is recorded, GOOGLE_PLAY_STORE_USERS_ONLY alone
                        // decides between loading and hiding.
                        boolean showAds = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (showAds) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        DoConsentProcess(this, activity);
                    }
                } else {
                    // Outside the EEA no consent is needed, and the same
                    // GOOGLE_PLAY_STORE_USERS_ONLY flag decides.
                    boolean not_eea_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (not_eea_user) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * The remove-ads icon becomes INVISIBLE and keeps its space, while both ad containers become
     * GONE and give theirs up.
     */
    private void Hide_Ad_Layout() {
        imageViewRemoveAd.setVisibility(View.INVISIBLE);
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        rel_static_ad_layout = findViewById(R.id.rel_staticad);
        rel_static_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Shows the remove-ads icon and both ad containers before the request is sent, so they stay
     * visible even if the load later fails.
     */
    private void LoadAd() {
        try {
            imageViewRemoveAd.setVisibility(View.VISIBLE);
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.VISIBLE);
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        // The builder collects the load callback, video options and failure listener before build;
        // the request is only sent by loadAd at the end.
        AdLoader.Builder builder = new AdLoader.Builder(this, ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded ad replaces whatever the frame held, so repeated resumes never stack
                // ad views.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged, with no retry and no change to the visible ad
                // containers.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The npa extra is attached only when SHOW_NON_PERSONALIZE_ADS is stored true; otherwise a
        // plain request is built and the bundle goes unused.
        extras.putString("npa", "1");
        boolean show_NonPersonalize_Ad = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (show_NonPersonalize_Ad) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Saving the ad here lets onPause and onDestroy destroy it later.
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();

        // The callback only calls the default onVideoEnd, so the end of a video triggers nothing
        // extra.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view must be registered with the ad view below so the SDK can track
        // impressions and clicks on it.
        View unified_ad_icon = adView.findViewById(R.id.ad_app_icon);
        View unified_ad_headline = adView.findViewById(R.id.ad_headline);
        View unified_ad_body = adView.findViewById(R.id.ad_body);
        View unified_ad_stars = adView.findViewById(R.id.ad_stars);
        View unified_ad_price = adView.findViewById(R.id.ad_price);
        View unified_ad_store = adView.findViewById(R.id.ad_store);
        View unified_ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View unified_ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(unified_ad_icon);
        adView.setHeadlineView(unified_ad_headline);
        adView.setBodyView(unified_ad_body);
        adView.setStarRatingView(unified_ad_stars);
        adView.setPriceView(unified_ad_price);
        adView.setStoreView(unified_ad_store);
        adView.setAdvertiserView(unified_ad_advertiser);
        adView.setCallToActionView(unified_ad_call_to_action);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // The layout's static image is always hidden; images and video appear in the MediaView
        // registered above.
        ImageView imageView = adView.findViewById(R.id.ad_image);
        imageView.setVisibility(View.GONE);

        ((TextView) unified_ad_headline).setText(nativeAd.getHeadline());
        ((TextView) unified_ad_body).setText(nativeAd.getBody());
        ((Button) unified_ad_call_to_action).setText(nativeAd.getCallToAction());

        // Optional assets may be null, and each one is hidden or filled depending on what the ad
        // supplies.
        if (nativeAd.getIcon() == null) {
            unified_ad_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) unified_ad_icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            unified_ad_icon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            unified_ad_price.setVisibility(View.INVISIBLE);
        } else {
            unified_ad_price.setVisibility(View.VISIBLE);
            ((TextView) unified_ad_price).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            unified_ad_store.setVisibility(View.INVISIBLE);
        } else {
            unified_ad_store.setVisibility(View.VISIBLE);
            ((TextView) unified_ad_store).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            unified_ad_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unified_ad_stars).setRating(nativeAd.getStarRating().floatValue());
            unified_ad_stars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            unified_ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unified_ad_advertiser).setText(nativeAd.getAdvertiser());
            unified_ad_advertiser.setVisibility(View.VISIBLE);
        }

        // These lines override the visibility set by the checks above. For example, an ad with no
        // star rating has its stars set INVISIBLE at first, then VISIBLE here, so the rating bar
        // shows without a rating set from the ad.
        unified_ad_body.setVisibility(View.VISIBLE);
        unified_ad_stars.setVisibility(View.VISIBLE);
        unified_ad_advertiser.setVisibility(View.VISIBLE);

        // Store and price end up GONE in every case, so any text set on them above is never shown.
        unified_ad_store.setVisibility(View.GONE);
        unified_ad_price.setVisibility(View.GONE);
        // Binding the ad comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Finds the next 10:00:00.000 in local time. At 14:30 today's 10:00 has passed, so it moves to
     * tomorrow; at 09:00 it stays today. At exactly 10:00:00.000, after is false and the time
     * stays today.
     */
    public void MorningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, yet the two PendingIntents stay separate
        // because their intents name different receiver classes. FLAG_UPDATE_CURRENT updates an
        // existing one instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and may wake the device; the alarm then repeats every
        // INTERVAL_DAY from the first trigger.
        alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask but at 18:00. For example, at 19:00 the first alarm is
     * tomorrow at 18:00, and at 17:00 it is today.
     */
    public void EveningTask() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases an ad that is still held. After a normal onPause the field is already null, so
        // this does nothing.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The destroyed ad leaves the screen and the field, so onDestroy does not destroy it
        // again; onResume loads a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // With ads active and a connection, the exit screen from the native library is used;
        // otherwise the app's own exit dialog is shown.
        boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAds) {
            if (isOnline(HomeActivity.this)) {
                //removeAds, eeaUser, consentDone, show_NonPersonalize_Ad, Native_ad_id
                Boolean Eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                Boolean Consent_done = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                Boolean show_NonPersonalize_Ad = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                // removeAds is always false in this branch, and the stored EEA, consent and
                // non-personalised flags are passed so the exit screen can make its own ad
                // request.
                MyExitView.OpenExitScreen(removeAds, Eea_user, Consent_done, show_NonPersonalize_Ad, ad_mob_native_ad_id);
            } else {
                // Offline, the library exit screen is skipped and the plain exit dialog is shown
                // instead.
                ExitDialog(HomeActivity.this, activity);
            }
        } else {
            ExitDialog(HomeActivity.this, activity);
        }
    }
}
