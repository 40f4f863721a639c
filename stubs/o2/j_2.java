// Stand-in for Google Mobile Ads' initialisation (MobileAds): no ad service exists, so it only
// tells the listener that initialisation is done.
package o2;

import android.content.Context;

public class j_2 {
    public static void a(Context context, s2.c_2 listener) {
        listener.a(new s2.b_2());
    }
}
