/*
 * Gives its subclasses, ActivityRecent and DashboardActivity among them, one helper that builds an
 * AlertDialog, shows it and routes its buttons to a ConfirmListener.
 */
package com.alvolix.design;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvolix.callback.ConfirmListener;

/**
 * Base activity of the screens that show alerts and yes/no prompts.
 */
public class AlertHost extends AppCompatActivity {

    /**
     * The positive button calls listener.confirm(); the negative one, shown only when
     * negativeText is not null, calls listener.cancel(). A null listener just closes the dialog.
     */
    public void showAlertDialog(String title, String message, String positiveText, String negativeText,
                                final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.confirm();
            }
        });
        // With null negativeText the dialog has one button. Closing it any other way, for example
        // with back, calls neither callback, since no cancel listener is set.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (listener != null) {
                    listener.cancel();
                }
            });
        }
        // show creates and displays the dialog and returns at once. The callbacks run later on the
        // UI thread, when a button is tapped.
        builder.show();
    }
}
