package com.client;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.client.Fragment.ParameterFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one socket to the controller, its streams and the login state for every page, and
 * keeps the activities so that exit() can finish them all.
 */
public class application extends Application {
    private static application intense;
    public static Socket socket;
    public static InputStream is;
    public static OutputStream outputStream;
    // true while logged in
    public static boolean content = false;
    public static Handler mHandler;
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        intense = this;
    }

    public static application getIntense() {
        return intense;
    }

    public void setFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 16进制字符串转byte数组, upper or lower case digits
     */
    public static byte[] hexToBytes(String hex) {
        return ParameterFragment.hexStringToBytes(hex);
    }
}
