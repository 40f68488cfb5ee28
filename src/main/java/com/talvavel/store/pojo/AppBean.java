package com.talvavel.store.pojo;

/**
 * The store's installed-app bean is the client library's.
 */
public class AppBean extends com.talvavel.tmsapi.retrofit2.entity.AppBean {
}
