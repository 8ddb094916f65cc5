/*
 * Parses ISO 8601 timestamps whose offset is 'Z' or has a colon, such as +09:00. It rewrites the
 * offset into the form SimpleDateFormat's Z pattern accepts, parses the result, and returns that
 * instant in a Calendar for the default zone.
 */
package ad.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateParser {
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public static Calendar parseIsoDate(String isoDate) throws ParseException {
        String parseString;

        // The last 'Z' is used, and anything after it is dropped.
        int zPosition = isoDate.lastIndexOf('Z');
        if (zPosition >= 0) {
            // replace Z by +0000
            // ex. "2017-09-04T09:01:25Z" -> "2017-09-04T09:01:25+0000"
            parseString = isoDate.substring(0, zPosition) + "+0000";
        } else {
            // parse like "+09:00" part
            int penultPosition = isoDate.lastIndexOf(':');
            // With no colon at all, parsing fails at offset 0. The last colon found is removed, so
            // the input must end in an offset with a colon for the rewrite to hit the offset
            // rather than the time.
            if (penultPosition < 0) {
                throw new ParseException("Invalid length", 0);
            }
            // replace [+-]xx:xx by [+-]xxxx
            // ex. "2017-09-04T18:01:25+09:00" -> "2017-09-04T18:01:25+0900"
            parseString = isoDate.substring(0, penultPosition) + isoDate.substring(penultPosition + 1);
        }

        // This throws ParseException if the rewritten text does not match the pattern, for example
        // when seconds are missing.
        Date d = isoFormat.parse(parseString);

        // Calendar.getInstance uses the default zone, so the fields show local time for the parsed
        // instant, not the original offset.
        Calendar returnCalendar = Calendar.getInstance();
        returnCalendar.setTime(d);

        return returnCalendar;
    }
}
