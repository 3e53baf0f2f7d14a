/*
 * Lists the user's saved MP3 ringtones and runs the ad flow around that list. onCreate starts an
 * AsyncTask whose onPreExecute shows a blocking progress dialog, whose doInBackground scans a
 * folder on external storage named after the app_name string, and whose onPostExecute shows either
 * the list or a no-data message. The static ring_list_activity lets the adapter call
 * checkWriteSettings to request system write-settings permission. Each onResume reads FastSave
 * flags to load a banner and interstitial or hide the ad area, and back navigation goes through
 * the interstitial before finishing this screen and TextRecordingActivity.
 */
package com.zenratia.nameringtone.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class MyRingtoneListActivity extends AppCompatActivity {

    ImageView imageViewBack;
    /**
     * Assigned a fresh list at the start of each initializeData call on the worker thread, and
     * read on the UI thread only in onPostExecute.
     */
    private ArrayList<Mp3Item> allMp3Items;
    public static Activity ring_list_activity;
    RingtoneAdapter ringtoneAdapter;
    RecyclerView recyclerViewRingtoneList;
    TextView textViewNoData;
    Dialog progress_dialog;
    Animation push_animation;
    /**
     * Passed to startActivityForResult in checkWriteSettings and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_WRITE_SETTINGS = 111;
    RelativeLayout rel_ad_layout;
    /**
     * Null until the first onResume, which then passes it to PPNClass.DoConsentProcess as the
     * second activity argument.
     */
    Activity activity = null;
    AdRequest banner_adRequest;
    /**
     * Stays null until LoadAd succeeds; ShowInterstitialAd treats null the same as an ad that has
     * not loaded and leaves the screen at once.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myringtone_list);

        ring_list_activity = this;

        push_animation = AnimationUtils.loadAnimation(MyRingtoneListActivity.this, R.anim.button_push);

        // Not cancelable, so the user cannot close it while the scan runs; only onPostExecute
        // dismisses it.
        progress_dialog = new Dialog(MyRingtoneListActivity.this, R.style.TransparentBackground);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.progress_dialog);
        progress_dialog.setCancelable(false);

        imageViewBack = findViewById(R.id.image_back);
        recyclerViewRingtoneList = findViewById(R.id.recyclerview_ringtone_list);
        textViewNoData = findViewById(R.id.textview_no_data);

        recyclerViewRingtoneList.setHasFixedSize(true);
        recyclerViewRingtoneList.setLayoutManager(new LinearLayoutManager(MyRingtoneListActivity.this));

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The back arrow goes through onBackPressed, so it follows the same interstitial
                // and REMOVE_ADS rules as the system back key.
                onBackPressed();
            }
        });
// open progress bar and Load all file
        AsyncTaskRunner runner = new AsyncTaskRunner();
        // execute runs onPreExecute on the UI thread first, so the dialog is already showing
        // before the background scan begins.
        runner.execute();

    }

    private void initializeData() {
        allMp3Items = new ArrayList<>();

        // The folder is the app_name string under the external storage root; for example, an
        // app_name of "Ringtones" gives "<external root>/Ringtones".
        File ringtone_folder = new File(Environment.getExternalStorageDirectory() + "/" + MyRingtoneListActivity.this.getApplicationContext().getString(R.string.app_name));
        // If the folder does not exist, the list stays empty and onPostExecute shows the no-data
        // text.
        if (ringtone_folder.exists()) {
            File[] all_files = ringtone_folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The match ignores case, so "Song.MP3" is accepted, while "song.mp3.bak" is
                    // rejected because the name has to end with the extension.
                    return name.toLowerCase().endsWith(".mp3");
                }
            });
            for (int i = 0; i < all_files.length; i++) {
                // The display name drops the last extension only, so "Ali Ringtone.mp3" becomes
                // "Ali Ringtone" and "a.b.mp3" becomes "a.b". The filter guarantees that a dot
                // exists.
                String mp3_name = all_files[i].getName().substring(0, all_files[i].getName().lastIndexOf("."));
                allMp3Items.add(new Mp3Item(mp3_name, all_files[i].getAbsolutePath()));
            }
        }
    }

    /**
     * Static because the adapter calls it without an activity reference; it relies on
     * ring_list_activity, which is set in onCreate to the most recently created instance and
     * cleared when that instance is destroyed.
     */
    static void checkWriteSettings() {
        // When write access is already granted, no dialog appears and the method returns without
        // doing anything.
        if (!Settings.System.canWrite(ring_list_activity)) {
            new MaterialDialog.Builder(ring_list_activity)
                    .title("Permission Required")
                    .content("Access to system permission is required to set Ringtone")
                    .positiveText("OK")
                    .negativeText("CANCEL")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The button is identified by its enum name. Only OK opens the system
                            // write-settings screen for this package.
                            if (which.name().equals("POSITIVE")) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + ring_list_activity.getPackageName()));
                                // The result comes back to onActivityResult of whichever instance
                                // ring_list_activity currently holds, with request code 111.
                                ring_list_activity.startActivityForResult(intent, REQUEST_PERMISSION_WRITE_SETTINGS);
                            } else {
                                // CANCEL, or any other way of closing the dialog, only shows the
                                // info toast, and no permission is requested.
                                PPNClass.ShowInfoToast(ring_list_activity, "Need this permission to set Ringtone");
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_WRITE_SETTINGS) {
            Settings.System.canWrite(MyRingtoneListActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen opened since then keeps its own reference.
        if (ring_list_activity == this) {
            ring_list_activity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = MyRingtoneListActivity.this;
        // The check runs on every resume, so FastSave flags changed elsewhere, for example by the
        // consent process, take effect when the user returns to this screen.
        AdMobConsent();
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;

        @Override
        protected String doInBackground(String... params) {
            // initializeData creates the list before it touches any file, so after a caught
            // exception onPostExecute shows whatever items were added before the failure.
            try {
                initializeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the scan has finished, so allMp3Items is fully built
            // before the adapter reads it.
            progress_dialog.dismiss();
            if (allMp3Items.size() == 0) {
                recyclerViewRingtoneList.setVisibility(View.GONE);
                textViewNoData.setVisibility(View.VISIBLE);
            } else if (allMp3Items.size() > 0) {
                textViewNoData.setVisibility(View.GONE);
                recyclerViewRingtoneList.setVisibility(View.VISIBLE);

                // The adapter receives the same list instance that the scan built, together with
                // this activity.
                ringtoneAdapter = new RingtoneAdapter(MyRingtoneListActivity.this, allMp3Items);
                recyclerViewRingtoneList.setAdapter(ringtoneAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }
    }

    private void AdMobConsent() {
        // Ads are shown only if REMOVE_ADS is false and the device is online. For a non-EEA user
        // with GOOGLE_PLAY_STORE_USERS_ONLY set, the flow goes to LoadAd. Every other non-EEA case
        // hides the ad layout.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(MyRingtoneListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // An EEA user needs ADS_CONSENT_SET before the same
                    // GOOGLE_PLAY_STORE_USERS_ONLY check applies.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // On this branch the ad layout is neither loaded nor hidden on this
                        // resume. The consent process runs instead, and the decision is made again
                        // on a later resume once the flags are set.
                        PPNClass.DoConsentProcess(MyRingtoneListActivity.this, activity);
                    }
                } else if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    LoadAd();
                } else {
                    Hide_Ad_Layout();
                }

            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        // The view is looked up on each call because rel_ad_layout is only assigned here and in
        // LoadAd.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Runs on every onResume; the banner from an earlier resume is removed before the new one is
     * added to ad_layout, and the interstitial is replaced.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The extras bundle is built every time but is attached to the requests only when
            // SHOW_NON_PERSONALIZE_ADS is set; otherwise plain requests are used.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            AdView admob_adView = new AdView(this);
            admob_adView.setAdSize(AdSize.SMART_BANNER);
            // Ad unit ids come from PPNHelper, so the banner and the interstitial can use
            // different units.
            admob_adView.setAdUnitId(PPNHelper.admob_banner_ad_unit);
            admob_adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(admob_adView, params);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(PPNHelper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener's only active callback is onAdClosed, which makes closing the
            // interstitial the step that finishes the screen. That callback only happens after
            // onBackPressed has shown the ad.
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With REMOVE_ADS set, the interstitial is skipped entirely and the screen closes
        // directly.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            // If the ad is still loading or failed to load, the screen closes without waiting.
            // Otherwise show returns at once and BackScreen runs later from onAdClosed.
            if (admob_interstitial.isLoaded())
                admob_interstitial.show();
            else
                BackScreen();
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // TextRecordingActivity.txt_recording_activity is a static reference that may be null.
        // When it is set, that screen is finished as well, so going back skips past it instead of
        // returning to it.
        if (TextRecordingActivity.txt_recording_activity != null) {
            TextRecordingActivity.txt_recording_activity.finish();
        }
        finish();
    }
}
