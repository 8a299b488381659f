/*
 * Sends remote tap and capacity commands to a controller over the socket held in application. A
 * toggle sends the switch-on or switch-off frame and sets btswitch. Each of the three command
 * buttons must then pass network, connection, toggle, password and cooldown checks before its
 * frame is written on a pooled thread. The click handler waits for that write through awaitSend
 * and reads issurccess, and a successful write starts a fifteen-second cooldown on another pooled
 * thread. setData takes a reply as hex text and shows the tap position or capacity it carries.
 */
package com.client.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.client.Constant;
import com.client.NetworkAvailable;
import com.client.View.MyClickButton;
import com.client.application;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mytest.wangbin.com.client_tr.R;

/**
 * 调压调容界面
 */

public class AdjustFragment extends Fragment implements View.OnClickListener{
    private View view;
    private ExecutorService mThreadPool;
    private TextView title;
    private TextView tv_switch;
    private TextView tran_switch_e;
    private EditText et_password;
    private Button bt_up_voltage;
    private Button bt_down_voltage;
    private Button bt_tr_tran_con;
    private MyClickButton bt_voltageswitch;
    /**
     * btswitch gates all three command buttons; only the toggle listener sets it.
     */
    private boolean btswitch = false;
    private String stall;
    /**
     * Written by pool threads and read on the UI thread; awaitSend's Future.get makes the write
     * visible before onClick reads it.
     */
    private boolean issurccess = false;
    /**
     * Volatile because delay() changes these on a pool thread while onClick reads them on the UI
     * thread to block sends and report the cooldown.
     */
    private volatile boolean cansendmessage = true;
    /**
     * Seconds left in the cooldown, shown in the refusal toast.
     */
    private volatile int timetonextaction = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated fragment view reuses it, and initView, with
        // its listeners and thread pool, runs once per fragment instance.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_adjust,container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        title = view.findViewById(R.id.tv_head_title);
        tv_switch = view.findViewById(R.id.tv_voltage_switch);
        tran_switch_e = view.findViewById(R.id.tran_switch_e);
        et_password = view.findViewById(R.id.et_voltage_password);
        bt_up_voltage = view.findViewById(R.id.bt_up_voltage);
        bt_down_voltage = view.findViewById(R.id.bt_down_voltage);
        bt_tr_tran_con = view.findViewById(R.id.bt_tr_tran_con);
        bt_voltageswitch = view.findViewById(R.id.bt_voltageswitch);
        title.setText("调压调容");
        bt_up_voltage.setOnClickListener(this);
        bt_down_voltage.setOnClickListener(this);
        bt_tr_tran_con.setOnClickListener(this);
        bt_voltageswitch.goLeft();
        // Left turns remote control on and right turns it off; btswitch follows the side even when
        // the frame write fails, since the write runs later on a pool thread.
        bt_voltageswitch.setOnMbClickListener(new MyClickButton.OnMClickListener() {
            @Override
            public void onClick(boolean isLeft) {
                if (isLeft) {
                    switch_on();
                    btswitch = true;
                } else {
                    switch_off();
                    btswitch = false;
                }
            }
        });
        // A cached pool adds threads as needed, so a fifteen-second cooldown thread never holds up
        // a send.
        mThreadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void onClick(View v) {
        // Each case runs the same chain of checks and shows only the toast of the first one that
        // fails: network, socket connected, toggle on, password text, then cooldown.
        switch (v.getId()){
            case R.id.bt_up_voltage:
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.socket.isConnected()) {
                        if (btswitch) {
                            // The password field must match a fixed text exactly; an empty field
                            // fails.
                            if (et_password.getText().toString().equals("123456")) {
                                if (!cansendmessage) {
                                    Toast.makeText(getContext(),"距离下次动作还剩"+ timetonextaction +"秒!",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Blocks the UI thread until the write task ends, so issurccess
                                // below reflects this press.
                                up_voltage();
                                if (issurccess) {
                                    Toast.makeText(getContext(),"升压命令已发送!",Toast.LENGTH_SHORT).show();
                                    // The cooldown starts only after a successful write; a failed
                                    // write leaves the buttons usable at once.
                                    delay();
                                }
                            } else {
                                Toast.makeText(getContext(),"密码不正确，请输入正确密码!",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(getContext(),"请先打开控制开关!",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getContext(),"连接已断开,请重新登录",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"网络已断开",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_down_voltage:
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.socket.isConnected()) {
                        if (btswitch) {
                            if (et_password.getText().toString().equals("123456")) {
                                if (!cansendmessage) {
                                    Toast.makeText(getContext(),"距离下次动作还剩"+ timetonextaction +"秒!",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Same flow as the raising button, with the lowering frame.
                                down_voltage();
                                if (issurccess) {
                                    Toast.makeText(getContext(),"降压命令已发送!",Toast.LENGTH_SHORT).show();
                                    delay();
                                }
                            }else {
                                Toast.makeText(getContext(),"密码不正确，请输入正确密码!",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getContext(),"请先打开控制开关!",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getContext(),"连接已断开,请重新登录",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_tr_tran_con:
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.socket.isConnected()) {
                        if (btswitch) {
                            if (et_password.getText().toString().equals("123456")) {
                                if (!cansendmessage) {
                                    Toast.makeText(getContext(),"距离下次动作还剩"+ timetonextaction +"秒!",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Same flow again, with the capacity-change frame.
                                tr_tran();
                                if (issurccess) {
                                    Toast.makeText(getContext(),"调容命令已发送!",Toast.LENGTH_SHORT).show();
                                    delay();
                                }
                            }else {
                                Toast.makeText(getContext(),"密码不正确，请输入正确密码!",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getContext(),"请先打开控制开关!",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getContext(),"连接已断开,请重新登录",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"网络已断开",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 升压
    private void up_voltage(){
        awaitSend(mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each send fetches the socket's output stream and stores it in the shared
                    // application.outputStream, which LoginFragment closes on disconnect.
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.upVoltage));
                    application.outputStream.flush();
                    issurccess = true;
                } catch (IOException e) {
                    // A failed write clears the flag, so onClick shows no toast and starts no
                    // cooldown.
                    issurccess = false;
                    e.printStackTrace();
                }
            }
        }));
    }

    // 降压
    private void down_voltage(){
        awaitSend(mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.downVoltage));
                    application.outputStream.flush();
                    issurccess = true;
                } catch (IOException e) {
                    issurccess = false;
                    e.printStackTrace();
                }
            }
        }));
    }

    // 调容
    private void tr_tran(){
        awaitSend(mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.tr_tran));
                    application.outputStream.flush();
                    issurccess = true;
                } catch (IOException e) {
                    issurccess = false;
                    e.printStackTrace();
                }
            }
        }));
    }

