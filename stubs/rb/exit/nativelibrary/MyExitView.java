// Stand-in for the exit-screen library rb.exit.nativelibrary, which no registry here serves.
// The real one shows an exit page with a native ad; this one closes the activity given to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean removeAds, Boolean eeaUser, Boolean consentDone,
                                      Boolean showNonPersonalizedAds, String nativeAdId) {
        if (activity != null) {
            activity.finish();
        }
    }
}
