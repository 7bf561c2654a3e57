// Stand-in for the JPush client SDK's answer to an alias, tag or mobile-number operation (no
// registry serves the SDK).
package cn.jpush.android.api;

public class JPushMessage {
}
