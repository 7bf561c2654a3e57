// Stand-in for the JPush client SDK's command message (no registry serves the SDK): a command
// code with its extras.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;
}
