/*
 * Opens and closes the shared socket to a controller from an address and port typed by the user.
 * The button label holds the state: while it reads 登录, a press connects on a pooled thread, and
 * otherwise it closes the shared streams and socket. The connect thread reports through
 * application.mHandler, which initData installs; that handler toasts the result, relabels the
 * button and posts a login EventMessage on success. setLogin runs the same close steps without a
 * toast.
 */
package com.client.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.client.EventMessage;
import com.client.NetworkAvailable;
import com.client.application;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mytest.wangbin.com.client_tr.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */

public class LoginFragment extends Fragment{
    private View view;
    private EditText et_login_ip;
    private EditText et_login_post;
    private Button bt_login;
    private ExecutorService mThreadPool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_login,container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view){
        et_login_ip = view.findViewById(R.id.et_login_ip);
        et_login_post =view.findViewById(R.id.et_login_post);
        bt_login = view.findViewById(R.id.bt_login);
        mThreadPool = Executors.newCachedThreadPool();
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAvailable.isNetworkAvailable(getContext())) {
                    toLogin();
                }else {
                    Toast.makeText(getContext(),"网络已断开",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Must run before a connect attempt finishes, since the worker sends its result through
     * application.mHandler.
     */
    public void initData(){
        initHandler();
    }

    private void initHandler(){
        // A Handler made with no Looper binds to the calling thread's Looper, so this must be
        // called on the UI thread for the toasts and label change to run there.
        application.mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    // The worker's result is told apart by its text, so the strings sent and
                    // compared here must stay the same.
                    if (msg.obj.toString().equals("连接成功")){
                        Toast.makeText(getContext(),"登录成功!",Toast.LENGTH_SHORT).show();
                        bt_login.setText("断开连接");
                        // Posted to the default EventBus only after a successful connect.
                        EventBus.getDefault().post(new EventMessage("login"));
                    }else {
                        Toast.makeText(getContext(),"连接失败!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private void toLogin(){
        // The label doubles as connection state, so the setText calls below and in setLogin switch
        // the mode.
        if (bt_login.getText().toString().equals("登录")) {
            if (TextUtils.isEmpty(et_login_ip.getText().toString())) {
                Toast.makeText(getContext(), "请填写正确的IP地址!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_login_post.getText().toString())) {
                Toast.makeText(getContext(), "请填写正确的端口号!", Toast.LENGTH_SHORT).show();
            } else {
                // The socket connect blocks, so it runs on a pool thread rather than the UI
                // thread.
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // new Socket(host, port) returns only once connected and throws
                            // otherwise, so content is true whenever the next line runs.
                            application.socket = new Socket(et_login_ip.getText().toString(),
                                    Integer.valueOf(et_login_post.getText().toString()));
                            // content is the shared connected flag that RealtimeFragment.initData
                            // checks before polling.
                            application.content = application.socket.isConnected();
                            Message message = Message.obtain();
                            message.what = 0;
                            if (application.content) {
                                message.obj = "连接成功";
                            } else {
                                message.obj = "连接失败";
                            }
                            application.mHandler.sendMessage(message);
                        } catch (IOException | IllegalArgumentException e) {
                            // an unreachable controller, or a port that is no number or out of range
                            e.printStackTrace();
                            application.mHandler.obtainMessage(0, "连接失败").sendToTarget();
                        }
                    }
                });
            }
        }else {
            try {
                // Closes the input stream, the output stream and then the socket, each only if
                // set.
                if (application.is!=null)
                    application.is.close();
                if (application.outputStream != null)
                    application.outputStream.close();
                if (application.socket != null)
                    application.socket.close();
                // isConnected() stays true after close(), so the closed state is checked too
                application.content = application.socket.isConnected() && !application.socket.isClosed();
                // The label returns to 登录 only when the socket reads as closed.
                if(!application.content) {
                    Toast.makeText(getContext(),"断开成功!",Toast.LENGTH_SHORT).show();
                    bt_login.setText("登录");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same close sequence as the disconnect branch of toLogin, but without a toast.
     */
    public void setLogin(){
        try {
            if (application.is!=null)
                application.is.close();
            if (application.outputStream != null)
                application.outputStream.close();
            if (application.socket != null)
                application.socket.close();
            application.content = application.socket.isConnected() && !application.socket.isClosed();
            if(!application.content) {
                bt_login.setText("登录");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
