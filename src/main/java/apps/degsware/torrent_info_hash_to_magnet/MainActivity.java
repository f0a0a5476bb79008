/*
 * Turns a torrent info hash typed or shared into the app into a magnet link, shown only after the
 * user has watched a rewarded ad. onCreate runs the one-time preference reset, starts the ad SDK,
 * wires the views and starts a one-second colour loop on the site link. The ad SDK callback and
 * onStart each request an ad through initRewardedAdd, which stores the loaded ad in mRewardedAd. A
 * button click shows that ad, and only the reward callback calls genMagnet and opens a
 * MagnetWindow. onResume copies text from an ACTION_PROCESS_TEXT intent into the hash field.
 */
package apps.degsware.torrent_info_hash_to_magnet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.net.URLEncoder;

/**
 * The activity is its own click listener, but only btn_gen is registered to it, so onClick always
 * handles the generate button.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_gen;
    // index of the current color of the blinking site link
    int colorIndex;
    EditText info_hash;
    EditText torrent_name;
    /**
     * Stays false until MobileAds.initialize reports completion, so that initRewardedAdd does
     * nothing before the SDK is ready.
     */
    boolean isAdMobInitialized = false;
    /**
     * Holds at most one loaded ad; null means no ad is ready, and a click then shows only the
     * error toast.
     */
    private RewardedAd mRewardedAd;
    /**
     * Created on the main thread in onCreate, so the colour runnable runs on the UI thread and may
     * touch site_text.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //get setting
        SharedPreferences settings = getSharedPreferences("tor", MODE_PRIVATE);
        // Runs once per install for this preferences file. It resets "count" to 0, then marks the
        // key so later launches skip it.
        if (!settings.getBoolean("v5.6", false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("count", 0);
            editor.putBoolean("v5.6", true);
            editor.commit();
        }
        // Initialization finishes asynchronously, so the onStart call that follows onCreate
        // usually returns early; this callback then loads the first ad.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                isAdMobInitialized = true;
                initRewardedAdd();
            }
        });

        this.info_hash = findViewById(R.id.info_hash);
        this.torrent_name = findViewById(R.id.torrent_name);
        this.btn_gen = findViewById(R.id.btn_gen);
        this.btn_gen.setOnClickListener(this);
        final TextView site_text = findViewById(R.id.site_text);
        handler = new Handler();
        final int[] colors = {Color.BLUE, Color.BLACK, Color.RED, Color.GREEN};
        // The runnable posts itself again every 1000 ms until onDestroy removes it.
        // It steps the link through blue, black, red and green.
        handler.postDelayed(new Runnable() {
            public void run() {
                // The wrap comes before indexing, so colorIndex stays in 0..3 even after it was
                // incremented to 4.
                colorIndex %= colors.length;
                site_text.setTextColor(colors[colorIndex]);
                colorIndex++;
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        site_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The link opens in whatever app handles ACTION_VIEW for this URI, usually a
                // browser.
                browserIntent.setData(Uri.parse("https://app-maker.example/Tools/TorrentHashFinder"));
                startActivity(browserIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground requests a fresh ad once the SDK is ready; the new ad
        // replaces any earlier one in mRewardedAd.
        initRewardedAdd();
    }

    /**
     * The load is asynchronous. Its result reaches only the callbacks below, so mRewardedAd is
     * still unchanged when this method returns.
     */
    private void initRewardedAdd() {
        if (!isAdMobInitialized) {
            return;
        }
        // Use an activity context to get the rewarded video instance.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load clears mRewardedAd, so later clicks show the same message until a
                // later load succeeds.
                Toast.makeText(MainActivity.this, "No internet or server connection failed, Please restart the application and try again", Toast.LENGTH_LONG).show();
                mRewardedAd = null;
            }
        });
    }

    /**
     * Returns null for too short input or on any exception. The only checked exception is the
     * UnsupportedEncodingException that URLEncoder.encode declares for the charset name.
     */
    private String genMagnet() {
        try {
            String info_hashS = this.info_hash.getText().toString().trim();
            String torrent_nameS = this.torrent_name.getText().toString().trim();
            // Only the trimmed length is checked, not the characters. A 40-character hex hash
            // passes and 19 characters fail; the isEmpty test is already covered by the length
            // test.
            if (info_hashS.isEmpty() || info_hashS.length() < 20) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The hash goes in unescaped. The dn value is form-encoded, so a name "My File"
            // becomes "My+File", and an empty name falls back to the hash. The tracker URLs in the
            // tr values are already percent-encoded, so they are appended as literal text.
            stringBuilder.append("magnet:?xt=urn:btih:")
                    .append(info_hashS)
                    .append("&dn=")
                    .append(URLEncoder.encode((!torrent_nameS.isEmpty()) ? torrent_nameS : info_hashS, "UTF-8"))
                    .append("&tr=udp%3A%2F%2Ftracker.openbittorrent.com%3A80" +
                            "&tr=udp%3A%2F%2Fopentor.org%3A2710" +
                            "&tr=udp%3A%2F%2Ftracker.ccc.de%3A80" +
                            "&tr=udp%3A%2F%2Ftracker.blackunicorn.xyz%3A6969" +
                            "&tr=udp%3A%2F%2Ftracker.coppersurfer.tk%3A6969" +
                            "&tr=udp%3A%2F%2Ftracker.leechers-paradise.org%3A6969" +
                            "&tr=http%3A%2F%2Ftracker.tfile.me%3A80%2Fannounce" +
                            "&tr=http%3A%2F%2Ftorrent.nwps.ws%3A80%2Fannounce" +
                            "&tr=http%3A%2F%2Fpeersteers.org%3A80%2Fannounce" +
                            "&tr=https%3A%2F%2Ftracker.fastdownload.xyz%3A443%2Fannounce" +
                            "&tr=https%3A%2F%2Fopentracker.xyz%3A443%2Fannounce" +
                            "&tr=http%3A%2F%2Fopen.trackerlist.xyz%3A80%2Fannounce" +
                            "&tr=https%3A%2F%2F1.tracker.animmouse.tk%3A443%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.skynetcloud.tk%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.dyn.im%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.beeimg.com%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.open-tracker.org%3A1337%2Fannounce" +
                            "&tr=http%3A%2F%2Ftracker.tfile.co%3A80%2Fannounce" +
                            "&tr=https%3A%2F%2Ft.quic.ws%3A443%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.filemail.com%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fretracker.lanta-net.ru%3A2710%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.cyberia.is%3A6969%2Fannounce" +
                            "&tr=http%3A%2F%2F0d.kebhana.mx%3A443%2Fannounce" +
                            "&tr=udp%3A%2F%2Fexodus.desync.com%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fbigfoot1942.sektori.org%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fretracker.sevstar.net%3A2710%2Fannounce" +
                            "&tr=http%3A%2F%2Ftracker.ipv6tracker.ru%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Fdenis.stalker.upeer.me%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fretracker.hotplug.ru%3A2710%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.port443.xyz%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.birkenwald.de%3A6969%2Fannounce" +
                            "&tr=http%3A%2F%2Ft.acg.rip%3A6699%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.moeking.me%3A6969%2Fannounce" +
                            "&tr=http%3A%2F%2Fvps02.net.orel.ru%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.torrent.eu.org%3A451%2Fannounce" +
                            "&tr=https%3A%2F%2F2.tracker.animmouse.tk%3A443%2Fannounce" +
                            "&tr=udp%3A%2F%2Fbt.xxx-tracker.com%3A2710%2Fannounce" +
                            "&tr=udp%3A%2F%2Fopen.demonii.si%3A1337%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.nyaa.uk%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fprestige.minimafia.nl%3A443%2Fannounce" +
                            "&tr=http%3A%2F%2Ft.nyaatracker.com%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Fretracker.netbynet.ru%3A2710%2Fannounce" +
                            "&tr=udp%3A%2F%2Fipv4.tracker.harry.lu%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Fhk1.opentracker.ga%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftorrentclub.tech%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.opentrackr.org%3A1337%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftw.opentracker.ga%3A36920%2Fannounce" +
                            "&tr=udp%3A%2F%2Fexplodie.org%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.iamhansen.xyz%3A2000%2Fannounce" +
                            "&tr=http%3A%2F%2Ftracker.corpscorp.online%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.freddit.nl%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.coppersurfer.tk%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.internetwarriors.net%3A1337%2Fannounce" +
                            "&tr=udp%3A%2F%2F9.rarbg.to%3A2710%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker1.itzmx.com%3A8080%2Fannounce" +
                            "&tr=udp%3A%2F%2Fthetracker.org%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.tiny-vps.com%3A6969%2Fannounce" +
                            "&tr=udp%3A%2F%2Fopen.stealth.si%3A80%2Fannounce" +
                            "&tr=udp%3A%2F%2Ftracker.vanitycore.co%3A6969%2Fannounce" +
                            "&tr=http%3A%2F%2Fprivate.minimafia.nl%3A443%2Fannounce");

            // Read while the reward callback runs, so the magnet uses the field contents at that
            // moment, not at click time.
            return stringBuilder.toString();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onClick(View v) {

        // Generation depends on a loaded ad; without one the user gets only the connection
        // message.
        if (mRewardedAd != null) {
            mRewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Runs only once the user earns the reward, so closing the ad early produces
                    // no magnet and skips the reload below.
                    String magnet = genMagnet();
                    if (magnet != null) {
                        new MagnetWindow(MainActivity.this, magnet).show();
                    } else {
                        Toast.makeText(MainActivity.this, "Invalid info hash", Toast.LENGTH_LONG).show();
                    }
                    // Requests the next ad so that a later click has one to show.
                    initRewardedAdd();
                }
            });
            // Cleared right after show, so the same ad object is never shown twice. A second click
            // before the next load finishes falls through to the toast.
            mRewardedAd = null;
        } else {
            Toast.makeText(this, "No internet or server connection failed, Please restart the application and try again", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the pending colour runnable. Without this it would keep reposting itself and
        // holding the destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent startingIntent = getIntent();
            // Replaces the stored intent so that later resumes do not apply the same shared text
            // again. The empty intent has no action, so on later resumes the equals call throws
            // and the catch below ends the method with no change.
            setIntent(new Intent());
            // ACTION_PROCESS_TEXT and its extras exist only from API 23, and the version test
            // comes first, so older devices skip the comparison.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && startingIntent.getAction().equals(Intent.ACTION_PROCESS_TEXT)) {
                if (startingIntent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
                    boolean readonly = startingIntent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false);
                    CharSequence chars = startingIntent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                    if (chars.length() > 0) {
                        String hash = chars.toString().trim();
                        // Spaces are tested after trimming, so only inner spaces reject the text.
                        // The untrimmed original goes into the field, and genMagnet trims it
                        // later.
                        if (!hash.contains(" ") && hash.length() >= 20) {
                            info_hash.setText(chars);
                        } else {
                            Toast.makeText(this, "Invalid info hash", Toast.LENGTH_LONG).show();
                        }
                    } //else chars.length == 0
                } //else Does not have Extra Process Text
            } //else Not Text Action
        } catch (Exception e) {
        }
    }
}
