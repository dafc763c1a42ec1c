package com.valrera.android.xsbusi.module;

/**
 * What every answer of the server carries; code 0 is success.
 */
public class BaseRespBean {
    public int code;
    public String msg;
    public long timeStamp;
}
