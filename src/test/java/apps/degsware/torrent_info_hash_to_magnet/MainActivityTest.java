/*
 * These tests drive MainActivity under Robolectric and check what it does through its views,
 * toasts, dialogs and started intents. Every launch goes through launch(), which runs the full
 * lifecycle and then drains the main looper, so posted work such as ad loading has finished before
 * any assertion. generate() does the same after a tap. RewardedAd here loads only when a network
 * is active and grants the reward at once, so whether a magnet window appears depends only on
 * connectivity and the hash. Toasts and dialogs are recorded in static shadow state, so tests
 * reset it before the step they check.
 */
package apps.degsware.torrent_info_hash_to_magnet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Forty hex digits, the length of an info hash; shorter or spaced text is what the tests
     * expect to be rejected.
     */
    private static final String HASH = "0123456789abcdef0123456789abcdef01234567";
    /**
     * Toast texts are compared exactly, so they must match the app's string resources word for
     * word.
     */
    private static final String INVALID = "Invalid info hash";
    private static final String NO_CONNECTION = "No internet or server connection failed, Please restart the application and try again";

    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * setup() runs create, start, postCreate, resume and visible. Idling afterwards runs callbacks
     * posted during those steps, such as the ad load result, which the ad classes post to the main
     * looper.
     */
    private static MainActivity launch(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Resolves the launcher entry declared in the manifest; getLaunchIntentForPackage gives null
     * when the package declares none, and the first test would then fail on getComponent.
     */
    private Intent launcher() {
        return packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private MainActivity launch() {
        return launch(Robolectric.buildActivity(MainActivity.class, launcher()));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the form, taps btn_gen and returns the link that the window shows, or null when none shows. */
    private static String generate(MainActivity activity, String hash, String name) {
        // Reset first so that a window from an earlier call in the same test is not mistaken for
        // this one; with no new dialog, getLatestDialog returns null.
        ShadowDialog.reset();
        ((EditText) activity.findViewById(R.id.info_hash)).setText(hash);
        ((EditText) activity.findViewById(R.id.torrent_name)).setText(name);
        activity.findViewById(R.id.btn_gen).performClick();
        // Drains the work posted by the click before looking for the window.
        shadowOf(getMainLooper()).idle();
        Dialog window = ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's message view, which MagnetWindow fills with
        // the link.
        return window == null ? null : ((TextView) window.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherStartsMainActivityWithItsForm() {
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity activity = launch();
        // isShown is true only when the view and all its ancestors are visible, so this checks the
        // displayed form, not just that the IDs exist.
        for (int id : new int[]{R.id.info_hash, R.id.torrent_name, R.id.btn_gen, R.id.site_text}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void selectedTextFillsTheHashOnlyWhenItCanBeOne() {
        Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, HASH);
        // Proves that some activity in the manifest accepts plain-text PROCESS_TEXT, so the app is
        // offered in the text-selection menu.
        assertFalse(packageManager.queryIntentActivities(selected, 0).isEmpty());
        assertEquals(HASH, text(launch(Robolectric.buildActivity(MainActivity.class, selected)), R.id.info_hash));
        // Two rejected selections: two 16-digit halves joined by a space, and one 16-digit string
        // alone. Each must toast INVALID and leave the field empty.
        for (String text : new String[]{"0123456789abcdef 0123456789abcdef", "0123456789abcdef"}) {
            // Cleared on each pass so the toast checked belongs to this launch.
            ShadowToast.reset();
            MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class,
                    new Intent(selected).putExtra(Intent.EXTRA_PROCESS_TEXT, text)));
            assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
            assertEquals("", text(activity, R.id.info_hash));
        }
    }

    @Test
    public void siteLinkBlinksAndOpensTheSiteUntilDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher());
        MainActivity activity = launch(controller);
        TextView site = activity.findViewById(R.id.site_text);
        // These are the colours expected after each successive second: blue, black, red, green,
        // then blue again, so the fifth step shows the cycle wraps.
        for (int color : new int[]{Color.BLUE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE}) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(color, site.getCurrentTextColor());
        }
        site.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://app-maker.example/Tools/TorrentHashFinder"), started.getData());
        // The last colour seen was blue, so one more blinking step would have made it black. Still
        // seeing blue a second after destroy shows the blinking stopped.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.BLUE, site.getCurrentTextColor());
    }

    @Test
    public void rewardShowsTheMagnetOnlyForAValidHash() {
        MainActivity activity = launch();
        String prefix = "magnet:?xt=urn:btih:" + HASH + "&dn=";
        // The tracker is URL-encoded, with ':' as %3A and '/' as %2F. startsWith allows more
        // parameters after it.
        String tracker = "&tr=udp%3A%2F%2Ftracker.openbittorrent.com%3A80";
        // A space in the name is form-encoded as '+', and an empty name falls back to the hash as
        // the dn value.
        assertTrue(generate(activity, HASH, "My File").startsWith(prefix + "My+File" + tracker));
        assertTrue(generate(activity, HASH, "").startsWith(prefix + HASH + tracker));
        // A 16-digit hash gives no window, only the INVALID toast.
        assertNull(generate(activity, "0123456789abcdef", "My File"));
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        // A second tap before the next ad has loaded finds no ad, not the one already shown.
        activity.findViewById(R.id.btn_gen).performClick();
        activity.findViewById(R.id.btn_gen).performClick();
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNoAdLoadsAndNoWindowShows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Connectivity is removed before setup, so the ad load made during launch already sees no
        // network.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch(controller);
        // The failed load during launch shows the toast by itself, before any tap.
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Even a valid hash gives no window, and the tap repeats the same toast.
        assertNull(generate(activity, HASH, "My File"));
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windowCopiesAndOpensTheLink() {
        MainActivity activity = launch();
        String link = generate(activity, HASH, "");
        // The cast holds because MagnetWindow builds an androidx AlertDialog.
        AlertDialog window = (AlertDialog) ShadowDialog.getLatestDialog();
        // The replaced listener does not dismiss, so the same window is still available for the
        // Open button.
        window.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        window.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the VIEW intent in EXTRA_INTENT, so the action and link are read
        // from there rather than from the chooser.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(link), open.getData());
    }
}
