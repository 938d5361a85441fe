/*
 * Gson target for a whole server reply: an integer code, the ResInfo payload under res, and msg of
 * any JSON shape.
 */
package com.ixdetro.adsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    private static final long serialVersionUID = -6105497133673012847L;
    @SerializedName("code")
    public int code;
    @SerializedName("res")
    public ResInfo res;
    @SerializedName("msg")
    public Object msg;
}
