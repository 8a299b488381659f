/*
 * Shows one stored record reply and lets the user step through the records. Each of the two
 * buttons first checks that the device has a network and that application.content is set, then
 * sends a fixed command to the controller over the shared socket on a pool thread. The reply is
 * not read here. MainActivity's reader thread assembles the frame, and its main-thread handler
 * passes frames that start with 020312 to setData, which cuts the hex string into fields and
 * writes them into the text views. setData relies on initView having run first.
 */
package com.client.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.client.Constant;
import com.client.NetworkAvailable;
import com.client.application;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mytest.wangbin.com.client_tr.R;

public class RecordFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView title, tv_operation, tv_times, tv_record_data;
    private Button bt_nextdata, bt_updata;
    /**
     * Cached pool created once in initView; each button press queues one short write task.
     */
    private ExecutorService mThreadPool;
    /**
     * Hex substrings of the last frame passed to setData; each holds two or four hex characters.
     */
    private String record = "", type = "", year = "", months = "", day = "", hour = "", minutes = "", second = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView, such as after the pager
        // detaches and reattaches this page, returns the same tree with its listeners and shown
        // data instead of inflating and binding again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_record, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        title = view.findViewById(R.id.tv_head_title);
        tv_operation = view.findViewById(R.id.tv_operation);
        tv_times = view.findViewById(R.id.tv_times);
        tv_record_data = view.findViewById(R.id.tv_record_data);
        bt_nextdata = view.findViewById(R.id.bt_nextdata);
        bt_updata = view.findViewById(R.id.bt_updata);
        title.setText("记录");
        bt_nextdata.setOnClickListener(this);
        bt_updata.setOnClickListener(this);
        mThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * 获取下一条记录
     */
    private void nextdata() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Socket writes stay off the main thread, where Android rejects network calls.
                    // The stream is stored in the shared application field, which MainActivity
                    // closes on exit.
                    application.outputStream = application.socket.getOutputStream();
                    // No reply is awaited here; the answer arrives through MainActivity's reader.
                    // An IOException is only printed, so a failed send gives the user no message.
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.nextdata));
                    application.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        mThreadPool.execute(runnable);
    }

    /**
     * 上一条记录
     */
    private void topdata() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same send path as nextdata, differing only in the command constant.
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.topdata));
                    application.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        mThreadPool.execute(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_nextdata:
                // Both checks run on the main thread before anything is queued. Without a network
                // a network-lost toast appears; without application.content a toast asks the user
                // to log in again.
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        nextdata();
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_updata:
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        topdata();
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Expects the uppercase hex string built by MainActivity, with spaces removed and at least 34
     * characters long; a 19-byte frame copied without its closing 0xAA gives 36. Each field is
     * parsed as base 16, so "001E" in the minutes slot shows 30.
     */
    public void setData(String data) {
        // Characters 0 to 5 are the frame prefix already matched by MainActivity, so the fields
        // start at index 6.
        record = data.substring(6, 8);
        type = data.substring(8, 10);
        year = data.substring(10, 14);
        months = data.substring(14, 18);
        day = data.substring(18, 22);
        hour = data.substring(22, 26);
        minutes = data.substring(26, 30);
        second = data.substring(30, 34);
        // The shown number is one-based: a record byte of "05" parses to 5, and the text names
        // record 6.
        int number = Integer.parseInt(record, 16);
        tv_record_data.setText("这是第" + (number + 1) + "条数据!");

        // Only types 1, 2 and 3 change the operation text; any other value leaves the text from
        // the previous record in place.
        if (Integer.parseInt(type, 16) == 01) {
            tv_operation.setText("升压");
        } else if (Integer.parseInt(type, 16) == 02) {
            tv_operation.setText("降压");
        } else if (Integer.parseInt(type, 16) == 03) {
            tv_operation.setText("调容");
        }

        // Each part is printed in decimal without zero padding, so an hour of "0009" shows as 9.
        tv_times.setText(Integer.parseInt(year, 16) + "年"
                + Integer.parseInt(months, 16) + "月"
                + Integer.parseInt(day, 16) + "日"
                + Integer.parseInt(hour, 16) + "时"
                + Integer.parseInt(minutes, 16) + "分"
                + Integer.parseInt(second, 16) + "秒");

    }
}
