/*
 * Packs a display id and a split id into one int and unpacks them; each method returns -1 as-is
 * with a warning.
 */
package com.telvetia.viewcmd;

public class VirtualDisplayIdUtil {
    private static final String TAG = VirtualDisplayIdUtil.class.getSimpleName();

    public static int createVirtualDisplayId(int originalDisplayId, int splitId) {
        if (originalDisplayId == -1) {
            VaLog.w(TAG, "createVirtualDisplayId, originalDisplayId = -1, ignore!!!");
            return -1;
        }
        // The display id sits in the low four bits and the split id from bit 4 up; display 2 with
        // split 11 gives 2 | 176 = 178.
        int virtualDisplayId = originalDisplayId | (splitId << 4);
        return virtualDisplayId;
    }

    public static int getOrigDisplayId(int virtualDisplayId) {
        if (virtualDisplayId == -1) {
            VaLog.w(TAG, "getOrigDisplayId, virtualDisplayId = -1, ignore!!!");
            return -1;
        }
        return virtualDisplayId & 0b1111;
    }

    public static int getSplitId(int virtualDisplayId) {
        if (virtualDisplayId == -1) {
            VaLog.w(TAG, "getSplitId, virtualDisplayId = -1, ignore!!!");
            return -1;
        }
        // For 178, 178 >> 4 is 11, kept to four bits.
        return (virtualDisplayId >> 4) & 0b1111;
    }
}
