/*
 * Accessibility service that, while the phone rings, looks through on-screen text for a caller
 * name or number matching a contact and hands the match to CallService through static fields.
 * Window-state events are scanned through their text list; for content-change events, the source
 * node tree is walked on a new thread. A name is resolved to a number with lookupNumberByName, and
 * text that is not a saved name is tried as a number against the contacts phone table. The static
 * announcing flag, set here under a class lock and reset by CallReceiver on each ring, keeps
 * CallService from being started more than once per ring.
 */
package itcs.announcer;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.PreferenceManager;

import logging.Logger;

public class MyAccessibilityService extends AccessibilityService {

    // true while no caller lookup is needed for the current call
    public static volatile boolean announcing;

    /**
     * Stops at the first text item that matches a contact by name or by number; items with no
     * match are skipped.
     */
    public final void scanEventText(AccessibilityEvent event) {
        for (CharSequence text : event.getText())
        {
            String name = String.valueOf(text);

            // "Unsaved" comes back when no contact has this display name, and the text is then
            // tried as a phone number.
            String number = lookupNumberByName(name);
            if (number.equals("Unsaved")) {
                String humanReadablePhoneNumber = name;

                // data1 holds the phone number and data4 its normalized form, so "+1 555-0100"
                // matches a row stored either as typed or as "+15550100".
                String executeSearch = "data1 like ? OR data4 like ?";
                String[] selectionArgs = new String[] { humanReadablePhoneNumber, normalizePhone(humanReadablePhoneNumber) };

                String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
                final Cursor contact = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, executeSearch, selectionArgs, null);

                // The sentinel is also the default, so a missing row and a null display name both
                // count as no match.
                String detectedNumberName = "Unsaved";
                if (contact.moveToFirst()) {
                    detectedNumberName = contact.getString(0);

                }
                contact.close();
                if (detectedNumberName == null)
                    detectedNumberName = "Unsaved";

                if (!detectedNumberName.equals("Unsaved")) {
                    Logger.root.log("FoundPhoneNumberFromAlertByNumber: input=" + text + " name=" + detectedNumberName);
                    // The number stored is the normalized screen text, not the contact's own
                    // stored number.
                    CallService.phoneNumber = normalizePhone(humanReadablePhoneNumber);
                    CallService.contactName = detectedNumberName;
                    // announcing keeps a second match during the same ring from starting the
                    // service again; the lock keeps scans on other threads from passing the check
                    // together.
                    synchronized (MyAccessibilityService.class) {
                        if (!announcing) {
                            announcing = true;
                            startCallService();
                        }
                    }
                    // Ends the scan after the first match, even when announcing was already set.
                    break;
                }
            }
            else {
                Logger.root.log("FoundPhoneNumberFromAlertByName: input=" + text + " number" + number);
                // Here the screen text is a saved name, so the contact's stored number is
                // normalized and the text itself becomes the name.
                CallService.phoneNumber = normalizePhone(number);
                CallService.contactName = name;
                synchronized (MyAccessibilityService.class) {
                    if (!announcing) {
                        announcing = true;
                        startCallService();
                    }
                }
                break;
            }
        }
    }

    /**
     * Depth-first walk that does not descend below a node whose text matches a saved name; any
     * other node, including one that throws, recurses into each child.
     */
    public final void scanNodeForName(AccessibilityNodeInfo parent) {
        String nodeText = "";

        if (parent == null)
            return;

        // Updates the cached node, since this runs on a separate thread some time after the event.
        parent.refresh();

        try {
            // A node without a view id gives null here, and one without text fails below; either
            // throws, and the walk goes straight on to the children.
            String viewID = parent.getViewIdResourceName();
            String unCutItem = viewID;
            viewID = viewID.toLowerCase();
            int locLast = viewID.lastIndexOf('/');
            // Only ids containing '/' reach the lookup, e.g. "pkg:id/caller_name"; the inner
            // condition always holds when this branch runs.
            if(locLast != -1) {
                viewID = viewID.substring(locLast);

                if ((locLast!=-1) || (viewID.contains("name"))) {
                    nodeText = parent.getText().toString();

                    String number = lookupNumberByName(nodeText);

                    if (!number.equals("Unsaved")) {
                        Logger.root.log("FoundPhoneNumber: " + parent.getText().toString() + " " + unCutItem + " " + number);
                        CallService.phoneNumber = normalizePhone(number);
                        CallService.contactName = parent.getText().toString();
                        synchronized (MyAccessibilityService.class) {
                            if (!announcing) {
                                announcing = true;
                                startCallService();
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception upe) {
        }

        for (int i=0; i < parent.getChildCount(); i++) {
            scanNodeForName(parent.getChild(i));
        }
    }

    /**
     * Empty or null input is returned as is; otherwise "(555) 010-0199" becomes "5550100199".
     */
    public static String normalizePhone(String number) {
        // may be normalized or empty
        if (!TextUtils.isEmpty(number))
            number = PhoneNumberUtils.normalizeNumber(number);

        return number;
    }

        @Override
        public void onInterrupt() {
            Logger.root.log("onInterrupt: something went wrong");
        }

        @Override
        public void onServiceConnected() {
            super.onServiceConnected();
            Logger.root.log("onServiceConnected: ");

            final AccessibilityServiceInfo info = new AccessibilityServiceInfo();

            //Set the type of events that this service wants to listen to.
            info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED |
                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;

            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

            // FLAG_REPORT_VIEW_IDS makes getViewIdResourceName return ids, which scanNodeForName
            // needs; FLAG_INCLUDE_NOT_IMPORTANT_VIEWS lets the walk reach views marked
            // unimportant.
            info.flags = AccessibilityServiceInfo.DEFAULT | AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS | AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;

            // Events of one type are delivered at most once per 100 ms.
            info.notificationTimeout = 100;

            this.setServiceInfo(info);

        }


    /**
     * Returns the phone number of the first contact row whose display name matches, or the
     * sentinel "Unsaved" when none does, so callers compare against that string and never receive
     * null from it.
     */
    public final String lookupNumberByName(String name) {
        final String executeSearch = "display_name like ?";
        final String[] selectionArgs = new String[]{name};
        final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
        final Cursor contact = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, executeSearch, selectionArgs, null);

        String number = null;
        if (contact.moveToFirst()) {
            number = contact.getString(0);
        }
        contact.close();
        if (number == null)
            number = "Unsaved";

        return number;
    }

        @Override
        public void onAccessibilityEvent(final AccessibilityEvent event) {

            // Returns early when announcing is disabled, the phone is not ringing or a match was
            // already handed over; an exception in this block is swallowed, and scanning goes
            // ahead.
            try {
                Context context = getApplicationContext();

                //Check whether announcing incoming calls is enabled
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                if (!sp.getBoolean("MAenabled", true))
                    return;

                // state == 1 ringing
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING)
                    return;

                if(announcing)
                    return;
            }
            catch(Exception ex)
            {
            }

                try {
                    if ((event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)) {
                        scanEventText(event);
                    }
                }
                catch(Exception ex)
                {
                }

           try {
                if ((event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)) {
                    final AccessibilityNodeInfo accessibilityNodeInfo = event.getSource();
                    // Events without a source node leave nothing to walk.
                    if (accessibilityNodeInfo == null)
                        return;
                    // A new thread for each event keeps the contacts queries for each node off the
                    // thread that delivers events.
                    Thread t = new Thread() {
                        public void run() {
                            // look through the children
                            scanNodeForName(accessibilityNodeInfo);
                        }
                    };
                    t.start();
                }
            }
                catch(Exception ex)
                {
                }
        }

        public final void startCallService()
        {
            Context context = getApplicationContext();

            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Checked again because the ring may have ended between the scan and this call.
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING)
                return;

            Intent i = new Intent();
            i.setClass(context, CallService.class);

            // From API 26 the service must be started as a foreground service, which CallService
            // then confirms with startForeground.
            if (Build.VERSION.SDK_INT >= 26)
                context.startForegroundService(i);
            else
                context.startService(i);
        }

    public static String getServiceName(final Context context) {
        // For package "itcs.announcer" this gives "itcs.announcer/.MyAccessibilityService".
        return String.format("%1$s/.%2$s", context.getPackageName(), MyAccessibilityService.class.getSimpleName());
    }
}
