/*
 * Robolectric tests of TextRecordingActivity, which speaks typed text and saves it as a file. Play
 * with empty text must only show a toast. Play with text must create a TextToSpeech engine in the
 * screen's AsyncTask, then speak the text and write temp_ttx.mp3 into the "Name Ringtone Maker"
 * folder once the engine reports ready. Save asks for a file name in a dialog and writes
 * "<name>.mp3". The speed dialog stores the choice under Ring_Speed, and that choice sets the rate
 * on the next play. Because the engine appears only after the background task, most tests call
 * engineReady before they check the engine.
 */
package com.zenratia.nameringtone.maker;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.zenratia.nameringtone.maker.Screens.dialogView;
import static com.zenratia.nameringtone.maker.Screens.launch;
import static com.zenratia.nameringtone.maker.Screens.setFlag;
import static com.zenratia.nameringtone.maker.Screens.waitForBackgroundTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextRecordingActivityTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Name Ringtone Maker");
    private TextRecordingActivity screen;
    private EditText text;

    @Before
    public void openScreen() {
        // Marks a UK voice as available to the shadow engine; the failure test's reset clears this
        // mark again.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        screen = launch(TextRecordingActivity.class);
        text = screen.findViewById(R.id.editText);
    }

    /** Waits for the screen's AsyncTask, then plays the speech engine's part: it is ready. */
    static TextToSpeech engineReady() throws InterruptedException {
        // There is no engine to look up until the screen's AsyncTask has finished and its posted
        // results have run on the main looper.
        waitForBackgroundTasks();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test calls the stored init listener itself with SUCCESS, so speaking starts only
        // after this line.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling runs the work the click posted, such as toasts and dialogs, before the test
        // checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playSpeaksTheTextAndWritesTheTempFile() throws Exception {
        click(R.id.linearlayout_play);
        assertEquals("Enter Valid Text", ShadowToast.getTextOfLatestToast());
        // No engine is created for empty text.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        text.setText("Alice");
        click(R.id.linearlayout_play);
        TextToSpeech tts = engineReady();
        assertEquals("Alice", shadowOf(tts).getLastSpokenText());
        assertEquals(new File(folder, "temp_ttx.mp3"), shadowOf(tts).getLastSynthesizeToFile());
        assertTrue(new File(folder, "temp_ttx.mp3").exists());
    }

    @Test
    public void aFailedEngineOrAMissingUkVoiceClosesTheProgressDialog() throws Exception {
        text.setText("Erin");
        click(R.id.linearlayout_play);
        waitForBackgroundTasks();
        // The progress dialog stays up while the engine has not finished starting.
        assertTrue(screen.progress_dialog.isShowing());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertFalse(screen.progress_dialog.isShowing());

        ShadowTextToSpeech.reset();
        click(R.id.linearlayout_play);
        // After the reset there is no UK voice, so nothing is spoken, yet the dialog must still
        // close.
        assertNull(shadowOf(engineReady()).getLastSpokenText());
        assertFalse(screen.progress_dialog.isShowing());
    }

    @Test
    public void saveWritesTheNamedFileAndClearsTheText() throws Exception {
        text.setText("Bob");
        click(R.id.linearlayout_save);
        Dialog save = ShadowDialog.getLatestDialog();
        // Yes with an empty name must show a toast and leave the dialog open.
        dialogView(R.id.dialog_clear_btn_yes).performClick();
        assertEquals("Enter Valid File Name", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());

        ((EditText) dialogView(R.id.edit_txt_message)).setText("Bob tone");
        dialogView(R.id.dialog_clear_btn_yes).performClick();
        assertFalse(save.isShowing());
        TextToSpeech tts = engineReady();
        // The screen's text is what gets spoken; the dialog's text only names the file, e.g. "Bob
        // tone" becomes "Bob tone.mp3".
        assertEquals("Bob", shadowOf(tts).getLastSynthesizeToFileText());
        assertTrue(new File(folder, "Bob tone.mp3").exists());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void speedChoiceIsHighlightedStoredAndUsedOnTheNextPlay() throws Exception {
        int yellow = screen.getResources().getColor(R.color.yellow);
        click(R.id.image_settings);
        assertEquals(yellow, dialogView(R.id.normal_speed).getCurrentTextColor());
        assertTrue(yellow != dialogView(R.id.slow_speed).getCurrentTextColor());
        dialogView(R.id.slow_speed).performClick();
        // Slow is stored as 1 in the default preferences; the fallback of 0 here only applies if
        // nothing was written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("Ring_Speed", 0));

        click(R.id.image_settings);
        // On reopening, the dialog highlights the stored choice and no longer the default.
        assertEquals(yellow, dialogView(R.id.slow_speed).getCurrentTextColor());

        text.setText("Carol");
        click(R.id.linearlayout_play);
        // TextToSpeech keeps the rate in its private mParams bundle as the rate times 100 in an
        // int, so 30 means a rate of 0.3.
        Bundle engineParams = ReflectionHelpers.getField(engineReady(), "mParams");
        assertEquals(30, engineParams.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void myRingsClearsTheTextAndOpensTheList() {
        text.setText("Dave");
        click(R.id.linearlayout_myrings);
        assertEquals("", text.getText().toString());
        assertEquals(MyRingtoneListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreenWhenNoInterstitialIsLoaded() {
        setFlag("REMOVE_ADS", true);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        setFlag("REMOVE_ADS", false);
        setFlag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // The pause and resume run the ad setup again with Play Store users enabled; a banner is
        // added to ad_layout1, but the InterstitialAd stub never reports itself loaded, so back
        // still finishes.
        TextRecordingActivity withAds = Robolectric.buildActivity(TextRecordingActivity.class).setup().pause().resume().get();
        assertEquals(1, ((android.view.ViewGroup) withAds.findViewById(R.id.ad_layout1)).getChildCount());
        withAds.onBackPressed();
        assertTrue(withAds.isFinishing());
    }
}
