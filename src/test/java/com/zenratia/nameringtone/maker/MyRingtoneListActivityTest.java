/*
 * Robolectric tests of the saved-ringtone list against a real folder under external storage.
 * Before each test two mp3 files and one text file are written, so the list must show only the mp3
 * names, without extension. openList launches the screen, waits for its background folder scan and
 * lays out the RecyclerView so that rows exist as child views; row then finds a row by its label,
 * and click performs a click and drains the main looper. The tests that set a ringtone switch the
 * write-settings app op, which decides Settings.System.canWrite.
 */
package com.zenratia.nameringtone.maker;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenratia.nameringtone.maker.Screens.launch;
import static com.zenratia.nameringtone.maker.Screens.setFlag;
import static com.zenratia.nameringtone.maker.Screens.waitForBackgroundTasks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Name Ringtone Maker");
    private File alice, bob;

    @Before
    public void saveTwoRingtones() throws Exception {
        folder.mkdirs();
        alice = new File(folder, "Alice.mp3");
        bob = new File(folder, "Bob.mp3");
        Files.write(alice.toPath(), "alice sound".getBytes());
        Files.write(bob.toPath(), "bob sound".getBytes());
        // The text file must not appear in the list, which checks that only mp3 files are picked
        // up.
        Files.write(new File(folder, "notes.txt").toPath(), "not a ringtone".getBytes());
    }

    /** Opens the list and waits for its scan of the folder. */
    private MyRingtoneListActivity openList() throws InterruptedException {
        MyRingtoneListActivity list = launch(MyRingtoneListActivity.class);
        // The folder scan runs off the main thread, so the adapter is filled only after the
        // background tasks finish.
        waitForBackgroundTasks();
        RecyclerView rows = list.findViewById(R.id.recyclerview_ringtone_list);
        // A RecyclerView creates no child rows until it is measured and laid out, and 480 by 800
        // pixels leaves room for both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(MyRingtoneListActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerview_ringtone_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.text_ringtone_name);
            if (label.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        // Fails the test when no laid-out row carries that label, for instance when the list is
        // hidden or empty.
        throw new AssertionError("no row " + name);
    }

    private static void click(View row, int id) {
        click(row.findViewById(id));
    }

    private static void click(View control) {
        control.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void setWriteSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric backs Settings.System.canWrite with this app op, so MODE_ALLOWED grants
        // writing system settings and MODE_ERRORED refuses it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void listShowsTheFolderMp3sWithoutExtensionOrTheNoDataText() throws Exception {
        MyRingtoneListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerview_ringtone_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_ringtone_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Alice", "Bob")), new HashSet<>(names));
        // The set comparison ignores the order of the scan, and the count rules out duplicate
        // rows.
        assertEquals(2, names.size());

        alice.delete();
        bob.delete();
        // Reopening after both mp3s are removed finds only notes.txt, so the no-data text replaces
        // the list.
        list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_no_data).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerview_ringtone_list).getVisibility());
    }

    @Test
    public void playStartsThePlayerOnTheRowsFileAndReleasesThePreviousOne() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer as it is created, so the first and second play can be checked
        // apart.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (File file : new File[]{alice, bob}) {
            // ShadowMediaPlayer needs media info for a data source before prepare succeeds; here
            // each file lasts 1000 ms with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        MyRingtoneListActivity list = openList();
        click(row(list, "Alice"), R.id.text_play);
        assertEquals(DataSource.toDataSource(alice.getAbsolutePath()), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        click(row(list, "Bob"), R.id.text_play);
        // The second play releases the first player, which moves it to END, and starts a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void setAsksForWriteSettingsFirst() throws Exception {
        // With writing refused, the set control asks first and sets nothing.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        MyRingtoneListActivity list = openList();
        click(row(list, "Alice"), R.id.text_set_ringtone);
        // The positive button sends the user to the write-settings page for this package.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // The permission is still refused, so the prompt shows again; the negative button shows
        // the refusal toast and leaves the default ringtone unset.
        click(row(list, "Alice"), R.id.text_set_ringtone);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Need this permission to set Ringtone", ShadowToast.getTextOfLatestToast());
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setMakesTheFileThePhonesRingtone() throws Exception {
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        MyRingtoneListActivity list = openList();
        click(row(list, "Bob"), R.id.text_set_ringtone);
        // The default ringtone now points at the new media store entry, whose bytes must equal the
        // file's; 64 bytes is enough for the 9-byte content.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            byte[] stored = new byte[64];
            int length = in.read(stored);
            assertArrayEquals("bob sound".getBytes(), Arrays.copyOf(stored, length));
        }
        assertEquals("Bob is set as ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndRowAndTheLastShowsTheNoDataText() throws Exception {
        MyRingtoneListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerview_ringtone_list);
        click(row(list, "Alice"), R.id.text_delete);
        assertFalse(alice.exists());
        // After one deletion the adapter holds one item, and the no-data text stays hidden.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.textview_no_data).getVisibility());

        // Deleting the last row hides the list and shows the no-data text.
        click(row(list, "Bob"), R.id.text_delete);
        assertFalse(bob.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_no_data).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void backClosesTheListAndTheTextScreen() throws Exception {
        setFlag("REMOVE_ADS", true);
        // The text screen is launched first, and backing out of the list must finish both, not
        // only the list.
        TextRecordingActivity text = launch(TextRecordingActivity.class);
        MyRingtoneListActivity list = openList();
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertTrue(text.isFinishing());
    }

    @Test
    public void theAdAreaHoldsOneBannerHoweverOftenTheListResumes() throws Exception {
        setFlag("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // A pause and resume cycle follows setup, and the ad area must still hold exactly one
        // banner afterwards.
        MyRingtoneListActivity list = Robolectric.buildActivity(MyRingtoneListActivity.class).setup().pause().resume().get();
        waitForBackgroundTasks();
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.ad_layout)).getChildCount());
    }
}
