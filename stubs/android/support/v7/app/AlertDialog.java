/*
 * Stand-in for the Android support library's AlertDialog (not served by any registry reachable
 * here), built on the platform's AlertDialog. Its Builder keeps the shrunk names the app calls:
 * b(CharSequence) sets the message, a(listener) the positive button, b(listener) the negative
 * button, and a() creates the dialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder a(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), listener);
            return this;
        }

        public Builder b(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), listener);
            return this;
        }

        public AlertDialog a() {
            return dialog;
        }
    }
}
