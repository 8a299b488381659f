package com.client.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.client.DeviceTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mytest.wangbin.com.client_tr.R;

public class AdjustFragmentTest extends DeviceTestSupport {

    @Test
    public void switchPasswordAndCommands() throws Exception {
        login();
        click(R.id.lay_adjust);
        type(R.id.et_voltage_password, "123456");
        click(R.id.bt_up_voltage);
        assertEquals("请先打开控制开关!", ShadowToast.getTextOfLatestToast());

        click(R.id.bt_voltageswitch);
        assertEquals("020500230001fdf3", received(8));
        // the sending thread marks success just after its write, as the 15 s wait starts after a tap
        Thread.sleep(200);
        type(R.id.et_voltage_password, "654321");
        click(R.id.bt_down_voltage);
        assertEquals("密码不正确，请输入正确密码!", ShadowToast.getTextOfLatestToast());

        type(R.id.et_voltage_password, "123456");
        click(R.id.bt_up_voltage);
        assertEquals("升压命令已发送!", ShadowToast.getTextOfLatestToast());
        assertEquals("02050011ff00dc3f", received(8));
        Thread.sleep(200);
        click(R.id.bt_tr_tran_con);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("距离下次动作还剩"));

        reply("02050011000655aa");
        waitForText(R.id.tv_voltage_switch, "6档位");
        reply("02050013001155aa");
        waitForText(R.id.tran_switch_e, "大容量");

        click(R.id.bt_voltageswitch);
        assertEquals("0205002400014c32", received(8));
    }
}
