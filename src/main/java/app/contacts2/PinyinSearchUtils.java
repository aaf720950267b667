/*
 * Works out which part of a contact's display text to highlight for a search query, including
 * queries typed as pinyin syllables or pinyin initials, and wraps that part in a colored span.
 * highlightMatch reads the pinyin sort key from a Phone cursor and passes it, with the text and
 * the query, to getMatchRange, which returns a start and an exclusive end. getMatchRange cuts the
 * display text with encodeSegments and the pinyin with encodePinyinSegments into packed integers,
 * so that the i-th pinyin syllable lines up with the i-th text segment. Pinyin strings may hold
 * alternative readings joined by pinyinSeparator; expandPinyinVariants and cartesianProduct turn
 * them into every full reading before matching.
 */
package app.contacts2;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vivo.common.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class PinyinSearchUtils {
    /**
     * ARGB color given to the ForegroundColorSpan in highlightMatch; as a mutable static, a change
     * applies to every later highlight.
     */
    static public int highlightColor = 0xFF579CF8;
    /**
     * Single character built from an HTML character entity; inside a pinyin string it joins
     * alternative readings of one word, and both expandPinyinVariants and encodePinyinSegments
     * split on it.
     */
    public static final String pinyinSeparator = Html.fromHtml("&#21325;").toString();

    /**
     * Folds the lists left to right into every combination that takes one element from each list;
     * input must hold at least one list. Example: [[zhong, chong], [wen]] gives [[zhong, wen],
     * [chong, wen]]. A single list is returned as is, with its elements not wrapped, and any empty
     * list makes the result empty.
     */
    public static List cartesianProduct(List input) {
        List input0 = (List) input.get(0);
        for (int i = 1; i < input.size(); i++) {
            List input1 = (List) input.get(i);
            List temp = new ArrayList();
            for (int i1 = 0; i1 < input0.size(); i1++) {
                for (int i2 = 0; i2 < input1.size(); i2++) {
                    ArrayList item = new ArrayList();
                    // After the first round input0 holds ArrayList tuples, so they are flattened
                    // instead of nested, keeping each combination a flat list of strings.
                    if (input0.get(i1) instanceof ArrayList) {
                        item.addAll((ArrayList) input0.get(i1));
                    } else {
                        item.add(input0.get(i1));
                    }
                    if (input1.get(i2) instanceof ArrayList) {
                        item.addAll((ArrayList) input1.get(i2));
                    } else {
                        item.add(input1.get(i2));
                    }
                    temp.add(item);
                }
            }
            input0 = temp;
        }
        return input0;
    }

    /**
     * Returns {start, end} in value with end exclusive; {0,0} means nothing to highlight, and the
     * literal indexOf paths can give a negative start. Digit queries are matched literally,
     * single-byte queries against pinyin syllables and initials, and other queries against the
     * text with separators removed.
     */
    static public int[] getMatchRange(String pinyin, CharSequence value, String filterStr) {
        int[] ret = new int[2];

        if (TextUtils.isEmpty(filterStr)) return ret;

        int st = 0;
        int len = 0;

        String valueStr = value.toString();

        // A digit query found literally in the text returns at once; if it is not found, pinyin
        // matching is tried next.
        if (isAllDigits(filterStr)) {
            st = valueStr.indexOf(filterStr);
            len = filterStr.length();

            ret[0] = st;
            ret[1] = st + len;

            if (ret[0] >= 0) return ret;
        }

        // Equal char and byte counts mean every query character is single-byte, so the query may
        // be typed pinyin or Latin text.
        if (filterStr.length() == filterStr.getBytes().length) {
            //所使用的非特殊字符
            ArrayList<Integer> spans = encodeSegments(valueStr);
            ArrayList<Integer> encodedPinyinSpans = encodeSegments(pinyin);
            boolean hasHanzi = false;
            // Each variant is one full reading; all are tried and the smallest matching syllable
            // index is kept.
            List<String> tempAllPinyinList = expandPinyinVariants(pinyin);
            int index = -1;
            int index_sub = 0;
            for (int j = 0; j < tempAllPinyinList.size(); j++) {
                String pinyinstr_temp = tempAllPinyinList.get(j);
                ArrayList<Integer> encodePinyinSpan = encodePinyinSegments(pinyinstr_temp);
                for (int i = 0; i < encodePinyinSpan.size(); i++) {
                    // Unpacks the syllable's start and inclusive end; these offsets count only
                    // ASCII letters and digits, so they index into the variant after
                    // removeNonAlphanumeric.
                    int start = (0x1fff << 13 & encodePinyinSpan.get(i)) >> 13;
                    int end = 0x1fff & encodePinyinSpan.get(i);

                    // First case: the query is a prefix of syllable i alone, such as we in wen.
                    // Second case: the query starts at syllable i and runs past it, such as zhongw
                    // in zhong wen, which needs the multi-syllable mapping below.
                    if (removeNonAlphanumeric(tempAllPinyinList.get(j)).substring(start, end + 1)
                            .indexOf(filterStr) == 0) {
                        if (-1 == index || i < index) {
                            index = i;
                        }
                        break;
                    } else if (removeNonAlphanumeric(tempAllPinyinList.get(j)).indexOf(filterStr) == start) {
                        hasHanzi = true;
                        if (-1 == index || i < index) {
                            index = i;
                            index_sub = j;
                        }
                        break;
                    }
                }
            }

            if (index > -1) {
                // Syllable i maps to text segment i, so a syllable past the last text segment has
                // nothing to highlight.
                if (encodedPinyinSpans.size() > spans.size() && index >= spans.size()) {//删除都不匹配(截取)
                    ret[0] = 0;
                    ret[1] = 0;
                    return ret;
                }
                if (!hasHanzi) {
                    st = (spans.get(index) & (0x1fff << 13)) >> 13;
                    len = spans.get(index) & 0x1fff;
                    // Bit 26 marks a segment made of one multi-byte character; end + 1 then covers
                    // that whole character. Example: text 中文, pinyin zhong wen, query we matches
                    // syllable 1, giving {1, 2}. Otherwise the query is searched in the lowercased
                    // text and len holds an end offset.
                    int iscache = (spans.get(index) & (1 << 26)) >> 26;
                    if (iscache == 1)//是拼音
                        len = len + 1;
                    else {
                        st = valueStr.toLowerCase().indexOf(filterStr);
                        len = st + filterStr.length();
                    }
                } else {
                    // st1 is where the query starts in the matched variant; the loop finds the
                    // syllable starting there, adds syllable lengths until they cover the query,
                    // and ends the range in that syllable's text segment. Example: query zhongw on
                    // 中文 with zhong wen sums 5, then 9 at segment 1, giving {0, 2}.
                    int st1 = removeNonAlphanumeric(tempAllPinyinList.get(index_sub)).indexOf(filterStr);
                    int endlen = 0;
                    st = 0;
                    len = 0;
                    ArrayList<Integer> encodePinyinSpan = encodePinyinSegments(tempAllPinyinList.get(index_sub));
                    for (int i = 0; i < encodePinyinSpan.size(); i++) {
                        int start = (0x1fff << 13 & encodePinyinSpan.get(i)) >> 13;
                        if (start == st1) {
                            st = (spans.get(i) & (0x1fff << 13)) >> 13;
                            for (int j = i; j < encodePinyinSpan.size(); j++) {
                                endlen = endlen + (encodePinyinSpan.get(j) & 0x1fff) + 1 - ((encodePinyinSpan.get(j) & (0x1fff << 13)) >> 13);

                                if (endlen >= filterStr.length()) {
                                    if ((spans.get(j) & (1 << 26)) >> 26 == 1)//是拼音
                                        len = (spans.get(j) & 0x1fff) + 1;
                                    else {
                                        // For a Latin last segment only part of it is covered: the
                                        // query length minus the characters taken by the earlier
                                        // syllables is added to that segment's start.
                                        len = 0;
                                        int templen = 0;
                                        for (int k = index; k < j; k++) {
                                            templen = templen + (encodePinyinSpan.get(k) & 0x1fff) + 1 - ((encodePinyinSpan.get(k) & (0x1fff << 13)) >> 13);
                                        }

                                        len = ((spans.get(j) & (0x1fff << 13)) >> 13) + filterStr.length() - templen;
                                    }

                                    break;

                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                st = 0;
                len = 0;
            }

            // Match against the initials of each pinyin variant
            int hz_st = 0;
            int hz_end = 0;
            for (int j = 0; j < tempAllPinyinList.size(); j++) {
                String pinyinstr_temp = tempAllPinyinList.get(j);

                pinyinstr_temp = getPinyinInitials(pinyinstr_temp);
                // The && binds tighter than ||, so initials replace index when no syllable
                // matched, or when they match at an earlier segment than the syllable match did.
                if (index < 0 || (pinyinstr_temp.toLowerCase()
                        .indexOf(filterStr) >= 0) &&
                        (pinyinstr_temp.toLowerCase()
                                .indexOf(filterStr) < index)) {

                    index = pinyinstr_temp.toLowerCase()
                            .indexOf(filterStr);
                    if (encodedPinyinSpans.size() > spans.size() && index >= spans.size()) {//删除都不匹配(截取)
                        ret[0] = 0;
                        ret[1] = 0;
                        return ret;
                    }
                    if (index >= 0) {
                        // Each initial stands for one text segment, so a query of n letters at
                        // initial position index covers segments index to index+n-1. Example:
                        // initials zw for 中文 and query zw give {0, 2}.
                        hz_st = (spans.get(index) & (0x1fff << 13)) >> 13;
                        hz_end = (spans.get(index + filterStr.length() - 1) & 0x1fff) + 1;
                    }
                }
            }
            // When both matched, the initials range wins if it ends earlier; when no syllable
            // matched, the initials range is used if there is one, otherwise the result is {0,0}.
            if (hz_end != 0 && len != 0 && hz_end < len) {
                st = hz_st;
                len = hz_end;
            } else if (len == 0) {
                if (hz_end != 0) {
                    st = hz_st;
                    len = hz_end;
                } else {
                    st = 0;
                }
            }
        } else {
            // The query holds multi-byte characters: text and query are both stripped of separator
            // characters by joining their segments, matched, and the match is mapped back onto the
            // original text.
            ArrayList<Integer> spans = encodeSegments(valueStr);
            ArrayList<Integer> encodedFilterStrSpans = encodeSegments(filterStr);
            int spansSize = spans.size();
            int encodedFilterStrSpansSize = encodedFilterStrSpans.size();

            String valueStr_n = "";//去掉间隔符的字符串
            String filterStr_n = "";

            for (int i = 0; i < spansSize; i++) {
                valueStr_n = valueStr_n + valueStr.substring((spans.get(i) & (0x1fff << 13)) >> 13, (spans.get
                        (i) & 0x1fff) + 1);
            }
            for (int i = 0; i < encodedFilterStrSpansSize; i++) {
                filterStr_n = filterStr_n + filterStr.substring((encodedFilterStrSpans.get(i) & (0x1fff <<
                        13)) >> 13, (encodedFilterStrSpans.get(i) & 0x1fff) + 1);
            }
            int tmplen = 0;
            int startlen = 0;
            int endlen = 0;
            st = 0;
            // Only the text is lowercased here; highlightMatch has already lowercased the query.
            int matchSt = valueStr_n.toLowerCase().indexOf(filterStr_n);
            if (matchSt >= 0) {
                int matchEnd = matchSt + filterStr_n.length();
                // tmplen and startlen are the stripped lengths after and before segment i; an
                // offset between them lies in segment i and is shifted to that segment's real
                // start. A start on a boundary is first placed at the end of the earlier segment,
                // then overwritten by the next segment unless the loop has stopped. Example: text
                // 中-文 字, query 文字: stripped match 1..3 maps to {2, 5}.
                for (int i = 0; i < spansSize; i++) {
                    tmplen = tmplen + (spans.get(i) & 0x1fff) + 1 - ((spans.get(i) & (0x1fff << 13)) >> 13);

                    if (matchSt <= tmplen && matchSt >= startlen)//为了处理A-B-C，abc这种情况
                        st = 0 + matchSt - startlen + ((spans.get(i) & (0x1fff << 13)) >> 13);

                    if (matchEnd <= tmplen && matchEnd >= startlen) {
                        endlen = 0 + matchEnd - startlen + ((spans.get(i) & (0x1fff << 13)) >> 13);
                        break;
                    }
                    startlen = tmplen;
                }
            }
            ret[0] = st;
            ret[1] = endlen;
            return ret;
        }
        ret[0] = st;
        ret[1] = len;
        return ret;
    }

    /**
     * Builds one character per token: the first character of a PINYIN token, or the first letter
     * or digit of a LATIN token; other token types and empty targets add nothing. Tokens are
     * walked backwards and inserted at the front, so the output keeps token order.
     */
    public static String getPinyinInitials(String pinyinstr) {

        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(pinyinstr);
        final int tokenSize = tokens.size();
        final int N = tokenSize;

        ArrayList<StringBuilder> pyname = new ArrayList();
        ArrayList<StringBuilder> exactnumber = new ArrayList();
        pyname.add(new StringBuilder());
        exactnumber.add(new StringBuilder());

        StringBuilder sb = new StringBuilder();
        for (int i = N - 1; i >= 0; i--) {

            final HanziToPinyin.Token token = tokens.get(i);

            if (!TextUtils.isEmpty(token.target)) {
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    sb.insert(0, token.target.charAt(0));
                } else if (HanziToPinyin.Token.LATIN == token.type) {
                    int len = token.target.length();
                    for (int k = 0; k < len; k++) {
                        if (Character.isLetterOrDigit(token.target.charAt(k))) {
                            sb.insert(0, token.target.charAt(k));
                            break;
                        }
                    }
                }
            }
        }
        pinyinstr = sb.toString();
        return pinyinstr;
    }

    /**
     * Returns every full reading of a pinyin string: words split on spaces, each word's
     * alternatives split on pinyinSeparator, combined by cartesianProduct and joined again with
     * spaces. Without a separator the string is the only entry; with one word its alternatives are
     * the entries. Example: a first word holding zhong and chong plus the word wen yields zhong
     * wen and chong wen.
     */
    public static List<String> expandPinyinVariants(String tempstr) {
        List<String> tempAllPinyinList = new ArrayList<String>();

        //拆分，得到tempAllPinyinList
        if (tempstr.indexOf(pinyinSeparator) == -1) {
            tempAllPinyinList.add(tempstr);
        } else {
            List<List<String>> result = new ArrayList<List<String>>();

            String[] tempAllPinyinArr = tempstr.split(" ");
            for (int i = 0; i < tempAllPinyinArr.length; i++) {
                String[] tempPinyinArr = tempAllPinyinArr[i].split(pinyinSeparator);
                List<String> tempPinyinList = new ArrayList<String>();
                for (int j = 0; j < tempPinyinArr.length; j++) {
                    tempPinyinList.add(tempPinyinArr[j]);
                }
                result.add(tempPinyinList);
            }
            if (result.size() > 1) {
                List<List<String>> resultArr = cartesianProduct(result);
                for (int i = 0; i < resultArr.size(); i++) {
                    StringBuffer buff = new StringBuffer();

                    List<String> tempstr_tmp = resultArr.get(i);
                    for (int j = 0; j < tempstr_tmp.size(); j++) {
                        buff.append(tempstr_tmp.get(j));

                        if (j != tempstr_tmp.size() - 1)
                            buff.append(" ");
                    }
                    tempAllPinyinList.add(buff.toString());
                }
            } else if (result.size() == 1) {
                List<String> tempstr_tmp = result.get(0);
                for (int j = 0; j < tempstr_tmp.size(); j++) {
                    tempAllPinyinList.add(tempstr_tmp.get(j).toString());
                }
            }
        }
        return tempAllPinyinList;
    }

    /**
     * Characters of one byte in the default charset are never Hanzi; for the rest, the pinyin
     * lookup result is rejected when it equals either of the two marker strings or the character
     * itself ignoring case, and anything else counts as Hanzi.
     */
    public static boolean isHanzi(char c) {
        if (String.valueOf(c).getBytes().length == 1) {
            return false;
        }
        String txtList = HanziToPinyin.getFullPinyinNoSpace("" + c);
        if (txtList.contentEquals("~")) {
            return false;
        } else if (txtList.contentEquals("@")) {
            return false;
        } else if (txtList.equalsIgnoreCase("" + c)) {
            return false;
        }
        return true;
    }

    /**
     * True for anything that is neither an ASCII letter or digit nor accepted by isHanzi, such as
     * spaces, hyphens and other punctuation; encodeSegments splits on these.
     */
    public static boolean isSpecialChar(char c) {
        if (((c >= '0') && (c <= '9')
                || ((c >= 'a') && (c <= 'z'))
                || ((c >= 'A') && (c <= 'Z'))
        ))
            return false;
        else if (isHanzi(c)) return false;

        return true;
    }

    public static boolean isAllDigits(String in) {
        // Null or empty returns false; Character.isDigit also accepts non-ASCII digits.
        if (TextUtils.isEmpty(in)) return false;

        for (int idx = in.length(); --idx >= 0; ) {
            char c = in.charAt(idx);
            if (Character.isDigit(c)) continue;
            else return false;
        }

        return true;
    }

    public static boolean isNotAsciiLetterOrDigit(char c) {

        // Unlike isSpecialChar this does not exempt Hanzi, so every non-ASCII character returns
        // true; encodePinyinSegments uses it to count only ASCII letters and digits.
        if (!((c >= '0') && (c <= '9')
                || ((c >= 'a') && (c <= 'z'))
                || ((c >= 'A') && (c <= 'Z'))
        ))
            return true;
        return false;
    }

    // Keeps only letters and digits
    public static String removeNonAlphanumeric(String input) {
        if (input == null)
            return null;
        // Null passes through as null. Letters and digits are compacted to the front of the char
        // array in place, and the original string is returned when nothing was removed; unlike
        // isNotAsciiLetterOrDigit this uses Unicode letters and digits.
        char[] val = input.toCharArray();
        int valLen = 0;
        for (int j = 0; j < val.length; j++) {
            if (Character.isLetterOrDigit(val[j]))
                val[valLen++] = val[j];
        }

        String result = valLen != val.length
                ? new String(val, 0, valLen)
                : input;
        return result;
    }

    @SuppressLint("Range")
    public static CharSequence highlightMatch(Cursor cursor, CharSequence text, String query) {
        // Returns the text unchanged when it is empty, the query is null, or the cursor lacks the
        // SORT_KEY_ALTERNATIVE column or holds null there; that column supplies the pinyin for
        // getMatchRange.
        if (TextUtils.isEmpty(text) || null == query || cursor.getColumnIndex
                (ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE) < 0) return text;
        String sort_key_alt = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE));

        if (null == sort_key_alt) return text;
        sort_key_alt = sort_key_alt.toLowerCase();
        // Lowercasing both sides lets getMatchRange compare the query directly with lowercase
        // pinyin and initials.
        query = query.toLowerCase();

        int[] matchRanges = getMatchRange(sort_key_alt, text, query);

        // A negative start or a non-positive end means no match; the span then uses the exclusive
        // end from getMatchRange.
        if (matchRanges[0] < 0 || matchRanges[1] <= 0) return text;

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(highlightColor), matchRanges[0], matchRanges[1],
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    // Each segment is packed as (multiByteEnd << 26 | start << 13 | end)
    public static ArrayList<Integer> encodeSegments(String str) {
        ArrayList<Integer> segments = new ArrayList<Integer>();
        // start stays -1 while outside a segment; tmpbefore keeps the last non-special character
        // seen.
        int start = -1;
        int pinyin = 0x0;
        char tmpbefore = 0;
        int strLen = str.length();

        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);
            if (isSpecialChar(ch)) {
                if (start != -1) {
                    // A special character closes the open segment at i-1, and bit 26 is set when
                    // that last character is multi-byte.
                    if (String.valueOf(str.charAt(i - 1)).getBytes().length > 1) {
                        pinyin = 0x1;
                    } else pinyin = 0x0;
                    int result = pinyin << 26 | start << 13 | (i - 1);
                    segments.add(result);
                    start = -1;
                }
                continue;
            } else {

                // A multi-byte character always gets a segment of its own, since the open segment
                // is closed when either the current or the previous character is multi-byte.
                // Example: Ab中 gives [0,1] without the flag and [2,2] with it.
                if (start == -1) {
                    start = i;
                } else if (String.valueOf(ch).getBytes().length > 1 || String.valueOf(tmpbefore)
                        .getBytes().length > 1) {//区分中文跟英文
                    if (String.valueOf(str.charAt(i - 1)).getBytes().length > 1) {
                        pinyin = 0x1;
                    } else pinyin = 0x0;
                    int result = pinyin << 26 | start << 13 | (i - 1);

                    segments.add(result);
                    start = i;
                }
                tmpbefore = ch;
            }
        }
        // Closes the final segment; start and end take 13 bits each, so offsets must stay below
        // 8192 to unpack correctly.
        if (start != -1) {
            if (String.valueOf(str.charAt(strLen - 1)).getBytes().length > 1) {
                pinyin = 0x1;
            } else pinyin = 0x0;

            int result = pinyin << 26 | start << 13 | (strLen - 1);
            segments.add(result);
        }

        return segments;
    }

    public static ArrayList<Integer> encodePinyinSegments(String str) {
        ArrayList<Integer> segments = new ArrayList<Integer>();
        int start = -1;
        // Offsets count only ASCII letters and digits, matching positions in removeNonAlphanumeric
        // output for ASCII pinyin; end is inclusive and bit 26 is never set. Example: zhong wen
        // gives [0,4] and [5,7].
        if (str.indexOf(pinyinSeparator) == -1) {
            int i = 0;
            int strLen = str.length();
            start = -1;
            for (int j = 0; j < strLen; j++) {
                char ch = str.charAt(j);

                if (isNotAsciiLetterOrDigit(ch)) {//特殊字符
                    if (start != -1) {
                        int result = start << 13 | (i - 1);
                        segments.add(result);
                        start = -1;
                    }
                    continue;
                } else {
                    if (start == -1) {
                        start = i;
                    }
                }
                // i advances only for kept characters, which is why the offsets skip spaces.
                i++;
            }
            if (start != -1) {
                int result = start << 13 | (i - 1);
                segments.add(result);
            }
        } else {
            // With alternatives present, each full reading is encoded recursively and the segment
            // lists are appended one after another, in the order cartesianProduct produces the
            // readings.
            List<List<String>> result = new ArrayList<List<String>>();

            String[] tempAllPinyinArr = str.split(" ");
            for (int i = 0; i < tempAllPinyinArr.length; i++) {
                String[] tempPinyinArr = tempAllPinyinArr[i].split(pinyinSeparator);
                List<String> tempPinyinList = new ArrayList<String>();
                for (int j = 0; j < tempPinyinArr.length; j++) {
                    tempPinyinList.add(tempPinyinArr[j]);

                }
                result.add(tempPinyinList);
            }
            if (result.size() > 1) {
                List<List<String>> resultArr = cartesianProduct(result);
                for (int i = 0; i < resultArr.size(); i++) {
                    StringBuffer buff = new StringBuffer();

                    List<String> tempstr_tmp = resultArr.get(i);
                    for (int j = 0; j < tempstr_tmp.size(); j++) {
                        buff.append(tempstr_tmp.get(j));

                        if (j != tempstr_tmp.size() - 1)
                            buff.append(" ");
                    }
                    segments.addAll(encodePinyinSegments(buff.toString()));
                }
            } else if (result.size() == 1) {
                List<String> tempstr_tmp = result.get(0);
                for (int j = 0; j < tempstr_tmp.size(); j++) {
                    segments.addAll(encodePinyinSegments(tempstr_tmp.get(j).toString()));
                }
            }


        }
        return segments;
    }
}
