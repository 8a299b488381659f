package com.client;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would: README's start command. Not part of the
 * test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends FragmentActivity> launcher =
                (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Started " + activity.getClass().getName());
    }
}
