/*
 * Asks the user to turn on the app's accessibility service and returns to SettingsActivity once
 * the service is active. The action button opens the system accessibility settings and starts
 * pollRunnable, which on API 23 and up checks every 200 ms and reopens the settings in a fresh
 * task as soon as the service shows up; onResume makes the same check when the user returns. The
 * skip button sets SettingsActivity.tutotialSkipped and goes back to the settings, whose next
 * check then passes over this step. The static canShowHint flag decides whether the hint text
 * appears after a return without enabling the service.
 */
package itcs.announcer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TutorialAccessibilityActivity extends AppCompatActivity {

    public Context context;
    /**
     * Static, so it is shared by all instances; each onCreate resets it to true and the action
     * button clears it.
     */
    public static boolean canShowHint = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_accessibility);

            // Stored for the click listeners and pollRunnable, which use it to start activities
            // and to look up the service.
            context = this;


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView;
        // Gets the ad view defined in the layout.
        mAdView = findViewById(R.id.adView);

        // Creates an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        canShowHint = true;


        Button button2 =findViewById(R.id.acc_tut_skip);

        button2.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                // Set before SettingsActivity starts, because its onCreate reads the flag straight
                // away in launchNextScreen.
                SettingsActivity.tutotialSkipped = true;
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        Button button=findViewById(R.id.action_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);

                // Polling starts 1 s after opening the system settings, replacing any earlier
                // chain. canShowHint is cleared so the hint appears if the user returns without
                // enabling the service.
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, 1000);
                canShowHint = false;
            }

        });

    }

    /**
     * Created with no Looper argument while the activity is being constructed, so it posts to the
     * main thread.
     */
    public Handler handler = new Handler();
    // Polls until the accessibility service is enabled, then returns to the settings.
    public Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            // Below API 23 the poll stops at once, and only onResume notices the service.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }

            if (!SettingsActivity.isAccessibilityServiceActive(context, MyAccessibilityService.getServiceName(context))) {
                handler.postDelayed(this, 200);
                return;
            }

            // No repost follows, so the chain ends here.
            Intent intent = new Intent(TutorialAccessibilityActivity.this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Going to the settings on resume covers returns that happen before the poll sees the
        // change, and every API level.
        if (SettingsActivity.isAccessibilityServiceActive(context, MyAccessibilityService.getServiceName(context))) {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
        } else {
            // The hint shows only after the action button has cleared canShowHint, so a first
            // visit never shows it.
            if (!canShowHint) {
                findViewById(R.id.tutorial_acc_tv).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed tutorial stops polling, so it cannot open the settings later.
        handler.removeCallbacks(pollRunnable);
    }

}
