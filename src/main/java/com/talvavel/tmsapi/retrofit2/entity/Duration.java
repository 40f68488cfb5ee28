/*
 * Shared string constants naming time spans, from one day up to forever.
 */
package com.talvavel.tmsapi.retrofit2.entity;

public interface Duration {

    String DAY1 = "1day";
    String DAY7 = "7days";
    String MONTH1 = "1month";
    String MONTHS3 = "3months";
    String MONTHS6 = "6months";
    String MONTHS12 = "12months";
    String FOREVER = "forever";
}
