/*
 * Wires its button to open the system overlay-permission screen. It checks the permission again
 * each time the activity resumes and closes once the permission is granted.
 */
package itcs.announcer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks to allow drawing over other apps, which the stop button needs. It closes itself once that
 * is allowed.
 */
public class TutorialOverlayActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_overlay);

        Button button = findViewById(R.id.overlay_permission_btn);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The package: URI opens the page for this app rather than the list of all apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume also runs on first start, so the activity closes at once if drawing over apps
        // is already allowed. It closes again after the user returns from the settings screen with
        // the permission granted.
        if (Settings.canDrawOverlays(this)) {
            finish();
        }
    }
}
