// Stand-in for material-dialogs' MaterialDialog (the served 0.9.x needs the old support library,
// which no registry here serves): a platform AlertDialog whose buttons call onAny with their action.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A platform AlertDialog in this stub, unlike the library, where MaterialDialog is its own Dialog
 * subclass with its own layout.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onClick(dialog, which == BUTTON_POSITIVE ? DialogAction.POSITIVE
                                : which == BUTTON_NEGATIVE ? DialogAction.NEGATIVE : DialogAction.NEUTRAL);
                    }
                }
            };
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, listener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, listener);
            dialog.show();
            return dialog;
        }
    }
}
