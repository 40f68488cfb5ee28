package com.talvavel.tmsapi.retrofit2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer: the records sit in the list under "datas".
 */
public class Results<T> implements Serializable {

    private List<T> datas;

    public List<T> getDatas() {
        return datas;
    }
}
