// Stand-in for the JPush client SDK's pass-through (custom) message (no registry serves the SDK).
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", message=" + message + "}";
    }
}
