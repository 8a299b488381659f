/*
 * Hosts five tab pages in a pager and owns the socket reader that feeds them. A login event posted
 * on EventBus starts UpData, which loops on a pool thread, reads bytes from the shared socket and
 * assembles frames with a small state machine over rev_buf and rev_counter. Each finished frame
 * becomes an uppercase hex string and is posted as message 0 to mHandler. The handler runs on the
 * main thread and picks the fragment whose setData parses the frame, based on its leading
 * characters. When reading stops, message 1 shows a toast and resets the login page.
 */
package com.client.activityTr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.client.EventMessage;
import com.client.Fragment.AdjustFragment;
import com.client.Fragment.LoginFragment;
import com.client.Fragment.ParameterFragment;
import com.client.Fragment.RealtimeFragment;
import com.client.Fragment.RecordFragment;
import com.client.NetworkAvailable;
import com.client.View.CustomViewPager;
import com.client.View.ViewPagerScroller;
import com.client.application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mytest.wangbin.com.client_tr.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout lay_login, lay_realtime, lay_parameter, lay_adjust, lay_record;
    private CustomViewPager viewPager;
    private LoginFragment loginFragment;
    private RealtimeFragment realtimeFragment;
    private ParameterFragment parameterFragment;
    private RecordFragment recordFragment;
    private AdjustFragment adjustFragment;
    private ArrayList<Fragment> fragments;
    private long mExitTime;
    public Handler mHandler;
    /**
     * Bytes of the frame being assembled, kept across reads so a frame split over several read
     * calls is still joined. rev_counter is the index where the next byte goes and never exceeds
     * 29, since it resets once it passes 28.
     */
    private byte[] rev_buf = new byte[1024];    // 接收
    private int rev_counter = 0;
    private ExecutorService mThreadPool;
    private String response;
    InputStreamReader isr;
    BufferedReader br;

    /**
     * Digit table indexed by a nibble value from 0 to 15 in byteArrayToHexString.
     */
    private static final String HEX_CODE = "0123456789ABCDEF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.getIntense().setFullScreen(this.getWindow());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //软键盘弹出时平移布局
        setContentView(R.layout.activity_main);
        application.getIntense().addActivity(this);
        // Registration lets onDataSynEvent receive the login event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        lay_login = findViewById(R.id.lay_login);
        lay_realtime = findViewById(R.id.lay_realtime);
        lay_parameter = findViewById(R.id.lay_parameter);
        lay_adjust = findViewById(R.id.lay_adjust);
        lay_record = findViewById(R.id.lay_record);
        viewPager = findViewById(R.id.viewpager);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(viewPager);

        loginFragment = new LoginFragment();
        realtimeFragment = new RealtimeFragment();
        parameterFragment = new ParameterFragment();
        adjustFragment = new AdjustFragment();
        recordFragment = new RecordFragment();

        fragments = new ArrayList<Fragment>();
        fragments.add(loginFragment);
        fragments.add(realtimeFragment);
        fragments.add(parameterFragment);
        fragments.add(adjustFragment);
        fragments.add(recordFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With five pages, a limit of 4 keeps every fragment alive, so the handler can call
        // setData on a page that is not on screen and still find its views.
        viewPager.setOffscreenPageLimit(4);

        lay_login.setOnClickListener(this);
        lay_realtime.setOnClickListener(this);
        lay_parameter.setOnClickListener(this);
        lay_adjust.setOnClickListener(this);
        lay_record.setOnClickListener(this);

        // The login page is prepared at start because item 0 is the page shown first.
        loginFragment.initData();
        initHandler();
        mThreadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_login:
                // Only the realtime tab sets Realtimepost to true; every other tab clears it,
                // including login.
                realtimeFragment.Realtimepost = false;
                loginFragment.initData();
                viewPager.setCurrentItem(0);
                setTab(0);
                break;
            case R.id.lay_realtime:
                // Tabs after login require application.content; without it the page stays the same
                // and a toast asks the user to log in first.
                if (application.content) {
                    realtimeFragment.Realtimepost = true;
                    realtimeFragment.initData();
                    viewPager.setCurrentItem(1);
                    setTab(1);
                } else {
                    Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.lay_parameter:
                if (application.content) {
                    realtimeFragment.Realtimepost = false;
                    viewPager.setCurrentItem(2);
                    setTab(2);
                } else {
                    Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.lay_adjust:
                if (application.content) {
                    realtimeFragment.Realtimepost = false;
                    viewPager.setCurrentItem(3);
                    setTab(3);
                } else {
                    Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.lay_record:
                if (application.content) {
                    realtimeFragment.Realtimepost = false;
                    viewPager.setCurrentItem(4);
                    setTab(4);
                } else {
                    Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void initHandler() {
        // The Handler is built in onCreate on the main thread, so it binds to the main looper and
        // handleMessage runs there. That lets the fragments update their views from frames read on
        // the pool thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Spaces are stripped before any slicing, so the offsets in the fragments'
                        // setData methods count hex characters only.
                        String response = msg.obj.toString().replaceAll(" ", "");
                        Log.d("mylog", "Main收到数据了吗" + response);
                        if (response.length() > 8) {
                            // Routing checks six characters for realtime and record frames and
                            // four for adjust frames, in this order; any other frame longer than 8
                            // characters goes to the parameter page.
                            if (response.substring(0, 6).equals("020315")) {
                                realtimeFragment.setData(response);
                            } else if (response.substring(0, 6).equals("020312")) {
                                recordFragment.setData(response);
                            } else if (response.substring(0, 4).equals("0205")) {
                                adjustFragment.setData(response);
                            } else {
                                parameterFragment.setData(response);
                            }
                            break;
                        }
                    case 1:
                        Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        loginFragment.setLogin();
                        break;
                }
            }
        };
    }

    /**
     * 更新数值
     */
    private void UpData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends when the network check fails or the controller ends the link.
                // Message 1 then shows the text and calls loginFragment.setLogin.
                while (NetworkAvailable.isNetworkAvailable(MainActivity.this)) {
                    // While the socket is null or not connected, this pass does nothing and the
                    // loop checks the network again.
                    if (application.socket != null && application.socket.isConnected()) {
                        try {
                            application.is = application.socket.getInputStream();
                            byte[] buf = new byte[1024];
                            // read blocks until bytes arrive. A result of -1 means the peer closed
                            // the stream, which breaks the loop and leads to message 1.
                            int len = application.is.read(buf);
                            if (len < 0) {
                                break;
                            }

                            if (len > 0) {
                                for (int i = 0; i < len; i++) {
                                    // Each byte is stored first and then judged by the index it
                                    // landed on, so rev_counter moves forward, restarts at 0, or
                                    // closes a frame.
                                    rev_buf[rev_counter] = buf[i];
                                    // Byte 0 must be 0x02 or 0xFE, and byte 1 must be 0xFF, 0x03
                                    // to 0x06 or 0x10. A mismatch restarts the search at the next byte.
                                    if (rev_counter == 0) {
                                        if (rev_buf[rev_counter] == 0x02 || rev_buf[rev_counter] == (byte) 0xFE) {
                                            rev_counter = rev_counter + 1;
                                        } else {
                                            rev_counter = 0;
                                        }
                                    } else if (rev_counter == 1) {
                                        if (rev_buf[rev_counter] == (byte) 0xFF || rev_buf[rev_counter] == 0x03 || rev_buf[rev_counter] == 0x04 || rev_buf[rev_counter] == 0x05 || rev_buf[rev_counter] == 0x06 || rev_buf[rev_counter] == 0x10) {

                                            rev_counter = rev_counter + 1;
                                        } else {
                                            rev_counter = 0;
                                        }
                                    } else if (rev_counter == 7 || rev_counter == 11 || rev_counter == 18 || rev_counter == 28) {
                                        // Arrays.copyOf with length rev_counter keeps indexes 0 to
                                        // rev_counter-1, so the hex string holds the 0x55 but not
                                        // the closing 0xAA. A frame ending at index 18 gives 18
                                        // bytes, or 36 hex characters.
                                        if (rev_buf[rev_counter - 1] == 0x55 && rev_buf[rev_counter] == (byte) 0xAA) {

                                            //数据是16进制形式
                                            response = byteArrayToHexString(Arrays.copyOf(rev_buf, rev_counter));
                                            // Resetting before posting lets the next byte start a
                                            // new frame. response is a new string, so later reuse
                                            // of rev_buf does not change what the handler
                                            // receives.
                                            rev_counter = 0;
                                            Message msg = Message.obtain();
                                            msg.obj = response;
                                            msg.what = 0;
                                            mHandler.sendMessage(msg);
                                        } else {
                                            rev_counter = rev_counter + 1;
                                        }
                                    } else if (rev_counter > 28) {
                                        rev_counter = 0;
                                    } else {
                                        rev_counter = rev_counter + 1;
                                    }
                                }

                            }

                        } catch (IOException e) {
                            // A socket closed here (disconnect or exit) ends this reader quietly;
                            // a broken link ends it with message 1.
                            e.printStackTrace();
                            if (application.socket.isClosed()) {
                                return;
                            }
                            break;
                        }

                    }
                }

                // Reached when the network check fails, when a read returns -1, or after an
                // IOException on a socket that is still open. The handler shows this text and
                // resets the login page.
                Message msg = Message.obtain();
                msg.obj = "网络断开，请重新登录!";
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        mThreadPool.execute(runnable);
    }

    /**
     * Resets all five tabs to the default color and then marks only the chosen one; the index
     * values match the pager items set in onClick.
     */
    private void setTab(int index) {
        setTabDefault();
        switch (index) {
            case 0:
                lay_login.setBackgroundColor(getResources().getColor(R.color.chooseblue));
                break;
            case 1:
                lay_realtime.setBackgroundColor(getResources().getColor(R.color.chooseblue));
                break;
            case 2:
                lay_parameter.setBackgroundColor(getResources().getColor(R.color.chooseblue));
                break;
            case 3:
                lay_adjust.setBackgroundColor(getResources().getColor(R.color.chooseblue));
                break;
            case 4:
                lay_record.setBackgroundColor(getResources().getColor(R.color.chooseblue));
                break;
        }

    }

    private void setTabDefault() {
        lay_login.setBackgroundColor(getResources().getColor(R.color.appblue));
        lay_realtime.setBackgroundColor(getResources().getColor(R.color.appblue));
        lay_parameter.setBackgroundColor(getResources().getColor(R.color.appblue));
        lay_adjust.setBackgroundColor(getResources().getColor(R.color.appblue));
        lay_record.setBackgroundColor(getResources().getColor(R.color.appblue));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses more than 1500 ms apart only show the hint and restart the window; a
            // second press within 1500 ms closes the streams and socket and exits. Returning true
            // keeps the default back handling from finishing the activity.
            if ((System.currentTimeMillis() - mExitTime) > 1500) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Closing these makes the reader's blocking read throw; because the socket is then
                // closed, the reader returns without posting message 1.
                try {
                    if (application.is != null) {
                        application.is.close();
                    }
                    if (application.outputStream != null) {
                        application.outputStream.close();
                    }
                    if (application.socket != null) {
                        application.socket.close();
                    }
                    application.getIntense().exit();
                    // If any close throws, the remaining closes, the exit and this reset are
                    // skipped.
                    application.content = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收到登录事件后开始接收数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMessage event) {
        // Every login event starts another reader task; other messages are ignored.
        if (event.getMassge().equals("login")) {
            UpData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity goes away stops EventBus from keeping a reference to
        // it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * byte字符串转hex字符串
     */
    public static String byteArrayToHexString(byte[] raw) {
        // Each byte becomes two characters, so the builder is sized at 2 * N up front.
        final int N = raw.length;
        final StringBuilder result = new StringBuilder(2 * N);
        for (int i = 0; i < N; i++) {
            // Masking with 0xFF turns the signed byte into a value from 0 to 255 before the shift.
            // A byte of 0xFE (-2) gives a high nibble of 15 and a low nibble of 14, written as FE;
            // without the mask the shift would give a negative index.
            result.append(HEX_CODE.charAt((raw[i] & 0xFF) >> 4)).append(HEX_CODE.charAt(raw[i] & 0x0F));
        }
        return String.valueOf(result);
    }
}
