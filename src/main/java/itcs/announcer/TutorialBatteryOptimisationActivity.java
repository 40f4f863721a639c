/*
 * Asks the user to exempt the app from battery optimisation and closes itself once the exemption
 * is in place. The button sends the ignore-battery-optimisations request for this package.
 * onResume, which runs again when the user comes back from the system dialog, finishes the
 * activity once PowerManager reports the app as exempt, and the resumed SettingsActivity then
 * moves on to the next step.
 */
package itcs.announcer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TutorialBatteryOptimisationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_battery_optimisation);

        Button button2 =findViewById(R.id.battery_optimisation_btn);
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


        button2.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The data URI names the app to exempt; with application id a.b it reads
                // package:a.b.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // Below API 23 the check is skipped and the screen stays open.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            if (isIgnoringOptimizations) {
                finish();
            }
        }
    }
}
