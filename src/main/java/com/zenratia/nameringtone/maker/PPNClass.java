/*
 * Helpers shared by the screens: a short toast, a network check, and confirm dialogs built from
 * one layout. ConformDialog fills the header, message and both buttons and makes the no button
 * dismiss; the exit and consent dialogs then attach their own listeners before showing. The
 * consent answer is written to FastSave under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, and
 * the activity is then recreated so that it reads them when it is created again.
 */
package com.zenratia.nameringtone.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

import static com.zenratia.nameringtone.maker.PPNHelper.roboto_font_path;

public class PPNClass {

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false instead of a crash.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Asks whether to leave the app; yes finishes the activity. */
    public static void ExitDialog(Context context, final Activity activity) {
        // ConformDialog already makes No a plain dismiss, so only Yes needs a listener here.
        final Dialog exit_dialog = ConformDialog(context, "Exit", "Do you want to exit the app?", "Yes", "No");
        exit_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
                activity.finish();
            }
        });
        exit_dialog.show();
    }

    /**
     * Asks an EEA user whether ads may be personalised. Either answer records that consent is
     * set; declining records that only non-personalised ads are requested. The activity is then
     * recreated, so that its ad decision runs again with the answer.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        final Dialog consent_dialog = ConformDialog(context, "Your Privacy",
                "We show ads to keep this app free. May our ad partner use your data to show you personalised ads?",
                "Yes", "No, Thanks");
        // Not cancelable, so back or a tap outside cannot close the dialog and leave consent
        // unset.
        consent_dialog.setCancelable(false);
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                // Both buttons share this listener, so the answer comes from the clicked view's
                // id: No stores true, Yes stores false.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", view.getId() == R.id.dialog_conform_btn_no);
                consent_dialog.dismiss();
                // Recreating comes after both flags are saved, so the new instance sees the
                // answer.
                activity.recreate();
            }
        };
        consent_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(answer);
        // This replaces the dismiss-only listener that ConformDialog put on the no button, so No
        // also saves and recreates.
        consent_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(answer);
        consent_dialog.show();
    }

    /** The confirm dialog on eu_consent_dialog_rate, in the roboto font; its no button closes it. */
    private static Dialog ConformDialog(Context context, String header, String message, String yes, String no) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_dialog_rate);
        Typeface font_roboto = Typeface.createFromAsset(context.getAssets(), roboto_font_path);
        // ids and texts are parallel arrays: the i-th view gets the i-th string, so header,
        // message, yes and no must keep the same order in both, and each id must name a TextView
        // in the layout.
        int[] ids = {R.id.dialog_conform_txt_header, R.id.dialog_conform_txt_message, R.id.dialog_conform_btn_yes, R.id.dialog_conform_btn_no};
        String[] texts = {header, message, yes, no};
        for (int i = 0; i < ids.length; i++) {
            TextView view = dialog.findViewById(ids[i]);
            view.setTypeface(font_roboto);
            view.setText(texts[i]);
        }
        dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
