/*
 * Checks the login page against the test's controller. With no IP typed, the login is refused
 * before any connection is made. A real login starts the reader, so a reply for coil 0x23 reaches
 * the adjust page. Pressing the button again logs out and closes the socket. A port outside 0 to
 * 65535 ends in the connection-failed toast, and the button stays 登录.
 */
package com.client.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.client.DeviceTestSupport;
import com.client.application;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mytest.wangbin.com.client_tr.R;

public class LoginFragmentTest extends DeviceTestSupport {

    @Test
    public void logsInStartsTheReaderAndDisconnects() throws Exception {
        type(R.id.et_login_post, "502");
        click(R.id.bt_login);
        assertEquals("请填写正确的IP地址!", ShadowToast.getTextOfLatestToast());

        login();
        // the login event started the reader: a reply reaches its page
        reply("02050023000355aa");
        waitForText(R.id.tv_voltage_switch, "3档位");

        click(R.id.bt_login);
        assertEquals("断开成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("登录", text(R.id.bt_login));
        assertFalse(application.content);
        // A read returning -1 means end of stream, which shows that the app closed its side of the
        // link.
        assertEquals(-1, device.getInputStream().read());
        // the reader of the closed socket ends without a message of its own
        Thread.sleep(200);
        waitForText(R.id.bt_login, "登录");
        assertEquals("断开成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortOutOfRangeFailsTheLogin() throws Exception {
        type(R.id.et_login_ip, "127.0.0.1");
        type(R.id.et_login_post, "70000");
        click(R.id.bt_login);
        waitForToast("连接失败!");
        assertEquals("登录", text(R.id.bt_login));
    }
}
