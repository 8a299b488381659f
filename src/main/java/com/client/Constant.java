/*
 * Holds the hex-text command frames that the fragments pass through hexToBytes and write to the
 * shared socket; each is a public static field read by name at send time, so every fragment sees
 * the same value.
 */
package com.client;

/**
 * 指令
 */

public class Constant {
    // 切换到实时数据
    public static String realTime = "020310500009812e";
    /**
     * time is fourteen hex characters (seven bytes), shorter than the eight-byte realTime frame
     * that RealtimeFragment sends every two seconds.
     */
    public static String time = "0210101400060c";
    // 顶部开始报文
    public static String topdata = "0203110000ff0085";
    /**
     * Same text as topdata.
     */
    public static String topdata2 = "0203110000ff0085";
    // 底部开始报文
    public static String nextdata = "02031100ff000135";
    /**
     * Same text as nextdata.
     */
    public static String nextdata2 = "02031100ff000135";
    // 切换到电压设置
    public static String topVoltage = "02061010";
    // 切换到电压设置底部
    public static String botVoltage = "02061011";
    // 切换到电压反向
    public static String inverse = "02061012";
    // 切换到防抖动时间
    public static String timedelay = "02061013";
    // 切换到分接控制
    public static String tran_con = "02061019";
    // 切换到标定
    public static String calibration = "feff12345678";
    // 切换到间隔
    public static String interval = "02061015";
    // 切换到分接切换
    public static String ctchange = "02061016";
    // 切换到急停
    public static String electric = "02061017";
    // 切换到低压
    public static String lowpressure = "02061018";
    // 切换到分接变化延时
    public static String tr_delay_e = "02061021";
    // 切换到分接切换超时
    public static String tr_tran_th_e = "02061020";
    // 切换到油温阈值
    public static String oil_tem_th_e = "02061022";

    /**
     * AdjustFragment writes switch_on when its control toggle moves left and switch_off when it
     * moves right.
     */
    public static String switch_on = "020500230001fdf3";
    public static String switch_off = "0205002400014c32";
    // 远程分接控制  升高
    public static String upVoltage = "02050011ff00dc0c";
    /**
     * Written by AdjustFragment's lowering button after the same checks as upVoltage.
     */
    public static String downVoltage = "02050012ff002c0c";
    // 远程分接变化
    public static String tr_tran= "02050013ff007dcc";


    /********************读取参数*********************************/
    public static String get_topVoltage = "020410100001";
    /**
     * Each read request is twelve hex characters, six bytes.
     */
    public static String get_botVoltage = "020410110001";
    public static String get_timedelay = "020410130001";
    public static String get_interval = "020410150001";
    public static String get_ctchange = "020410160001";
    public static String get_tran_con = "020410190001";
    public static String get_tr_tran_th_e = "020410200001";
    public static String get_tr_delay_e = "020410210001";
    public static String get_oil_tem_th_e = "020410220001";
    public static String get_time = "020410140003";
}
