/*
 * Wraps a result code, a message and optional data for a synchronous reply. build returns the
 * wrapper serialized through FSTUtils, while creat returns the object itself. The two-argument
 * form of each leaves data null.
 */
package com.telvetia.ipcsdk.model;

import com.telvetia.ipcsdk.utils.FSTUtils;

public class SyncResponse<T> {
    private T data;
    private int code;

    private String msg;

    /**
     * The no-argument constructor leaves code at 0 and both data and msg null.
     */
    public SyncResponse() {
    }

    public SyncResponse(int code, String msg, T data) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public static <T> byte[] build(int code, String msg,T data){
        return FSTUtils.serialize(new SyncResponse<>(code, msg, data));
    }
    public static <T> SyncResponse<T> creat(int code, String msg,T data){
        return new SyncResponse<>(code, msg, data);
    }
    public static  byte[] build(int code, String msg){
        return build(code,msg,null);
    }
    public static SyncResponse creat(int code, String msg){
        return creat(code,msg,null);
    }

    @Override
    public String toString() {
        // Produces SyncResponse{data=..., code=..., msg='...'}, with msg wrapped in single quotes
        // by the shared helper.
        return ToStringHelper.appendAndBuild(new StringBuilder("SyncResponse{data=").append(data)
                .append(", code=").append(code).append(", msg='"), msg, "'}");
    }
}
