// Stand-in for Fabric's kit starter: with() takes the kits and starts nothing, so no crash is recorded or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
