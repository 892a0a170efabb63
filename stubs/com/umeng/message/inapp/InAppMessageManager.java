// Stand-in for Umeng push SDK's in-app message manager: no splash messages here; it only keeps
// the debug flag and the main activity path that UmengSplashMessageActivity opens.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {
    private static final InAppMessageManager INSTANCE = new InAppMessageManager();

    private boolean debugMode;
    private String mainActivityPath;

    public static InAppMessageManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setInAppMsgDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }

    String getMainActivityPath() {
        return mainActivityPath;
    }
}
