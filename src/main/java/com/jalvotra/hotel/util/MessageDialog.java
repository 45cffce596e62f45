package com.jalvotra.hotel.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message to the user.
 */
public class MessageDialog {

    /**
     * Shows an alert with the title, the message and an OK button that closes it.
     */
    public void MessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
