// Stand-in for Umeng's push SDK: no push server here; register() answers on the main thread
// with a device token made on the device (a random UUID kept in SharedPreferences).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";

    private final Context context;
    private int playSound;
    private int playLights;
    private int playVibrate;
    private boolean debugMode;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * The sound, light, vibration and debug settings are only stored here and change nothing. The
     * Umeng SDK applies them to the notifications it shows.
     */
    public void setNotificationPlaySound(int value) {
        playSound = value;
    }

    public void setNotificationPlayLights(int value) {
        playLights = value;
    }

    public void setNotificationPlayVibrate(int value) {
        playVibrate = value;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
