/*
 * Drives the adjust page against the test's controller socket. Commands are refused until the
 * control switch is on, and then only with the password 123456. Each accepted command sends an
 * 8-byte frame, and a capacity change blocks the next command for a while. Replies coming back
 * through the reader update the tap and capacity labels. The second test checks that after the
 * link drops a command is refused with the disconnect toast, and that after a new login the
 * command reports its own send.
 */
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
        type(R.id.et_voltage_password, "654321");
        click(R.id.bt_down_voltage);
        assertEquals("密码不正确，请输入正确密码!", ShadowToast.getTextOfLatestToast());

        type(R.id.et_voltage_password, "123456");
        click(R.id.bt_tr_tran_con);
        assertEquals("调容命令已发送!", ShadowToast.getTextOfLatestToast());
        assertEquals("02050013ff007dcc", received(8));
        // the 15 s wait starts on a thread of its own
        Thread.sleep(200);
        click(R.id.bt_up_voltage);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("距离下次动作还剩"));

        // A reply for coil 0x11 with value 6 shows as 6档位, and the next one, for coil 0x13 with
        // value 0x11, shows as 大容量.
        reply("02050011000655aa");
        waitForText(R.id.tv_voltage_switch, "6档位");
        reply("02050013001155aa");
        waitForText(R.id.tran_switch_e, "大容量");

        // A second tap on the switch sends coil 0x24, where the first tap sent 0x23.
        click(R.id.bt_voltageswitch);
        assertEquals("0205002400014c32", received(8));
    }

    @Test
    public void eachCommandReportsItsOwnSend() throws Exception {
        login();
        click(R.id.lay_adjust);
        type(R.id.et_voltage_password, "123456");
        click(R.id.bt_voltageswitch);
        assertEquals("020500230001fdf3", received(8));
        device.close();
        waitForToast("网络断开，请重新登录!");
        click(R.id.bt_down_voltage);
        assertEquals("网络断开，请重新登录!", ShadowToast.getTextOfLatestToast());

        click(R.id.lay_login);
        login();
        click(R.id.lay_adjust);
        click(R.id.bt_up_voltage);
        assertEquals("升压命令已发送!", ShadowToast.getTextOfLatestToast());
        assertEquals("02050011ff00dc0c", received(8));
    }
}
