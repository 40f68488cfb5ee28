package com.talvavel.store.retrofit2.api;

public interface Constants {
    /**
     * This is the fixed internal data directory of the com.talvavel.store package. It must match the
     * application id.
     */
    public static final String APP_PATH = "/data/data/com.talvavel.store/";
    public static final String DELETE_APP = "DELETE_APP";
    public static final String BASE_URL = "http://appstore.example/";

    public static final int USER_ID = 6;
}
