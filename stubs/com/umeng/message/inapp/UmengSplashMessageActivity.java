// Stand-in for Umeng push SDK's splash-message launcher: no splash message to show here; it runs
// onCustomPretreatment(), opens the activity set by InAppMessageManager.setMainActivityPath and finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UmengSplashMessageActivity extends Activity {
    private static final String TAG = "UmengSplashMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCustomPretreatment();
        String path = InAppMessageManager.getInstance(this).getMainActivityPath();
        if (path != null) {
            try {
                startActivity(new Intent(this, Class.forName(path)));
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "main activity not found: " + path);
            }
        }
        finish();
    }

    public boolean onCustomPretreatment() {
        return false;
    }
}
