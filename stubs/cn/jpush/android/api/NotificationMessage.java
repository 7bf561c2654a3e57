// Stand-in for the JPush client SDK's notification message (no registry serves the SDK): the
// notification's texts and its extras as JSON text.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", extras=" + notificationExtras + "}";
    }
}
