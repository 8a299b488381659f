/*
 * Shows live voltages, currents, tap position, counts and capacity state from the controller.
 * initData checks the network and the shared connected flag. PostData then starts a pool thread
 * that writes the realTime request every two seconds while the static Realtimepost flag stays
 * true. setData takes a reply as hex text, cuts it into fixed-position fields and writes them,
 * scaled, to the text views.
 */
package com.client.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.client.Constant;
import com.client.NetworkAvailable;
import com.client.application;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mytest.wangbin.com.client_tr.R;

/**
 * 实时数据界面
 */

public class RealtimeFragment extends Fragment {
    private View view;
    private TextView title;
    private TextView tvA_voltage;
    private TextView tvB_voltage;
    private TextView tvC_voltage;
    private TextView tvA_current;
    private TextView tvB_current;
    private TextView tvC_current;
    private TextView tv_stall;
    private TextView tv_frequency;
    private TextView tr_con;
    private TextView tr_fre;
    private TextView oil_pos;
    private TextView oil_tem;
    private ExecutorService mThreadPool;


    private String A_voltage = "";
    private String B_voltage = "";
    private String C_voltage = "";
    private String A_current = "";
    private String B_current = "";
    private String C_current = "";
    private String stall = "";
    private String frequency = "";
    private int tr_content = 0;
    private String tr_frequency = "";
    private String oil_temp = "";
    private int oil_positon = 0;

    /**
     * Static, so any code can stop every poll loop; a loop checks it before each write and ends
     * within one two-second sleep after it turns false.
     */
    public static boolean Realtimepost = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_realtime, container, false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        title = view.findViewById(R.id.tv_head_title);
        tvA_voltage = view.findViewById(R.id.A_voltage);
        tvB_voltage = view.findViewById(R.id.B_voltage);
        tvC_voltage = view.findViewById(R.id.C_voltage);
        tvA_current = view.findViewById(R.id.A_current);
        tvB_current = view.findViewById(R.id.B_current);
        tvC_current = view.findViewById(R.id.C_current);
        tv_stall = view.findViewById(R.id.tv_stall);
        tv_frequency = view.findViewById(R.id.tv_frequency);
        tr_con = view.findViewById(R.id.tr_con);
        tr_fre = view.findViewById(R.id.tr_fre);
        title.setText("实时");
        mThreadPool = Executors.newCachedThreadPool();
    }


    /**
     * Each call submits a new poll task, so calling it twice runs two loops that both write the
     * request.
     */
    public void initData() {
        if (NetworkAvailable.isNetworkAvailable(getContext())) {
            if (application.content) {
                PostData();
            } else {
                Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        }
    }

    private void PostData() {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stream is fetched once per loop and kept in the shared
                    // application.outputStream.
                    application.outputStream = application.socket.getOutputStream();
                    while (Realtimepost) {
                        application.outputStream.write(application.getIntense().hexToBytes(Constant.realTime));
                        application.outputStream.flush();
                        try {
                            // An interrupt during the sleep is caught and the loop goes on.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // A failed write ends this poll loop; initData must be called again to restart
                    // it.
                    e.printStackTrace();
                }
            }
        });
    }

    public void setData(String string) {
        if(string == null){
            return;
        }
        // The last field ends at character 54, so shorter replies are ignored.
        if (string.length() < 54) {
            return;
        }
        // Each field is four hex digits (two bytes); the first six characters, characters 42 to 45
        // and characters 48 to 49 are skipped.
        A_voltage = string.substring(6, 10);
        B_voltage = string.substring(10, 14);
        C_voltage = string.substring(14, 18);
        A_current = string.substring(18, 22);
        B_current = string.substring(22, 26);
        C_current = string.substring(26, 30);
        stall = string.substring(30, 34);
        // Eight hex digits; a value above 7FFFFFFF makes parseInt throw NumberFormatException.
        frequency = string.substring(34, 42);
        // Parsed as decimal, not hex: "01" gives 1 and shows 大容量, any other number shows 小容量, and
        // non-digits throw.
        tr_content = Integer.parseInt(string.substring(46, 48));
        tr_frequency = string.substring(50, 54);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Values are in tenths: "04D2" is 1234, shown as 123.4V, and DecimalFormat keeps one
        // decimal place.
        tvA_voltage.setText(decimalFormat.format(Integer.parseInt(A_voltage, 16) / 10.0) + "V");
        tvB_voltage.setText(decimalFormat.format(Integer.parseInt(B_voltage, 16) / 10.0) + "V");
        tvC_voltage.setText(decimalFormat.format(Integer.parseInt(C_voltage, 16) / 10.0) + "V");
        tvA_current.setText(decimalFormat.format(Integer.parseInt(A_current, 16) / 10.0) + "A");
        tvB_current.setText(decimalFormat.format(Integer.parseInt(B_current, 16) / 10.0) + "A");
        tvC_current.setText(decimalFormat.format(Integer.parseInt(C_current, 16) / 10.0) + "A");
        // The tap position is shown as a whole number.
        tv_stall.setText(Integer.parseInt(stall, 16) + "档");
        tv_frequency.setText(Integer.parseInt(frequency, 16) + "次");
        if (tr_content == 1){
            tr_con.setText("大容量");
        }else{
            tr_con.setText("小容量");
        }
        tr_fre.setText(Integer.parseInt(tr_frequency,16) + "次");
    }
}
