/*
 * Covers the activity shell and its socket reader. Before login, a tab other than the first is
 * refused. The reader logs out when a read finds the network gone, the peer closed or the link
 * reset. It joins a frame split across two reads, handles several frames that arrive together, and
 * skips bytes it cannot use. Two back presses close the socket and finish the activity.
 */
package com.client.activityTr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.client.DeviceTestSupport;
import com.client.application;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mytest.wangbin.com.client_tr.R;

public class MainActivityTest extends DeviceTestSupport {

    @Test
    public void startsOnLoginAndOtherTabsAskForLogin() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        click(R.id.lay_parameter);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void readerLogsOutWhenTheNetworkFails() throws Exception {
        login();
        networkOff();
        // The byte only wakes the blocked reader; with the network marked off, the reader logs out
        // instead of handling it.
        reply("00");
        waitForToast("网络断开，请重新登录!");
        assertEquals("登录", text(R.id.bt_login));
        assertFalse(application.content);
    }

    @Test
    public void readerLogsOutWhenTheControllerClosesOrResetsTheLink() throws Exception {
        login();
        device.close();
        waitForToast("网络断开，请重新登录!");
        assertEquals("登录", text(R.id.bt_login));

        login();
        // Linger 0 makes close send a reset instead of a normal end of stream, the second way the
        // link can drop.
        device.setSoLinger(true, 0);
        device.close();
        waitForText(R.id.bt_login, "登录");
        assertFalse(application.content);
    }

    @Test
    public void readerJoinsPiecesAndHandlesEveryFrameOfOneRead() throws Exception {
        login();
        reply("020410");
        Thread.sleep(100);
        // The first three bytes arrived alone. These five finish the frame for register 0x1013,
        // and a whole frame for 0x1015 follows in the same write.
        reply("13000555aa" + "020410150007" + "55aa");
        waitForText(R.id.timedelay, "5");
        assertEquals("7", text(R.id.interval));
    }

    @Test
    public void readerSkipsStrayBytesAndFramesWithAnUnknownSecondByte() throws Exception {
        login();
        // 1122 starts no frame, and 0207 has a second byte the reader does not know, so only the
        // last frame, tap 7, reaches the page.
        reply("1122" + "0207000000000000" + "02050023000755aa");
        waitForText(R.id.tv_voltage_switch, "7档位");
    }

    @Test
    public void backTwiceClosesTheSocketAndFinishes() throws Exception {
        login();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(application.socket.isClosed());
        assertFalse(application.content);
    }
}
