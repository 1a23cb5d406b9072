// Stand-in for the support library's android.support.v8.renderscript.RenderScript, a renderer that
// can't be had here: the context its stand-in scripts and allocations are made in.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    // Nothing is held here to release.
    public void destroy() {
    }
}