    // onClick reads issurccess next, so the write must have set it first
    private void awaitSend(Future<?> send) {
        // Future.get waits for the write task; interruption, or any exception the task throws
        // other than the IOException it catches, counts as a failed send.
        try {
            send.get();
        } catch (Exception e) {
            issurccess = false;
        }
    }

    // 手动打开远程开关
    private void switch_on(){
        // Runs without waiting, so the toggle listener sets btswitch before this write finishes;
        // it also sets the shared issurccess.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.switch_on));
                    application.outputStream.flush();
                    issurccess = true;
                } catch (IOException e) {
                    issurccess = false;
                    e.printStackTrace();
                }
            }
        });
    }

    // 延时
    private void delay(){
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resets the counter and blocks sends before counting down; for example, after
                    // four sleeps the toast reports 11 seconds.
                    timetonextaction = 15;
                    cansendmessage = false;
                    for (int i=0;i<15;i++){
                        Thread.sleep(1000);
                        timetonextaction --;
                    }
                    // Reached only after all fifteen sleeps; if a sleep is interrupted, the catch
                    // skips this line and sends stay blocked.
                    cansendmessage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 手动关闭远程开关
    private void switch_off(){
        // Unlike switch_on, this write leaves issurccess untouched.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(application.getIntense().hexToBytes(Constant.switch_off));
                    application.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called after onCreateView has run, since it writes to views found in initView.
     */
    public void setData(String string){
        if (string == null) {
            return;
        }
        // substring(8,12) below needs at least twelve characters.
        if (string.length() < 12){
            return;
        }
        // Four hex digits starting at the ninth character hold the status value; text that is not
        // hex makes parseInt throw NumberFormatException.
        stall = string.substring(8,12);
        // Values 0 to 15 (high bits clear) are a tap position, 16 and 17 are the two capacity
        // states, and any other value changes nothing; for example, "000A" shows 10档位 and "0011"
        // shows 大容量.
        if (Integer.parseInt(stall,16) >> 4 == 0) {
            tv_switch.setText(Integer.parseInt(stall, 16) + "档位");
        }else if (Integer.parseInt(stall,16) == 16) {
            tran_switch_e.setText("小容量");
        }else if (Integer.parseInt(stall,16) == 17){
            tran_switch_e.setText("大容量");
        }
    }
}
