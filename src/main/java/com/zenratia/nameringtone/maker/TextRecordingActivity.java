/*
 * Turns typed text into speech with the Android TextToSpeech engine, either speaking it aloud
 * while also writing a temporary audio file, or writing it under a name the user picks into a
 * folder named after the app on external storage. The play and save clicks set click_value and
 * start AsyncTaskRunner, and saving first passes through a name dialog. The task calls
 * Play_Save_ttx, which builds a new engine through MySpeech; its onInit applies the stored speed
 * and the UK locale, then speakOut picks its branch from click_value. The speed is kept as an int
 * under "Ring_Speed" in the default shared preferences, written by the speed dialog and read again
 * on each engine init. On resume, FastSave flags decide whether banner, native and interstitial
 * ads load or the ad containers are hidden, and the back press finishes the screen either at once
 * or after a shown interstitial closes.
 */
package com.zenratia.nameringtone.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TextRecordingActivity extends AppCompatActivity {
    TextToSpeech mTts;
    LinearLayout linearLayoutPlay, linearLayoutSave, linearLayoutMyRings;
    EditText editText, edit_txt_message;
    ImageView imageViewBack, imageViewSettings;
    /**
     * tempDestFile is the fixed play output, tempFilename is the name typed in the save dialog,
     * and speakTextTxt is the text captured when the engine is created.
     */
    String tempDestFile, exStoragePath, FolderName, FinalDestFile, tempFilename, speakTextTxt;
    File appTmpPath;
    Dialog save_dialog, set_speed_dialog, progress_dialog;
    TextView btn_yes, btn_no, slow_ringtone, normal_ringtone, fast_ringtone;
    /**
     * click_value is set on the UI thread before the task starts and is read only later in
     * speakOut, after the engine's asynchronous init; Ring_speed mirrors the stored preference
     * value 1, 2 or 3.
     */
    int click_value, Ring_speed;
    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at that
     * same instance.
     */
    public static Activity txt_recording_activity;
    Animation push_animation;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    Activity activity = null;
    AdRequest interstitial_adRequest, banner_adRequest, native_ad_request;
    RelativeLayout rel_native_ad, rel_ad_layout;
    UnifiedNativeAd unified_native_ad;
    InterstitialAd admob_interstitial;
    /**
     * Parameters for synthesizeToFile; Play_Save_ttx sets the utterance id to the spoken text
     * itself.
     */
    HashMap<String, String> myHashRender = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_text_recording);

            txt_recording_activity = this;
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A default of 2 means normal speed when the user has never opened the speed dialog.
            Ring_speed = share.getInt("Ring_Speed", 2);
            // Built once and not cancelable, so the user cannot close it; only the dismiss calls
            // in onInit and speakOut hide it again.
            progress_dialog = new Dialog(this, R.style.TransparentBackground);
            progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress_dialog.setContentView(R.layout.progress_dialog);
            progress_dialog.setCancelable(false);

            exStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            FolderName = getApplicationContext().getString(R.string.app_name);
            // The folder is the external storage root plus the app name; mkdirs returns false when
            // it already exists, and that result is ignored.
            appTmpPath = new File(exStoragePath + "/" + FolderName);
            appTmpPath.mkdirs();

            // Every play writes to this one path, so each new play overwrites the previous
            // temporary file.
            tempDestFile = appTmpPath.getAbsolutePath() + "/temp_ttx.mp3";
            linearLayoutPlay = findViewById(R.id.linearlayout_play);
            linearLayoutSave = findViewById(R.id.linearlayout_save);
            linearLayoutMyRings = findViewById(R.id.linearlayout_myrings);

            editText = findViewById(R.id.editText);
            imageViewSettings = findViewById(R.id.image_settings);
            imageViewBack = findViewById(R.id.image_back);


            imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });
            imageViewSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    Set_Speed();
                }
            });
            linearLayoutPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Only a zero length is rejected, so text made only of spaces still goes on to
                    // the engine.
                    if (editText.getText().toString().length() != 0) {
                        click_value = 1;

                        new AsyncTaskRunner().execute();
                    } else {
                        PPNClass.ShowInfoToast(TextRecordingActivity.this, "Enter Valid Text");
                    }
                }
            });
            linearLayoutSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    if (editText.getText().toString().length() != 0) {
                        click_value = 2;
                        // The task does not start here; it starts only after a file name is
                        // confirmed in the dialog.
                        save_ttx();
                    } else {
                        PPNClass.ShowInfoToast(TextRecordingActivity.this, "Enter Valid Text");
                    }
                }
            });

            linearLayoutMyRings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // The field is cleared before the ringtone list opens.
                    editText.setText("");
                    RingListScreen();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    protected void RingListScreen() {
        Intent intent = new Intent(this, MyRingtoneListActivity.class);

        startActivity(intent);
    }

    /**
     * Runs from doInBackground; it reads the current text, keeps it in speakTextTxt for the save
     * branch, and constructs a new TextToSpeech that replaces mTts on every call.
     */
    protected void Play_Save_ttx() {

        try {
            speakTextTxt = editText.getText().toString();
            Log.v("log", editText.getText().toString());
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speakTextTxt);
            new MySpeech(speakTextTxt);
        } catch (Exception e) {
            Log.e("recording_ttx", e.toString());
        }

    }

    /**
     * Holds the text until the engine reports it is ready, because speaking or synthesizing can
     * only begin after onInit; the constructor registers this object as the engine's init
     * listener.
     */
    class MySpeech implements TextToSpeech.OnInitListener {
        String tts;

        public MySpeech(String tts) {
            this.tts = tts;

            mTts = new TextToSpeech(TextRecordingActivity.this, MySpeech.this);
        }

        public void onInit(int status) {
            Log.v("log", "initi");
            if (status == TextToSpeech.SUCCESS) {
                // The result is kept for the locale check below, while the speech rate is set
                // whatever that result is.
                int result = mTts.setLanguage(Locale.UK);
                // The preference is read again here so that a speed picked in the dialog since
                // onCreate takes effect. For example, 1 gives rate 0.3, 2 gives 0.7, 3 gives 1.0,
                // and any other stored value falls back to 0.8.
                Ring_speed = share.getInt("Ring_Speed", 2);
                switch (Ring_speed) {
                    case 1:
                        mTts.setSpeechRate(0.3f);
                        break;
                    case 2:
                        mTts.setSpeechRate(0.7f);
                        break;
                    case 3:
                        mTts.setSpeechRate(1.0f);
                        break;
                    default:
                        mTts.setSpeechRate(0.8f);
                        break;
                }
                // Only when the UK locale is usable does speakOut run; otherwise the text is
                // neither spoken nor written to a file, and the progress dialog is closed.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "This Language is not supported");
                    progress_dialog.dismiss();
                } else {

                    speakOut(tts);

                }
            } else {
                Log.e("TTS", "Initilization Failed!");
                progress_dialog.dismiss();
            }

        }
    }

    // click_value 1 plays the text, 2 saves it under the chosen file name
    private void speakOut(String tts) {
        if (click_value == 1) {

            // QUEUE_FLUSH drops anything still queued on this engine, and the same text is then
            // also synthesized to the temporary file.
            mTts.speak(tts, TextToSpeech.QUEUE_FLUSH, null);
            mTts.synthesizeToFile(tts, myHashRender, tempDestFile);
            // speak and synthesizeToFile only queue their work, so the dialog closes while audio
            // may still be playing or being written.
            progress_dialog.dismiss();
        } else if (click_value == 2) {

            // The folder is rebuilt from FolderName, which gives the same directory that onCreate
            // created.
            String exStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File appTmpPath = new File(exStoragePath + "/" + FolderName + "/");
            appTmpPath.mkdirs();

            // For a name such as "ring", the target becomes the app folder path followed by
            // "/ring.mp3".
            String saveDestFile = tempFilename + ".mp3";

            saveDestFile = appTmpPath.getAbsolutePath() + "/" + saveDestFile;
            // speakTextTxt is the value captured in Play_Save_ttx, the same text that was passed
            // in as tts.
            mTts.synthesizeToFile(speakTextTxt, myHashRender, saveDestFile);
            // The input is cleared once the file write has been queued, so the next play or save
            // needs new text.
            editText.setText("");
            progress_dialog.dismiss();

        }

    }

    protected void save_ttx() {

        SaveDialog();

    }

    /**
     * onPreExecute shows the progress dialog on the UI thread; it is dismissed in speakOut or onInit,
     * not in onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;


        @Override
        protected String doInBackground(String... params) {

            try {
                // Play_Save_ttx already catches its own exceptions, so this outer catch only sees
                // failures that escape it.
                Play_Save_ttx();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return resp;
        }

        @Override
        protected void onPostExecute(String result) {

        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is already visible when
            // the engine is created.
            progress_dialog.show();
        }


    }

    /**
     * A new dialog and new listeners are created on every call, and the fields are reassigned to
     * the views of the newest dialog.
     */
    public void SaveDialog() {

        save_dialog = new Dialog(this, R.style.TransparentBackground);
        save_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        save_dialog.setContentView(R.layout.save_file_dialog);

        btn_yes = save_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_no = save_dialog.findViewById(R.id.dialog_clear_btn_no);
        edit_txt_message = save_dialog.findViewById(R.id.edit_txt_message);


        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String name = edit_txt_message.getText().toString();
                    // An empty name is rejected and the dialog stays open; any other string,
                    // including one with path characters, is used as typed.
                    if (name.length() != 0) {
                        tempFilename = name;
                        // Same path that speakOut builds for the save branch, derived here from
                        // appTmpPath.
                        FinalDestFile = appTmpPath.getAbsolutePath() + "/" + tempFilename + ".mp3";
                        // The name dialog closes before the task starts, so only the progress
                        // dialog is on screen while the engine works.
                        save_dialog.dismiss();

                        new AsyncTaskRunner().execute();
                    } else {
                        PPNClass.ShowInfoToast(TextRecordingActivity.this, "Enter Valid File Name");
                    }
                } catch (ActivityNotFoundException anfe) {
                    anfe.toString();
                    save_dialog.dismiss();

                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without starting the task, so nothing is written.
                save_dialog.dismiss();
            }
        });
        save_dialog.show();

    }

    /**
     * Shows the three speed choices and colours the stored one yellow; a stored value outside 1 to
     * 3 leaves none coloured.
     */
    public void Set_Speed() {


        set_speed_dialog = new Dialog(this, R.style.TransparentBackground);
        set_speed_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        set_speed_dialog.setContentView(R.layout.setting_dialog);
        slow_ringtone = set_speed_dialog.findViewById(R.id.slow_speed);
        normal_ringtone = set_speed_dialog.findViewById(R.id.normal_speed);
        fast_ringtone = set_speed_dialog.findViewById(R.id.fast_speed);
        Ring_speed = share.getInt("Ring_Speed", 2);
        switch (Ring_speed) {
            case 1:
                slow_ringtone.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case 2:
                normal_ringtone.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case 3:
                fast_ringtone.setTextColor(getResources().getColor(R.color.yellow));
                break;
        }

        slow_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = share.edit();
                editor.putInt("Ring_Speed", 1);
                // commit writes synchronously; the new value reaches speech only on the next
                // engine init in onInit.
                editor.commit();
                set_speed_dialog.dismiss();
            }
        });
        normal_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = share.edit();
                editor.putInt("Ring_Speed", 2);
                editor.commit();
                set_speed_dialog.dismiss();
            }
        });
        fast_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor = share.edit();
                editor.putInt("Ring_Speed", 3);
                editor.commit();
                set_speed_dialog.dismiss();
            }
        });
        set_speed_dialog.show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The activity field is filled here because AdMobConsent passes it to the consent process.
        activity = this;
        AdMobConsent();
    }

    /**
     * Ads load only when they are not removed, the device is online, and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; an EEA user without recorded consent gets the consent
     * process instead. For example, an online non-EEA user with that flag false sees both ad
     * containers hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        PPNClass.DoConsentProcess(this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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
     * Hides both the banner container and the native ad container.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout1);
        rel_ad_layout.setVisibility(View.GONE);
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            // The "npa" extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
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


            // A new banner view is created and added to the container on each call, in place of
            // the one from the call before.
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(PPNHelper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout1);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, layoutParams);

            rel_native_ad = findViewById(R.id.ad_layout);
            // The native container is made visible again because an earlier Hide_Ad_Layout call
            // may have hidden it.
            rel_native_ad.setVisibility(View.VISIBLE);
            LoadUnifiedNativeAd();

            // A new interstitial is created and loaded on each resume; its listener links closing
            // the ad to finishing the screen.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(PPNHelper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After the user closes an interstitial shown on back press, the screen
                    // finishes here.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Each loaded ad is inflated into a new view that replaces whatever the
                        // native frame held before.
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only logs; the container stays visible but empty.
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }


                })
                .build();
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Same non-personalized rule as the banner and interstitial requests in LoadAd.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Stored so that onPause and onDestroy can destroy it.
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToactionButton = adView.findViewById(R.id.ad_call_to_action);

        // Registers each asset view with the ad view so the SDK can track it; setNativeAd is
        // called last, after the views are filled.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToactionButton);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ImageView mainImage = adView.findViewById(R.id.ad_image);
        // The static image view is hidden, so the MediaView shows the main image or video.
        mainImage.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToactionButton).setText(nativeAd.getCallToAction());


        // Each optional asset is shown only when the ad supplies it; a missing price, store,
        // rating or advertiser is set invisible and keeps its space.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }
        // These unconditional settings run after the checks above and override them: body, stars
        // and advertiser end up visible and store and price end up gone, whatever the ad supplied.
        adBody.setVisibility(View.VISIBLE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        // stop halts current speech and shutdown releases the engine; mTts is null when no play or
        // save was ever started.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
        // Comparing with this keeps a newer instance's reference in place if that instance set the
        // field after this one.
        if (txt_recording_activity == this) {
            txt_recording_activity = null;
        }
        // Usually already destroyed and set to null in onPause, so this branch runs only if an ad
        // loaded after the last pause.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The native ad is destroyed on every pause, not only when the screen is closed; it leaves
        // the screen and the field, and onResume loads a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // With REMOVE_ADS set the interstitial is skipped and the screen finishes at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * When no interstitial was created, for example because ads were hidden, or one is not loaded
     * yet, the screen finishes at once; when one is shown, finishing waits for onAdClosed.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Every exit path, whether direct back, no ad, or a closed interstitial, ends here in finish.
     */
    private void BackScreen() {
        finish();
    }


}
