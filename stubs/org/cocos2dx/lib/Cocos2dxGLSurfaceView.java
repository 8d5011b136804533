// Stand-in for the cocos2d-x engine's Java classes: the engine view, a plain object whose events run on the main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    // There is no GL thread here, so the event runs later on the main looper.
    public void queueEvent(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
