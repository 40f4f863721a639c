/*
 * Foreground service that, while the phone rings, plays the caller's name and number in Morse on a
 * background thread, and stops and releases the player once the ring ends. Each start command is
 * forwarded to a CallHandler on a dedicated HandlerThread, so call-state checks run off the main
 * thread. Static flags and the static tonePlayer, phoneNumber and contactName carry state between
 * start commands; MyAccessibilityService fills in the name and number. When an announced call goes
 * off-hook and then ends, the settings activity is launched again.
 */
package itcs.announcer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import announcer.MorseEncoder;
import app.announcer.MorsePlayer;

import logging.Logger;

import notification.NotificationBuilder;

    public class CallService extends Service {

        public Looper looper;
        public CallHandler handler;
        /**
         * Cleared to stop the announcer loop; volatile because the announcer thread reads it.
         */
        public static volatile boolean isPlaying = false;
        /**
         * Set on the first ring and on off-hook, cleared on idle, so further ringing commands
         * during one call do not start another announcer.
         */
        public static volatile boolean isOnCall = false;
        public Context context;
        public TelephonyManager telephonyManager;
        /**
         * The current ring's player; nulled when the call stops, which also ends an announcer loop
         * bound to it.
         */
        public static volatile MorsePlayer tonePlayer = null;
        public static volatile String phoneNumber = null;
        public static volatile String contactName = null;
        public Thread announcerThread;
        public AudioManager audioManager;
        /**
         * Ring-stream volume read at ring time; a volume of 0 skips the announcement.
         */
        public static int savedVolume = 0;

        /**
         * pendingLaunch is set when an announcement starts and pendingRestart when the call goes
         * off-hook; the settings launch at idle needs both, and both are then cleared.
         */
        public static boolean pendingLaunch = false;
        public static boolean pendingRestart = false;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Logger.root.log("OnStartCommand()");

            // From API 26 a service started with startForegroundService must call startForeground
            // promptly, so a blank notification on a zero-importance channel is posted first.
            if (Build.VERSION.SDK_INT >= 26) {
                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationChannel mChannel = new NotificationChannel("my_channel_01", "Channel human readable title", NotificationManager.IMPORTANCE_NONE);
                notificationManager.createNotificationChannel(mChannel);
                final NotificationBuilder mBuilder = new NotificationBuilder(this, "my_channel_01");
                mBuilder.setTitle("");
                mBuilder.setText("");
                final Notification notification = mBuilder.build();
                startForeground(1, notification);
            }

            Message message = handler.obtainMessage();

            //Pass the startId and the intent to the handler thread
            message.arg1 = startId;
            // With START_STICKY, a restart after the process is killed can deliver a null intent,
            // which handleMessage drops.
            message.obj = intent;

            handler.sendMessage(message);

            //Return START_STICKY which makes the service run continuously and not destroy itself
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            //Initializing the handler thread with priority 10
            HandlerThread thread = new HandlerThread("ServiceStartArguments", 10);
            thread.start();

            //Initializing the looper and handler and telephonyManager
            looper = thread.getLooper();
            // onCreate runs before any onStartCommand, so the handler exists before the first
            // message is sent.
            handler = new CallHandler(looper);
            context = this.getApplicationContext();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public final class CallHandler extends Handler {
            public CallHandler(Looper looper){
                super(looper);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void handleMessage(Message message){

               Logger.root.log("handleMessage()");

                final Intent intent = (Intent) message.obj;
                if (intent == null)
                    return;

                // Read once per message, so the announcer thread keeps one name and number pair
                // even if MyAccessibilityService overwrites the static fields later.
                String name = contactName;
                String number = phoneNumber;

                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if(isOnCall)
                    Logger.root.log("isOncall==true");
                else
                    Logger.root.log("isOncall==false");

                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                // state == 1 ringing
                if((telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) & (!isOnCall)) {

                    // Set before the volume check, so a silent ring still counts as on-call and
                    // the next state change runs the stop branch.
                    isOnCall = true;
                    isPlaying = true;

                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                    if (savedVolume == 0)
                        return;

                    // A player left from an earlier ring is reused; a new one takes MAwpm (default
                    // 20) for its first two arguments and MApitch (default 600).
                    if (tonePlayer == null)
                        tonePlayer = new MorsePlayer(sp.getInt("MAwpm", 20), sp.getInt("MAwpm", 20), sp.getInt("MApitch", 600), false);

                    // Loops the whole text until isPlaying is cleared or a later ring has its own
                    // player, and a running playMorse call finishes first. Name "Home" and number
                    // "555" give "de Home Home 555 ". The thread plays and releases only this
                    // ring's player.
                    final MorsePlayer player = tonePlayer;
                    announcerThread = new Thread() {
                        @Override
                        public void run() {
                            while (isPlaying & tonePlayer == player) {
                                try {
                                    // An empty name plays only the number: number "555" gives "de
                                    // 555 ".
                                    if (!name.equals(""))
                                        player.playMorse(MorseEncoder.encode("de " + name + " " + name + " " + number + " "));
                                    else
                                        player.playMorse(MorseEncoder.encode("de " + number + " "));
                                } catch (Exception ex) {
                                }
                            }
                            try {
                                // The stop branch may already have released the player, so any
                                // failure here is ignored.
                                player.release();
                            } catch (Exception e) {
                            }
                        }
                    };
                    announcerThread.start();
                    // Marks that this call was announced, one of the conditions for the launch at
                    // idle.
                    pendingLaunch = true;
                }
                else
                {
                    try {
                        // Ring, then off-hook, then idle launches settings; ring then idle does
                        // not, because pendingRestart stays false. The check runs before isOnCall
                        // is cleared below, since it needs isOnCall still true.
                        if ((pendingLaunch) & (isOnCall) & (pendingRestart) & (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
                            pendingLaunch = false;
                            pendingRestart = false;

                            final Intent activity = new Intent();
                            activity.setClassName("itcs.announcer", "itcs.announcer.SettingsActivity");
                            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(activity);
                        }
                    } catch (Exception ex) {
                    }

                    if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                        isOnCall = false;

                    // Off-hook arms pendingRestart so the later idle message can launch settings.
                    if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
                        isOnCall = true;
                        pendingRestart = true;
                    }

                    // A null tonePlayer, as after a silent ring, throws here and is ignored. The
                    // announcer thread stops after its current playMorse returns.
                    try {
                        isPlaying = false;
                        tonePlayer.release();
                        tonePlayer = null;
                    }
                    catch (Exception ex){
                    }

                    Logger.root.log("stopSelf");
                    // Each non-ringing message stops the service; the next ring starts it again.
                    stopSelf();
                }

            }
        }

        @Override
        public void onDestroy() {
            // Ends the thread from onCreate once the messages already due have run.
            looper.quitSafely();
        }
    }
