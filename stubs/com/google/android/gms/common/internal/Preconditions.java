// Stand-in for Play services' preconditions: the thread check.
package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.Looper;

public class Preconditions {
    public static void checkHandlerThread(Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }
}
