/*
 * Provides a parameter screen that reads numbers from text fields, encodes them as hex command
 * frames and writes them to a shared socket, and turns hex replies back into field values. A set
 * button checks network availability and the application's content flag, pads the entered value to
 * four hex digits, appends a CRC-16 from getCRC and hands the bytes to postCommand, which writes
 * on a pool thread. Get buttons send a fixed command plus CRC with no payload. setData reads a
 * reply's first four hex characters and either shows a toast or fills the matching field. initView
 * must run before onClick or setData, since both use the views and the pool it assigns.
 */
package com.client.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.client.Constant;
import com.client.NetworkAvailable;
import com.client.application;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mytest.wangbin.com.client_tr.R;

/**
 * Acts as the one click listener for every bound button and for the time label, so onClick tells
 * sources apart by view id rather than each control having its own listener.
 */
public class ParameterFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Root view kept across onCreateView calls so the layout is inflated and bound only once per
     * fragment instance.
     */
    private View view;
    private TextView title;
    /**
     * Entry fields for the values the set buttons send and that setData fills from replies; each
     * must hold a decimal integer when its set button is pressed.
     */
    private EditText top_voltage, bot_voltage, timedelay, interval, ct_change,calibration, tran_con, tr_tran_th_e,tr_delay_e;
    private Button bt_top_voltage, bt_bot_voltage, bt_timedelay, bt_time, bt_interval, bt_tran_con,
            bt_ct_change, bt_tr_tran_th, bt_tr_delay, bt_calibration,bt_top_voltage_get,bt_bot_voltage_get,bt_timedelay_get,bt_time_get
    ,bt_interval_get,bt_ct_change_get,bt_tr_tran_th_get,bt_tr_delay_get,bt_tran_con_get;
    private EditText oil_tem_th_e;
    private Button bt_oil_tem_th, bt_oil_tem_th_get;
    /**
     * Holds the chosen moment as six slash-separated fields; bt_time splits this text, so it must
     * keep the form produced by getTime or the six-part form written by setData.
     */
    private TextView time;
    /**
     * Zero-padding table indexed by a hex string's current length: a string of length n gets ss[n]
     * prefixed, giving exactly four digits for lengths 1 to 3. Index 0 is never used because
     * Integer.toHexString never returns an empty string, and strings of four or more digits are
     * left as they are.
     */
    private static String[] ss = {"0000", "000", "00", "0"};
    /**
     * Date-time picker built once in initView; its callback writes the selected moment into the
     * time label through getTime.
     */
    private TimePickerView pvTime;
    /**
     * Pool that postCommand submits each socket write to, keeping network output off the main
     * thread where Android disallows it; it is created in initView, so postCommand needs initView
     * to have run first.
     */
    private ExecutorService mThreadPool;

    /**
     * Inflates only on the first call and returns the same view afterwards, so the fields stay
     * bound and initView, with its thread pool and picker, runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_parameter, container, false);
            initView(view);
        }
        return view;
    }

    /**
     * Binds the views, registers this fragment as their click listener, and creates the thread
     * pool and time picker. A button that is not looked up and given a listener here never reaches
     * onClick.
     */
    private void initView(View view) {
        title = view.findViewById(R.id.tv_head_title);
        top_voltage = view.findViewById(R.id.top_voltage);
        bot_voltage = view.findViewById(R.id.bot_voltage);
        timedelay = view.findViewById(R.id.timedelay);
        interval = view.findViewById(R.id.interval);
        ct_change = view.findViewById(R.id.ct_change);
        calibration = view.findViewById(R.id.calibration);
        tran_con = view.findViewById(R.id.tran_con);
        tr_tran_th_e = view.findViewById(R.id.tr_tran_th_e);
        tr_delay_e = view.findViewById(R.id.tr_delay_e);
        time = view.findViewById(R.id.time);

        bt_top_voltage = view.findViewById(R.id.bt_top_voltage);
        bt_bot_voltage = view.findViewById(R.id.bt_bot_voltage);
        bt_timedelay = view.findViewById(R.id.bt_timedelay);
        bt_time = view.findViewById(R.id.bt_time);
        bt_interval = view.findViewById(R.id.bt_interval);
        bt_ct_change = view.findViewById(R.id.bt_ct_change);
        bt_tran_con = view.findViewById(R.id.bt_tran_con);
        bt_tr_tran_th = view.findViewById(R.id.bt_tr_tran_th);
        bt_tr_delay = view.findViewById(R.id.bt_tr_delay);
        bt_calibration = view.findViewById(R.id.bt_calibration);

        bt_top_voltage_get = view.findViewById(R.id.bt_top_voltage_get);
        bt_bot_voltage_get = view.findViewById(R.id.bt_bot_voltage_get);
        bt_timedelay_get = view.findViewById(R.id.bt_timedelay_get);
        bt_time_get = view.findViewById(R.id.bt_time_get);
        bt_interval_get = view.findViewById(R.id.bt_interval_get);
        bt_ct_change_get = view.findViewById(R.id.bt_ct_change_get);
        bt_tran_con_get = view.findViewById(R.id.bt_tran_con_get);
        bt_tr_tran_th_get = view.findViewById(R.id.bt_tr_tran_th_get);
        bt_tr_delay_get = view.findViewById(R.id.bt_tr_delay_get);

        title.setText("参数");
        bt_top_voltage.setOnClickListener(this);
        bt_bot_voltage.setOnClickListener(this);
        bt_timedelay.setOnClickListener(this);
        bt_time.setOnClickListener(this);
        time.setOnClickListener(this);
        bt_interval.setOnClickListener(this);
        bt_ct_change.setOnClickListener(this);

        bt_tran_con.setOnClickListener(this);
        bt_tr_tran_th.setOnClickListener(this);
        bt_tr_delay.setOnClickListener(this);
        bt_calibration.setOnClickListener(this);

        bt_top_voltage_get.setOnClickListener(this);
        bt_bot_voltage_get.setOnClickListener(this);
        bt_timedelay_get.setOnClickListener(this);
        bt_time_get.setOnClickListener(this);
        bt_interval_get.setOnClickListener(this);
        bt_ct_change_get.setOnClickListener(this);
        bt_tran_con_get.setOnClickListener(this);
        bt_tr_tran_th_get.setOnClickListener(this);
        bt_tr_delay_get.setOnClickListener(this);
        // A cached pool reuses idle threads and starts new ones on demand, so commands from quick
        // successive clicks may run on different threads with no order fixed by this code.
        mThreadPool = Executors.newCachedThreadPool();

        // The listener receives the confirmed Date and formats it with getTime, so the label holds
        // the six-field form that bt_time later splits.
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                time.setText(getTime(date));
            }
        }).build();

    }

    /**
     * Each set case keeps the same guard order: network available, then application.content, then
     * a non-empty field. The first check that fails decides which toast appears, and nothing is
     * sent in that case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The upper limit is multiplied by ten before encoding and setData divides by ten on
            // the way back. For example 230 becomes 2300, hex "8fc", padded with ss[3] to "08fc".
            case R.id.bt_top_voltage:
                if(NetworkAvailable.isNetworkAvailable(getContext())){
                    if (application.content) {
                        if (!TextUtils.isEmpty(top_voltage.getText().toString())) {
                            // Non-numeric text, or a number beyond int range, makes
                            // Integer.valueOf throw NumberFormatException, which this handler does
                            // not catch.
                            int value = Integer.valueOf(top_voltage.getText().toString()) * 10;
                            String s = Integer.toHexString(value);
                            // A negative entry gives eight hex digits from toHexString in two's
                            // complement, so no padding is added: -1 times ten is -10, which
                            // becomes "fffffff6".
                            if (s.length() < 4) {
                                s = ss[s.length()] + s;
                            }
                            // The CRC covers the command prefix and the padded value as one hex
                            // string and is appended last, so the frame is prefix, value, CRC;
                            // getCRC returns it low byte first.
                            String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.topVoltage + s));
                            // Prefix and value are converted separately through the application's
                            // hexToBytes and then joined, giving the same byte sequence the CRC
                            // was computed over.
                            byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.topVoltage), application.getIntense().hexToBytes(s));
                            byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请输入调压上限", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When application.content is false the user is asked to log in again and
                        // no frame is built.
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }

                break;
            // Uses the same factor of ten as the upper limit: 5 becomes 50, hex "32", padded with
            // ss[2] to "0032".
            case R.id.bt_bot_voltage:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(bot_voltage.getText().toString())) {
                            int value = Integer.valueOf(bot_voltage.getText().toString()) * 10;
                            String s = Integer.toHexString(value);
                            if (s.length() < 4) {
                                s = ss[s.length()] + s;
                            }
                            String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.botVoltage + s));
                            byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.botVoltage), application.getIntense().hexToBytes(s));
                            byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请输入调压下限", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            // The delay is sent as entered, without scaling: 30 becomes "1e", padded to "001e".
            case R.id.bt_timedelay:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(timedelay.getText().toString())) {
                            int value = Integer.valueOf(timedelay.getText().toString());
                            String s = Integer.toHexString(value);
                            if (s.length() < 4) {
                                s = ss[s.length()] + s;
                            }
                            String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.timedelay + s));
                            byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.timedelay), application.getIntense().hexToBytes(s));
                            byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请输入调压延时", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            // Sent unscaled with the same prefix, value and CRC layout as the delay.
            case R.id.bt_interval:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(interval.getText().toString())) {
                            int value = Integer.valueOf(interval.getText().toString());
                            String s = Integer.toHexString(value);
                            if (s.length() < 4) {
                                s = ss[s.length()] + s;
                            }
                            String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.interval + s));
                            byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.interval), application.getIntense().hexToBytes(s));
                            byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请输入调压间隔", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            // Sent unscaled with the same layout; setData shows the value read back without
            // scaling too.
            case R.id.bt_ct_change:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(ct_change.getText().toString())) {
                            int value = Integer.valueOf(ct_change.getText().toString());
                            String s = Integer.toHexString(value);
                            if (s.length() < 4) {
                                s = ss[s.length()] + s;
                            }
                            String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.ctchange + s));
                            byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.ctchange), application.getIntense().hexToBytes(s));
                            byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请输入CT变化系数", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.time:
                //时间选择器
                pvTime.setDate(Calendar.getInstance());//弹出选择器时重置为当前时间
                pvTime.show();
                break;
            // Builds the time frame from six padded fields with no CRC appended, unlike the other
            // set commands.
            case R.id.bt_time:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(time.getText().toString())) {
                            // String.split drops trailing empty strings, so both the getTime form
                            // and the setData form ending in "/" give six parts; a text with fewer
                            // than six parts throws ArrayIndexOutOfBoundsException at the lookups
                            // below.
                            String[] split = time.getText().toString().split("/");
                            String sA = split[0];
                            String sB = split[1];
                            String sC = split[2];
                            String sD = split[3];
                            String sE = split[4];
                            String sF = split[5];
                            // Each of the six fields is padded to four hex digits, so a month of
                            // 12 becomes "000c" and the payload after Constant.time is 24 hex
                            // digits, that is 12 bytes.
                            int caseA = Integer.valueOf(sA);
                            String sAA = Integer.toHexString(caseA);
                            if (sAA.length() < 4) {
                                sAA = ss[sAA.length()] + sAA;
                            }
                            int caseB = Integer.valueOf(sB);
                            String sBB = Integer.toHexString(caseB);
                            if (sBB.length() < 4) {
                                sBB = ss[sBB.length()] + sBB;
                            }
                            int caseC = Integer.valueOf(sC);
                            String sCC = Integer.toHexString(caseC);
                            if (sCC.length() < 4) {
                                sCC = ss[sCC.length()] + sCC;
                            }
                            int caseD = Integer.valueOf(sD);
                            String sDD = Integer.toHexString(caseD);
                            if (sDD.length() < 4) {
                                sDD = ss[sDD.length()] + sDD;
                            }
                            int caseE = Integer.valueOf(sE);
                            String sEE = Integer.toHexString(caseE);
                            if (sEE.length() < 4) {
                                sEE = ss[sEE.length()] + sEE;
                            }
                            int caseF = Integer.valueOf(sF);
                            String sFF = Integer.toHexString(caseF);
                            if (sFF.length() < 4) {
                                sFF = ss[sFF.length()] + sFF;
                            }
                            // Appends in the label's order: year, month, day, hour, minute,
                            // second, each as four hex digits.
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(Constant.time);
                            stringBuffer.append(sAA);
                            stringBuffer.append(sBB);
                            stringBuffer.append(sCC);
                            stringBuffer.append(sDD);
                            stringBuffer.append(sEE);
                            stringBuffer.append(sFF);
                            // Logs the complete hex frame at error level under the tag "mylog"
                            // before sending.
                            Log.e("mylog", stringBuffer.toString());
                            byte[] cmd = application.getIntense().hexToBytes(stringBuffer.toString());
                            postCommand(cmd);
                        } else {
                            Toast.makeText(getContext(), "请选择时间", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;


            // This case and the next two follow the unscaled pattern: the entered integer, padded
            // to four hex digits, then the CRC over prefix plus value.
            case R.id.bt_tran_con:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    if (!TextUtils.isEmpty(tran_con.getText().toString())) {
                        int value = Integer.valueOf(tran_con.getText().toString());
                        String s = Integer.toHexString(value);
                        if (s.length() < 4) {
                            s = ss[s.length()] + s;
                        }
                        String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.tran_con + s));
                        byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.tran_con), application.getIntense().hexToBytes(s));
                        byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                        postCommand(cmd);
                    } else {
                        Toast.makeText(getContext(), "请输入变压器容量值", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bt_tr_tran_th:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    if (!TextUtils.isEmpty(tr_tran_th_e.getText().toString())) {
                        int value = Integer.valueOf(tr_tran_th_e.getText().toString());
                        String s = Integer.toHexString(value);
                        if (s.length() < 4) {
                            s = ss[s.length()] + s;
                        }
                        String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.tr_tran_th_e + s));
                        byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.tr_tran_th_e), application.getIntense().hexToBytes(s));
                        byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                        postCommand(cmd);
                    } else {
                        Toast.makeText(getContext(), "请输入调容阈值", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_tr_delay:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    if (!TextUtils.isEmpty(tr_delay_e.getText().toString())) {
                        int value = Integer.valueOf(tr_delay_e.getText().toString());
                        String s = Integer.toHexString(value);
                        if (s.length() < 4) {
                            s = ss[s.length()] + s;
                        }
                        String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.tr_delay_e + s));
                        byte[] buffer = byteMerger(application.getIntense().hexToBytes(Constant.tr_delay_e), application.getIntense().hexToBytes(s));
                        byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                        postCommand(cmd);
                    } else {
                        Toast.makeText(getContext(), "请输入调容延时", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
            // Calibration needs the entry to equal a fixed string before any dialog appears; the
            // frame sent afterwards does not include the field's content.
            case R.id.bt_calibration:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                        if (!TextUtils.isEmpty(calibration.getText().toString())) {
                            // The comparison is exact and case-sensitive; any other entry shows an
                            // error toast and sends nothing.
                            if (calibration.getText().toString().equals("123456")) {
                                // The dialog uses getActivity() as its context; only the positive
                                // button sends, and the negative button just shows a toast.
                                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您确定要校表吗?").
                                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Constant.calibration is sent as stored, with no
                                                // CRC appended here, unlike the other set commands.
                                                byte[] bytes = application.getIntense().hexToBytes(Constant.calibration);
                                                postCommand(bytes);
                                                // Completion is reported later by a reply whose head
                                                // is "FEFF", handled in setData.
                                                Toast.makeText(getContext(), "校表开始，请等待10s！", Toast.LENGTH_LONG).show();
                                            }
                                        }).
                                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), "取消校表！", Toast.LENGTH_LONG).show();
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(getContext(), "密码错误,请输入正确密码!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                // Each read request sends only its fixed get_ constant followed by its CRC; no
                // field is read, so no input is needed, and the answer arrives through setData
                // with head "0204".
                case R.id.bt_top_voltage_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_topVoltage));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_topVoltage);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_bot_voltage_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_botVoltage));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_botVoltage);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_timedelay_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_timedelay));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_timedelay);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_time_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_time));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_time);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_interval_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_interval));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_interval);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_ct_change_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_ctchange));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_ctchange);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_tran_con_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_tran_con));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_tran_con);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_tr_tran_th_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_tr_tran_th_e));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_tr_tran_th_e);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.bt_tr_delay_get:
                if(NetworkAvailable.isNetworkAvailable(getContext())) {
                    if (application.content) {
                    String CRC = getCRC(ParameterFragment.hexStringToBytes(Constant.get_tr_delay_e));
                    byte[] buffer = application.getIntense().hexToBytes(Constant.get_tr_delay_e);
                    byte[] cmd = byteMerger(buffer, application.getIntense().hexToBytes(CRC));
                    postCommand(cmd);
                } else {
                    Toast.makeText(getContext(), "连接已断开,请重新登录", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(getContext(), "网络已断开", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Fetches the socket's output stream on each call and stores it in application.outputStream
     * before writing and flushing, so other code reading that field sees the same stream. An
     * IOException is only printed; the user gets no toast and the frame is not resent.
     * application.socket must be set before any command is sent.
     */
    private void postCommand(final byte[] bufferbyte) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    application.outputStream = application.socket.getOutputStream();
                    application.outputStream.write(bufferbyte);
                    application.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Produces zero-padded 24-hour fields separated by slashes, the six-part form bt_time parses.
     * A new SimpleDateFormat is made per call, so no formatter instance is shared between threads.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        return format.format(date);
    }

    /**
     * Dispatches on the first four characters of a hex reply string. The comparison is
     * case-sensitive, so "FEFF" matches only in upper case, and a reply with any other head is
     * ignored without a message. Input shorter than four characters throws
     * StringIndexOutOfBoundsException. It writes views and shows toasts, so it has to run on the
     * UI thread.
     */
    public void setData(String input) {
        String head = input.substring(0, 4);
        // Heads "0206" and "0210" only confirm a write; the rest of the reply is not examined.
        if (head.equals("0206")) {
            Toast.makeText(getContext(), "参数成功!", Toast.LENGTH_SHORT).show();
        } else if (head.equals("0210")) {
            Toast.makeText(getContext(), "时间设置成功!", Toast.LENGTH_SHORT).show();
        } else if (head.equals("0204")) {
            // Characters 6 to 8 form one byte that selects which parameter this reply reports.
            // Characters 8 to 12 are its 16-bit value. For example "...10" followed by "08fc" puts
            // 230 into the upper-limit field: the two voltage limits are divided by the factor of
            // ten applied when sending.
            int pcb = Integer.parseInt(input.substring(6, 8), 16);
            // The value is parsed before the switch for every selector, so a "0204" reply shorter
            // than twelve characters throws here even for selectors that do not use it.
            int value = Integer.parseInt(input.substring(8, 12), 16);
            // Selectors are compared in decimal: 16 is 0x10, 17 is 0x11, 19 is 0x13, 32 is 0x20,
            // 34 is 0x22. A selector not listed leaves every field unchanged.
            switch (pcb){
                case 16:
                    top_voltage.setText(Integer.toString(value / 10));
                    break;
                case 17:
                    bot_voltage.setText(Integer.toString(value / 10));
                    break;
                case 19:
                    timedelay.setText(Integer.toString(value));
                    break;
                case 20:
                    // The time reply is read as six one-byte fields from characters 8 to 20, each
                    // shown in decimal followed by a slash, so the label again splits into six
                    // parts for bt_time.
                    int A = Integer.parseInt(input.substring(8, 10), 16);
                    int B = Integer.parseInt(input.substring(10, 12), 16);
                    int C = Integer.parseInt(input.substring(12, 14), 16);
                    int D = Integer.parseInt(input.substring(14, 16), 16);
                    int E = Integer.parseInt(input.substring(16, 18), 16);
                    int F = Integer.parseInt(input.substring(18, 20), 16);
                    time.setText(A + "/" + B + "/" + C + "/" + D + "/" + E + "/" + F + "/");
                    break;
                case 21:
                    interval.setText(Integer.toString(value));
                    break;
                case 22:
                    ct_change.setText(Integer.toString(value));
                    break;
                case 25:
                    tran_con.setText(Integer.toString(value));
                    break;
                case 32:
                    tr_tran_th_e.setText(Integer.toString(value));
                    break;
                case 33:
                    tr_delay_e.setText(Integer.toString(value));
                    break;
                case 34:
                    // this field is never bound to a view
                    if (oil_tem_th_e != null) {
                        oil_tem_th_e.setText(Integer.toString(value));
                    }
                    break;

            }
        } else if (head.equals("FEFF")) {
            Toast.makeText(getContext(), "校表完成!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Computes CRC-16 in the Modbus form: initial value 0xFFFF, reflected polynomial 0xA001, no
     * final XOR. Each byte is XORed into the low bits, then eight right shifts follow, XORing the
     * polynomial whenever the bit shifted out was 1.
     */
    public static String getCRC(byte[] bytes) {
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;
        int i, j;
        for (i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative Java byte into 0 to 255 before the XOR; without
            // it, sign extension would set the upper bits of CRC.
            CRC ^= (bytes[i] & 0x000000ff);
            for (j = 0; j < 8; j++) {
                if ((CRC & 0x00000001) != 0) {
                    // CRC starts at 0xFFFF and is only shifted right or XORed with a 16-bit value,
                    // so it stays non-negative and within 16 bits and the signed shift never
                    // brings in one bits.
                    CRC >>= 1;
                    CRC ^= POLYNOMIAL;
                } else {
                    CRC >>= 1;
                }
            }
        }
        // toHexString gives no leading zeros, so a CRC below 0x1000 is padded through ss; with CRC
        // at most 0xFFFF the result is always four lowercase hex digits.
        String crc = Integer.toHexString(CRC);
        if (crc.length() < 4) {
            crc = ss[crc.length()] + crc;

        }
        // Swaps the two bytes to put the low byte first: a CRC of 0x12AB becomes "12ab" and is
        // returned as "ab12", which the callers append to the frame as is.
        if (crc.length() == 4) {
            String frontcrc = crc.substring(0, 2);
            String backcrc = crc.substring(2, 4);
            crc = backcrc + frontcrc;
        }
        return crc;
    }

    /**
     * Turns pairs of hex characters into bytes, so "08FC" gives {0x08, 0xFC}. A null or empty
     * string returns null, and getCRC would throw when it reads that array's length. With an odd
     * length the last character is ignored, because length / 2 rounds down.
     */
    public static byte[] hexStringToBytes(String HexString) {
        if (HexString == null || HexString.equals("")) {
            return null;
        }
        // Upper-casing lets charToByte find the lowercase digits a to f that Integer.toHexString
        // produces.
        HexString = HexString.toUpperCase();
        int length = HexString.length() / 2;
        char[] hexChars = HexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left four places and ORed with the low nibble: 'F' and
            // 'C' give 15 << 4 | 12 = 0xFC, stored as the byte -4.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the position of c in the digit string, 0 to 15, and -1 for any other character.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Returns a new array with bt1's bytes followed by bt2's; neither input is changed, and a null
     * argument throws NullPointerException when its length is read.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
}
