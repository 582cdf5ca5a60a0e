// Stand-in for AndroidPicker's DatimeEntity (com.github.gzuliyujiang.wheelpicker.entity): one moment, to the second.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

/**
 * Unlike the library's, this stub keeps only a millisecond time.
 */
public class DatimeEntity {
    private final long timeInMillis;

    private DatimeEntity(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public static DatimeEntity now() {
        return new DatimeEntity(System.currentTimeMillis());
    }

    public static DatimeEntity yearOnFuture(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return new DatimeEntity(calendar.getTimeInMillis());
    }

    public long toTimeInMillis() {
        return timeInMillis;
    }
}
