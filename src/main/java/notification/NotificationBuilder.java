/*
 * Wraps a Notification.Builder. Set the title and text first; build then produces the
 * notification.
 */
package notification;

import android.app.Notification;
import android.content.Context;

/**
 * Builds a notification on the given channel, with the app's icon as its small icon.
 */
public final class NotificationBuilder {
    public final Notification.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        // This constructor takes a channel ID and needs API 26. The app's icon resource serves as
        // the small icon that a posted notification requires.
        builder = new Notification.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon);
    }

    public void setTitle(CharSequence title) {
        builder.setContentTitle(title);
    }

    public void setText(CharSequence text) {
        builder.setContentText(text);
    }

    public Notification build() {
        return builder.build();
    }
}
