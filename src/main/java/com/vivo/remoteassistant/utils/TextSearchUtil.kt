/*
 * Finds the first occurrence of one string in another with a skip-ahead search. On a mismatch it
 * looks at the text character just past the current window. It then shifts the window so that
 * character lines up with its last occurrence in the pattern, or past it entirely if the pattern
 * lacks it.
 */
package com.vivo.remoteassistant.utils

import android.text.TextUtils

object TextSearchUtil {
    fun lastIndexOfChar(pattern:String,ch:Char):Int{
        // Scans from the end, so the last index of ch is returned. Returns -1 when ch is absent or
        // the pattern is empty.
        for (i in pattern.length -1 downTo -1 + 1){
            if(pattern[i]==ch){
                return i
            }
        }
        return -1
    }

    fun indexOfPattern(txt: String,pat:String):Int {
        val N = txt.length
        val M = pat.length
        // Empty text or an empty pattern returns -1. A pattern longer than the text never enters
        // the loop.
        if (TextUtils.isEmpty(txt) || TextUtils.isEmpty(pat)) {
            return -1
        }
        var skip = 1
        var i = 0
        while (i <= N - M) {
            var found = 0
            for (j in 0 until M) {
                if (txt[i + j] != pat[j]) {
                    found = 1
                    if (i != N - M) {
                        val pos = lastIndexOfChar(pat, txt[i + M])
                        // Example: with pattern "abc", a next text character of 'b' gives pos 1
                        // and skip 2, while a character not in the pattern gives pos -1 and skip
                        // 4. At the last window no new shift is computed, and the old skip ends
                        // the loop.
                        skip = M - pos
                    }
                    break
                }
            }
            if (found == 0) {
                return i
            }
            i += skip
        }
        return -1
    }
}
