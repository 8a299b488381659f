/*
 * Base class for the app's Robolectric tests. Each test gets a MainActivity started through setup
 * and a loopback ServerSocket. login types that server's port into the app, accepts the app's
 * connection as device and waits for the success toast. After that, received reads what the app
 * sent as hex and reply writes hex back. The app reads and sends on threads of its own, so waitFor
 * keeps running the main looper and re-checking a condition until it holds or five seconds pass.
 * stopApp clears the static state in application so that the next test starts logged out.
 */
package com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.client.Fragment.RealtimeFragment;
import com.client.activityTr.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import mytest.wangbin.com.client_tr.R;

/**
 * Starts MainActivity as the app does; the test's own ServerSocket on 127.0.0.1 plays the
 * controller. Afterwards the network is turned off and the sockets closed, so the reader and
 * sender threads end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestSupport {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ServerSocket server;
    protected Socket device;

    @Before
    public void startApp() throws IOException {
        // application.content is static and outlives a test, so it is reset before the activity
        // starts; otherwise the activity could find itself logged in from an earlier test.
        application.content = false;
        // Port 0 picks any free port, and the backlog is 1. The 5 s timeout makes accept throw
        // instead of hanging when the app never connects.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() throws IOException {
        // This RealtimeFragment flag is static, so it is cleared here rather than left for the
        // next test.
        RealtimeFragment.Realtimepost = false;
        networkOff();
        if (application.socket != null) {
            application.socket.close();
        }
        if (device != null) {
            device.close();
        }
        server.close();
        // Runs the tasks still queued on the main looper before the activity is paused, stopped
        // and destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // The statics are cleared only after destroy, so the next test's activity finds no socket
        // or streams from this one.
        application.socket = null;
        application.is = null;
        application.outputStream = null;
        application.content = false;
    }

    protected void login() throws Exception {
        type(R.id.et_login_ip, "127.0.0.1");
        type(R.id.et_login_post, String.valueOf(server.getLocalPort()));
        click(R.id.bt_login);
        // accept waits at most 5 s, the server's timeout, for the app's connection. The device
        // socket's own 5 s timeout then bounds each later read in received.
        device = server.accept();
        device.setSoTimeout(5000);
        waitForToast("登录成功!");
        assertEquals("断开连接", text(R.id.bt_login));
    }

    protected void networkOff() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected void click(int id) {
        press(activity.findViewById(id));
    }

    protected void press(View view) {
        view.performClick();
        // Idling the main looper runs what the click posted to it, so the test sees the effects as
        // soon as press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked at least once. Once 5 s have passed, a failing check ends the
        // test with "timed out". Between checks the thread sleeps 10 ms, which gives the app's
        // background threads time to run.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    protected void waitForToast(final String toast) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void waitForText(final int id, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(id));
            }
        });
    }

    /** The next n bytes that the app sent, as lower-case hex. */
    protected String received(int n) throws IOException {
        byte[] bytes = new byte[n];
        // readFully blocks until all n bytes have arrived, bounded by the 5 s socket timeout; if
        // the app closes the link first, it throws EOFException.
        new DataInputStream(device.getInputStream()).readFully(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two hex digits, so the bytes 0x02 0x05 give "0205".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    protected void reply(String hex) throws IOException {
        // Every two hex digits make one byte, so "55aa" becomes 0x55 0xAA; a single digit left
        // over at the end is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        device.getOutputStream().write(bytes);
        device.getOutputStream().flush();
    }
}
