/*
 * Suppresses repeated triggers: check returns true when the same key, the object's toString, was
 * accepted within the given milliseconds (600 by default), keeping at most 200 keys.
 */
package com.telvetia.viewcmd;

import java.util.LinkedHashMap;
import java.util.Map;

public class AntiShake {

    private static final Map<String, Long> map = new LinkedHashMap<String, Long>() {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 200;
        }
    };

    public static boolean check(Object v) {
        return check(v, 600);
    }

    public static boolean check(Object v, int time) {
        Long l = map.get(v.toString());
        if (l == null) {
            map.put(v.toString(), System.currentTimeMillis());
            return false;
        }
        // Suppressed calls keep the old timestamp, so with 600 ms, calls at 0, 500 and 700 return
        // false, true, false.
        boolean ret = System.currentTimeMillis() - l <= time;
        if (!ret) {
            map.put(v.toString(), System.currentTimeMillis());
        }
        return ret;
    }

}
