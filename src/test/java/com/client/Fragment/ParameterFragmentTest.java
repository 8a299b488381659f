/*
 * Exercises the parameter page over the test's controller socket. Writes send a function 06 frame
 * with register, value and CRC, and reads send a function 04 frame whose reply fills the matching
 * field. The time is picked in a date dialog and then a time dialog, and sent with function 0x10.
 * Calibration needs the password 123456 and a confirmation before it sends its 6-byte frame.
 */
package com.client.Fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.client.DeviceTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mytest.wangbin.com.client_tr.R;

public class ParameterFragmentTest extends DeviceTestSupport {

    @Test
    public void writesValuesWithTheirCrc() throws Exception {
        login();
        click(R.id.lay_parameter);
        click(R.id.bt_bot_voltage);
        assertEquals("请输入调压下限", ShadowToast.getTextOfLatestToast());

        type(R.id.top_voltage, "230");
        click(R.id.bt_top_voltage);
        // The value goes out ten times larger: 230 becomes 0x08FC (2300) for register 0x1010,
        // followed by the CRC bytes 8b 7d.
        assertEquals("0206101008fc8b7d", received(8));
        type(R.id.timedelay, "5");
        click(R.id.bt_timedelay);
        // The delay goes out unscaled: 5 is 0x0005 for register 0x1013.
        assertEquals("020610130005bcff", received(8));
        reply("0206101008fc55aa");
        waitForToast("参数成功!");
    }

    @Test
    public void readsValuesIntoTheirFields() throws Exception {
        login();
        click(R.id.lay_parameter);
        click(R.id.bt_top_voltage_get);
        assertEquals("02041010000134fc", received(8));
        reply("0204101008fc55aa");
        // A read divides by ten again, so 0x08FC in the reply shows as 230.
        waitForText(R.id.top_voltage, "230");

        click(R.id.bt_time_get);
        assertEquals("020410140003f4fc", received(8));
        // Each clock field in this reply is one byte: 1a 0c 11 08 1e 09 reads as 26/12/17/8/30/9/.
        reply("020410141a0c11081e0955aa");
        waitForText(R.id.time, "26/12/17/8/30/9/");
    }

    @Test
    public void picksAndSetsTheTime() throws Exception {
        login();
        click(R.id.lay_parameter);
        click(R.id.time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December, shown as 12.
        date.updateDate(2026, 11, 17);
        press(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        press(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026/12/17/08/30/00", text(R.id.time));

        click(R.id.bt_time);
        // After 02 10 1014 0006 and the byte count 0c, each of the six fields takes two bytes:
        // 07ea is 2026, 000c is 12, 0011 is 17, and so on down to 0000 seconds.
        assertEquals("0210101400060c" + "07ea000c00110008001e0000", received(19));
        reply("021010140006" + "55aa");
        waitForToast("时间设置成功!");
    }

    @Test
    public void calibratesOnlyWithThePasswordAndConfirmation() throws Exception {
        login();
        click(R.id.lay_parameter);
        type(R.id.calibration, "111111");
        click(R.id.bt_calibration);
        assertEquals("密码错误,请输入正确密码!", ShadowToast.getTextOfLatestToast());

        type(R.id.calibration, "123456");
        click(R.id.bt_calibration);
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("取消校表！", ShadowToast.getTextOfLatestToast());

        click(R.id.bt_calibration);
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("feff12345678", received(6));
        reply("feff1234567855aa");
        waitForToast("校表完成!");
    }
}
