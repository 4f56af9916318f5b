/*
 * A fixed lookup from one Long key to another, filled once when the class loads; the keys run from
 * 0 to 5.
 */
package com.ralvalor.pki.common.config;

import java.util.HashMap;
import java.util.Map;

public class DbUpdateInfo {

    public static final Map<Long, Long> info = new HashMap<>();

    static {
        info.put(0l, 0l);
        info.put(1l, 28l);
        info.put(2l, 188l);
        info.put(3l, 195l);
        info.put(4l, 202l);
        info.put(5l, 211l);
    }

}
