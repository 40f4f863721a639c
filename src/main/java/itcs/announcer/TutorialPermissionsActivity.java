/*
 * Requests READ_PHONE_STATE and READ_CONTACTS at runtime and finishes once both are granted, which
 * lets SettingsActivity move on to the overlay step. The button checks the permission names and
 * sends the request with code 1. No result callback is overridden, so onResume detects completion,
 * since it runs again when the system permission dialog closes.
 */
package itcs.announcer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TutorialPermissionsActivity extends AppCompatActivity {

    /**
     * Holds this instance so the click listener can call activity methods on it.
     */
    public TutorialPermissionsActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_tutorial_permissions);
        Button button2 =findViewById(R.id.grant_permissions_btn);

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
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
                // Throws IllegalArgumentException if either name is null or empty, before any
                // request is made.
                for (int i = 0; i < 2; i++) {
                    if (TextUtils.isEmpty(permissions[i])) {
                        throw new IllegalArgumentException("Permission request for permissions "
                                + Arrays.toString(permissions) + " must not contain null or empty values");
                    }
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    // The request-code validator hook is called only when the activity implements
                    // that interface.
                    if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                        activity.validateRequestPermissionsRequestCode(1);
                    }
                    // From API 23 the platform requestPermissions is called directly on the
                    // activity.
                    activity.requestPermissions(permissions, 1);
                } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                    // Before API 23 the result is delivered on the main thread.
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both must be granted; if either is denied the screen stays open so the user can ask
        // again.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED))
            finish();
    }
}
