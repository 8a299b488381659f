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
        assertEquals(-1, device.getInputStream().read());
    }
}
