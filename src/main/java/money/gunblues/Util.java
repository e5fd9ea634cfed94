/*
 * Formats today's date as an eight-digit yyyyMMdd string in the default time zone, which serves as
 * a per-day cache key.
 */
package money.gunblues;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
}
