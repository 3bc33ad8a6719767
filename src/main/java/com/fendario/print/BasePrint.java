package com.fendario.print;

/**
 * 基类
 */
public class BasePrint extends Pipe {

    /**
     * 获取打印机制造商
     *
     * @return 打印机制造商
     */
    public native String nGetManufactory();

    /**
     * 获取打印机固件版本号
     *
     * @return 打印机固件版本号
     */
    public native String nGetFirmwareVersion();

}
