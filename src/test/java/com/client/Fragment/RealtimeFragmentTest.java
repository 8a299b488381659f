/*
 * Checks that the realtime tab sends its read request when selected and keeps sending it, and that
 * the reply's readings land on their labels.
 */
package com.client.Fragment;

import static org.junit.Assert.assertEquals;

import com.client.DeviceTestSupport;

import org.junit.Test;

import mytest.wangbin.com.client_tr.R;

public class RealtimeFragmentTest extends DeviceTestSupport {

    @Test
    public void pollsAndShowsTheReadings() throws Exception {
        login();
        click(R.id.lay_realtime);
        assertEquals("020310500009812e", received(8));
        // Voltages and currents are in tenths: 0x0898 is 2200, shown as 220.0V, and 0x00c8 is 200,
        // shown as 20.0A. 0x0000000c gives 12次, and 01 gives 大容量.
        reply("020315" + "089808990900" + "0064006500c8" + "0005" + "0000000c" + "0000" + "01" + "00" + "0003" + "55aa");
        waitForText(R.id.A_voltage, "220.0V");
        assertEquals("220.1V", text(R.id.B_voltage));
        assertEquals("230.4V", text(R.id.C_voltage));
        assertEquals("10.0A", text(R.id.A_current));
        assertEquals("10.1A", text(R.id.B_current));
        assertEquals("20.0A", text(R.id.C_current));
        assertEquals("5档", text(R.id.tv_stall));
        assertEquals("12次", text(R.id.tv_frequency));
        assertEquals("大容量", text(R.id.tr_con));
        assertEquals("3次", text(R.id.tr_fre));
        // every 2 s while the tab is selected
        assertEquals("020310500009812e", received(8));
        click(R.id.lay_login);
    }
}
