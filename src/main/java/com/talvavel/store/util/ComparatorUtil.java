/*
 * Orders strings with an English-locale Collator, so case and accents follow language rules
 * instead of raw char codes, and a null on either side compares as equal.
 */
package com.talvavel.store.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorUtil {
    public static Comparator<String> ComparatorName = new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            if (obj1!=null && obj2!=null) {
                return Collator.getInstance(Locale.ENGLISH).compare(obj1, obj2);
            }else {
                return 0;
            }
        }
    };
}
