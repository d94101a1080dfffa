/*
 * Converts between Date, epoch milliseconds and day text through one SimpleDateFormat in the
 * device's default time zone.
 */
package com.talretra.wwh.lawfirm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text as the screens show and send it: "yyyy-MM-dd". stringToDate also reads the unpadded
 * "y-m-d" that DateDialogActivity returns, e.g. "2020-3-9".
 */
public class DateUtils {
    /**
     * SimpleDateFormat keeps mutable state, so one DateUtils instance should not be used from
     * several threads at once.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public String dateToString(Date date) {
        return format.format(date);
    }

    public Date longToDate(long time) {
        return new Date(time);
    }

    public Date stringToDate(String text) throws ParseException {
        // The result is midnight local time of that day. Text that cannot be parsed throws
        // ParseException.
        return format.parse(text);
    }

    public long dateToLong(Date date) {
        return date.getTime();
    }
}
