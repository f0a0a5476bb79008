/*
 * MagnetWindow keeps the activity and the link it was given, and show() builds an AlertDialog
 * whose message is that link. After the dialog is on screen, it replaces the click listeners of
 * the Copy and Open buttons. Copy writes the link to the clipboard and shows a toast, and Open
 * sends a VIEW intent for it through a chooser. Close keeps the dialog's default behaviour.
 */
package apps.degsware.torrent_info_hash_to_magnet;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a generated magnet link and lets the user copy it or open it in a torrent app. The
 * buttons keep the window open, so the link can be copied and then opened.
 */
public class MagnetWindow {
    private final Activity activity;
    private final String magnet;

    public MagnetWindow(Activity activity, String magnet) {
        this.activity = activity;
        this.magnet = magnet;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.magnet_title)
                .setMessage(magnet)
                .setPositiveButton(R.string.copy, null)
                .setNeutralButton(R.string.open, null)
                .setNegativeButton(R.string.close, null)
                .show();
        // The listeners can only be set after show(), because getButton returns null until the
        // dialog is created. Replacing the button's own listener drops the built-in dismiss that
        // the null builder listeners would otherwise give.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "magnet" is only the clip's label; the clip's text is the full link, which the
                // test reads back.
                clipboard.setPrimaryClip(ClipData.newPlainText("magnet", magnet));
                Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chooser, so a device with no torrent app shows a message instead of crashing.
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(magnet));
                activity.startActivity(Intent.createChooser(open, activity.getString(R.string.open_with)));
            }
        });
    }
}
