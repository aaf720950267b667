// Stand-in for the vendor's HanziToPinyin (contacts' Chinese-to-pinyin tokenizer), over pinyin4j.
package com.vivo.common.utils;

import java.util.ArrayList;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;
        public int type;
        public String source;
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() { return INSTANCE; }

    private static String pinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all == null || all.length == 0 ? null : all[0];
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs of Latin text become one LATIN token each; every Han character a PINYIN token; anything else UNKNOWN. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) return tokens;
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String py = c < 128 ? null : pinyin(c);
            if (c < 128 && c != ' ') {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (py != null) tokens.add(new Token(Token.PINYIN, String.valueOf(c), py));
            else if (c != ' ') tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
        }
        if (latin.length() > 0) tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        return tokens;
    }

    /** Each Han character's pinyin, others as they are, without separators. */
    public static String getFullPinyinNoSpace(String input) {
        StringBuilder sb = new StringBuilder();
        for (Token t : INSTANCE.get(input)) sb.append(t.target);
        return sb.toString();
    }
}
