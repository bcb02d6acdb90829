// Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting service's SDK, which no registry
// here serves: a plain stand-in that starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
