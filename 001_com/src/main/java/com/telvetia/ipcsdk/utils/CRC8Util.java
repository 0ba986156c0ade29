package com.telvetia.ipcsdk.utils;

import java.util.zip.CRC32;

public class CRC8Util {
    // CRC8的多项式
    private static final int POLYNOMIAL = 0x07;

    // CRC8的初始值
    private static final int INITIAL_VALUE = 0x00;

    /**
     * 计算字节数组的校验值（实际使用 CRC32 算法）
     *
     * @param data 要计算校验值的字节数组
     * @return 返回CRC32校验值
     */
    public static long calculateCRC8(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }


}
