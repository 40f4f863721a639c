package itcs.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.preference.PreferenceManager;

import app.announcer.DragTouchListener;
import app.announcer.OverlayHolder;
import app.announcer.StopCallClickListener;

import logging.Logger;

/**
 * Reacts to phone state broadcasts. Idle and off-hook are forwarded to CallService and remove the
 * stop overlay; ringing shows the overlay.
 */
public class CallReceiver extends BroadcastReceiver {

    //Override the onReceive method
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.root.log("Action : " + intent.getAction());

            // The same intent is redirected to CallService, so the service receives the state
            // extras plus this receiver's result code.
            intent.setClass(context, CallService.class);
            intent.putExtra("result", getResultCode());

            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Until a settings screen has been created in this process, as at a ring after a
            // reboot, or once it is destroyed, the application context stands in for it.
            final Context screen = SettingsActivity.activityContext != null ? SettingsActivity.activityContext : context.getApplicationContext();

            Logger.root.log("Incoming_number : " + intent.getStringExtra("incoming_number"));

            // this line will make sure to run this service only if the state of the call is idle or offhook
             if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE) || intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                // MAenabled defaults to true, so a missing setting still starts the service.
                if(sp.getBoolean("MAenabled",true)) {
                    // From API 26 a service started from the background must be started as
                    // foreground. CallService then calls startForeground in onStartCommand.
                    if (Build.VERSION.SDK_INT >= 26)
                        context.startForegroundService(intent);
                    else
                        context.startService(intent);
                }
            }

            Logger.root.log("EXTRA_STATE=" + intent.getStringExtra("state"));

            if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                // Setting announcing makes the accessibility service skip caller lookups until the
                // next ringing broadcast clears it.
                MyAccessibilityService.announcing = true;
                Logger.root.log("CallReceiver EXTRA_STATE_OFFHOOK");
                try {
                    // removeView throws when no overlay is attached, or when the view is
                    // missing. Such an exception is swallowed so the state change still
                    // completes.
                    final WindowManager windowManager = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(OverlayHolder.overlayView);
                } catch (Exception e) {
                    // ignored
                }
            } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                MyAccessibilityService.announcing = true;
                Logger.root.log("CallReceiver EXTRA_STATE_IDLE");
                try {
                    final WindowManager windowManager = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(OverlayHolder.overlayView);
                } catch (Exception e) {
                    // no debugging toast needed
                }
            } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                Logger.root.log("CallReceiver EXTRA_STATE_RINGING");
                // Clearing announcing lets the accessibility service look up the caller for this
                // ring, even if MAenabled turns out to be off below.
                MyAccessibilityService.announcing = false;

                if (!sp.getBoolean("MAenabled", true))
                    return;

                // A ringing state delivered twice for one call keeps the overlay that is already
                // shown, so that idle and off-hook can still remove it.
                if (OverlayHolder.overlayView != null && OverlayHolder.overlayView.getParent() != null)
                    return;

                // create an overlay to make it easy to stop the melody that's being
                // announced
                OverlayHolder holder = new OverlayHolder();
                final LayoutInflater layoutInflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Kept in a static field so that the idle and off-hook branches of a later
                // broadcast can remove it.
                OverlayHolder.overlayView = layoutInflater.inflate(R.layout.popup, null);
                holder.button = OverlayHolder.overlayView.findViewById(R.id.toggle_btn);

                // TYPE_APPLICATION_OVERLAY exists only from API 26, so older devices take
                // TYPE_PHONE; both need the draw-over-other-apps permission; without it, addView
                // throws.
                final LayoutParams params =
                        new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT,
                                Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE,
                                2654249,
                                PixelFormat.TRANSLUCENT
                        );
                // Pinned to the end edge and centred vertically.
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

                holder.windowManager = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);

                holder.windowManager.addView(OverlayHolder.overlayView, params);
                holder.button.setOnClickListener(new StopCallClickListener(holder));
                OverlayHolder.overlayView.setOnTouchListener(new DragTouchListener(holder));
            }
        }

    }
