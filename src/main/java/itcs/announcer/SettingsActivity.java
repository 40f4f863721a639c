/*
 * Hosts the app's preference screen and, when it is created or resumed, sends the user to the
 * first setup step not yet done: the accessibility service, then the battery optimisation
 * exemption, then the phone-state and contacts permissions, then the overlay permission. onCreate
 * runs that check before building its own layout, loads a banner ad and attaches SettingsFragment
 * on a fresh start. The launchChecked flag stops the onResume that follows from running the same
 * check again. SettingsFragment hides the extra category when no auto-start dialog can be built,
 * and wires two buttons: one plays "test" in Morse and one shows the auto-start dialog. The static
 * tutotialSkipped flag, set by the accessibility tutorial, lets the later checks run even while
 * the service is off.
 */
package itcs.announcer;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.announcer.AutoStartDialogs;
import app.announcer.MorsePlayer;
import announcer.MorseEncoder;

import timber.log.Timber;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Banner view taken from the layout; onCreate sends it one ad request.
     */
    public AdView mAdView;
    /**
     * Set by the skip button in TutorialAccessibilityActivity; while it is true, launchNextScreen
     * moves past the accessibility step to the later checks.
     */
    public static boolean tutotialSkipped = false;


    /**
     * Static; it holds the most recently created instance until that instance is destroyed.
     */
    public static Context activityContext;

    // Set by onCreate's check, so that the onResume right after it does not start the same
    // screen a second time.
    private boolean launchChecked;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before the layout is inflated, so the chosen tutorial is started during
        // creation, and onCreate still goes on to build this screen behind it.
        launchNextScreen();
        launchChecked = true;

        setContentView(R.layout.settings_activity);
        // Published for other classes; onDestroy clears it only if it still points to this
        // instance.
        activityContext = this;
// Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Gets the ad view defined in the layout.
        mAdView = findViewById(R.id.adView);

        // Creates an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);



        // Only on a fresh start; after recreation the FragmentManager restores the fragment
        // itself, and that restored fragment is kept rather than replaced.
        if (savedInstanceState == null) {

            Timber.i("activitysettingsrecreate");

            SettingsFragment f = new SettingsFragment();
            // Set here, but onCreatePreferences overwrites it with requireActivity(), which also
            // covers restored fragments that never pass through this line.
            f.activity = this;

            // Shows the settings fragment in the settings container.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.settings, f);
            ft.commit();
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Builds the preference screen from root_preferences and attaches click handlers to the
     * MAtestBTN and MAtestBTN2 preferences when they exist.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        public AppCompatActivity activity;

        public MorsePlayer speaker;
        public AudioManager audioManager;



        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // A fragment restored after rotation or process death is not given the activity.
            activity = (AppCompatActivity) requireActivity();
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // A null dialog and an exception both mean there is nothing to offer, so the
            // catAdditional category is hidden; findPreference returns null for an unknown key, so
            // that key must exist in root_preferences.
            try {
                Dialog dd = AutoStartDialogs.buildAutoStartDialog(this.activity);
                if (dd == null) {
                    findPreference("catAdditional").setVisible(false);
                }
            } catch(Exception e) {
                findPreference("catAdditional").setVisible(false);
            }

            // Looks the preference up in the preference screen, if one is set.
            PreferenceGroup preferenceScreen = getPreferenceScreen();
            Preference preference = null;
            if (preferenceScreen != null) {
                preference = preferenceScreen.findPreference("MAtestBTN");
            }
            if (preference != null) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference2) {
                        // Each click starts its own thread so playback does not block the UI
                        // thread, and each click overwrites speaker with a new player.
                        Thread t = new Thread() {
                            public void run(){
                                // Restore preferences
                                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

                                // MAwpm (default 20) feeds both of the first two arguments and
                                // MApitch (default 600) feeds the third, so with nothing saved the
                                // player is built with 20, 20, 600.
                                speaker = new MorsePlayer(settings.getInt("MAwpm", 20), settings.getInt("MAwpm", 20), settings.getInt("MApitch", 600), false);
                                speaker.playMorse(MorseEncoder.encode("test"));
                                // Holds the thread for 7 s after playMorse returns.
                                SystemClock.sleep(7000);
                            }
                        };

                        t.start();

                        return true;
                    }
                });
            }
            PreferenceGroup preferenceScreen2 = getPreferenceScreen();
            Preference preference2 = null;
            if (preferenceScreen2 != null) {
                preference2 = preferenceScreen2.findPreference("MAtestBTN2");
            }
            if (preference2 != null) {
                preference2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Any failure while building or showing the dialog is ignored, so the
                        // click then does nothing, but it is still reported as handled.
                        try {
                            Dialog dd = AutoStartDialogs.buildAutoStartDialog(activity);
                            if (dd != null) {
                                dd.show();
                            }
                        } catch(Exception e) {
                        }

                        return true;
                    }
                });
            }
        }

    }

    // Opens the first tutorial screen whose requirement is not met yet.
    public final void launchNextScreen() {

        // Both checks must agree: the service has to be in AccessibilityManager's enabled list,
        // and it also has to appear in the secure ENABLED_ACCESSIBILITY_SERVICES setting while
        // ACCESSIBILITY_ENABLED is 1.
        boolean serviceActive = isAccessibilityServiceActive(this, MyAccessibilityService.getServiceName(this));

        boolean accessibilityEnabled = false;

        // Any failure while reading the settings, such as SettingNotFoundException when
        // ACCESSIBILITY_ENABLED is unset, leaves accessibilityEnabled false.
        try {
            int accessibilityEnabledInt = Settings.Secure.getInt(this.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabledInt == 1) {

                String settingValue = Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    // The setting is a colon-separated list of component names, and each entry is
                    // compared, ignoring case, with the package name, a slash and the service
                    // class name; with application id a.b the matching entry is
                    // a.b/itcs.announcer.MyAccessibilityService.
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                    splitter.setString(settingValue);
                    while (splitter.hasNext()) {
                        if (splitter.next().equalsIgnoreCase(this.getPackageName() + File.separator + MyAccessibilityService.class.getName())) {
                            accessibilityEnabled = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        Intent intent;

        serviceActive &= accessibilityEnabled;

        // The accessibility tutorial comes first unless the user skipped it. Its NEW_TASK and
        // CLEAR_TASK flags clear the task before it starts, while the later tutorials are started
        // on top of this activity with default flags.
        if (!serviceActive & !tutotialSkipped) {
            intent = new Intent(this, TutorialAccessibilityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            boolean showTutorial = false;
            // isIgnoringBatteryOptimizations exists only from API 23, so on older versions the
            // battery step is passed over.
            if (Build.VERSION.SDK_INT >= 23) {
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
                showTutorial = !isIgnoringOptimizations;
            }

            // The order of the branches fixes the order of the steps: battery exemption first,
            // then both runtime permissions, then overlays.
            if (showTutorial) {
                intent = new Intent(this, TutorialBatteryOptimisationActivity.class);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
                intent = new Intent(this, TutorialPermissionsActivity.class);
            } else {
                // Below API 23 the overlay tutorial is always shown.
                showTutorial = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    showTutorial = !Settings.canDrawOverlays(this);
                }

                // Overlays are already allowed, so every requirement is met and no screen is
                // opened.
                if (!showTutorial) return;

                intent = new Intent(this, TutorialOverlayActivity.class);

            }
        }

        startActivity(intent);
    }

    /**
     * Returns true when an enabled service of any feedback type has an id exactly equal to
     * serviceId; an empty list gives false. The match is case-sensitive, unlike the settings
     * comparison in launchNextScreen.
     */
    public static boolean isAccessibilityServiceActive(Context context, String serviceId)  {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.
                getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = accessibilityManager
                .getEnabledAccessibilityServiceList(
                        AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        for (AccessibilityServiceInfo service : runningServices) {
            if (serviceId.equals(service.getId())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The check is skipped once, right after onCreate has run it. Clearing the flag means
        // every later resume, such as coming back from a tutorial, checks again.
        if (!launchChecked)
            launchNextScreen();
        launchChecked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CallReceiver falls back to the application context once this is cleared.
        if (activityContext == this)
            activityContext = null;
    }

}
