// Stand-in for the Realm runtime (stubs/realm): reads a date given as a JSON string.
package io.realm.internal.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonUtils {
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    /**
     * Takes "/Date(millis)/", plain milliseconds, or an ISO 8601 time such as
     * "2015-01-02T03:04:05+09:00".
     */
    public static Date stringToDate(String date) {
        if (date == null || date.length() == 0) return null;
        Matcher m = JSON_DATE.matcher(date);
        if (m.find()) return new Date(Long.parseLong(m.group(1)));
        if (date.matches("-?\\d+")) return new Date(Long.parseLong(date));
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date, e);
        }
    }
}
