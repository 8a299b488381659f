/*
 * Checks record paging: next and previous send different requests, and a reply's index, type and
 * two-byte time fields fill the record labels.
 */
package com.client.Fragment;

import static org.junit.Assert.assertEquals;

import com.client.DeviceTestSupport;

import org.junit.Test;

import mytest.wangbin.com.client_tr.R;

public class RecordFragmentTest extends DeviceTestSupport {

    @Test
    public void stepsThroughRecords() throws Exception {
        login();
        click(R.id.lay_record);
        click(R.id.bt_nextdata);
        assertEquals("02031100ff000135", received(8));
        reply("020312" + "04" + "02" + "07ea000c00110008001e0009" + "55aa");
        // The index counts from 0, so 04 shows as the 5th record, and 07ea 000c 0011 reads as
        // 2026年12月17日.
        waitForText(R.id.tv_record_data, "这是第5条数据!");
        assertEquals("降压", text(R.id.tv_operation));
        assertEquals("2026年12月17日8时30分9秒", text(R.id.tv_times));
        click(R.id.bt_updata);
        assertEquals("0203110000ff0085", received(8));
    }
}
