/*
 * Two shared string constants, forever and family, used as fixed labels.
 */
package com.talvavel.tmsapi.retrofit2.entity;

/**
 * 标志的iptvServer
 */

public interface IptvServer {

    String FOREVER = "forever";
    String FAMILY = "family";
}
