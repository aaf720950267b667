/*
 * Small string helpers used to build log tags and preference keys and to pull fields out of
 * delimiter-separated keys; splitting matches literal text, not a regex.
 */
package vmcs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtils {

    public static final Pattern integerPattern = Pattern.compile("^[-+]?[\\d]*$");

    public static String concat(Object... args) {
        int len = args.length;
        if (len == 0) {
            return "";
        }

        if (len == 1) {
            // A single argument goes through String.valueOf, so null gives "null", while with two
            // or more arguments nulls are skipped.
            return String.valueOf(args[0]);
        }

        StringBuilder builder = new StringBuilder(len);
        for (Object arg : args) {
            if (arg == null) {
                continue;
            }
            builder.append(arg);
        }
        return builder.toString();
    }

    public static List<String> split(String src, String splitStr) {
        if (TextUtils.isEmpty(src)) {
            return new ArrayList<>(0);
        }

        if (TextUtils.isEmpty(splitStr)) {
            List<String> rs = new ArrayList<>(1);
            rs.add(src);
            return rs;
        }

        String itemStr = src;
        List<String> rs = new ArrayList<>();
        int index;
        // Empty pieces are kept: "a__b" split on "_" gives ["a", "", "b"], and a trailing
        // delimiter adds a final "".
        while ((index = itemStr.indexOf(splitStr)) >= 0) {
            rs.add(itemStr.substring(0, index));
            itemStr = itemStr.substring(index + splitStr.length());
        }
        rs.add(itemStr);
        return rs;
    }

    public static String substringBefore(String src, String delimiter) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        if (TextUtils.isEmpty(delimiter)) {
            return src;
        }

        // Only the first delimiter counts: "12_x_y" with "_" gives "12"; null or empty src is
        // returned unchanged.
        int index = src.indexOf(delimiter);
        if (index < 0) {
            return src;
        }
        if (index == 0) {
            return "";
        }
        return src.substring(0, index);
    }

}
