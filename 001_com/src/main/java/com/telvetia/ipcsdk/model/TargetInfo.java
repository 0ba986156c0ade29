/*
 * Mutable record of one pending call. It holds the user id the call was made for, the Observable
 * and its emitter used to deliver the result, and the reflected return type to decode into. It
 * also holds the creation time and whether, and under which key, the result should be cached.
 * Every field is read and written through plain getters and setters with no checks, so callers
 * decide when each one is filled.
 */
package com.telvetia.ipcsdk.model;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Type;

public class TargetInfo {
    private int userId;
    private Observable observable;

    private ObservableEmitter emitter;

    private Type returnType;

    /**
     * Stored as a raw long; the class attaches no unit or clock to it.
     */
    private long creatTime;

    //是否需要缓存
    private boolean needCache = false;

    /**
     * Defaults to null, just as needCache defaults to false; the two are set independently.
     */
    private String cacheKey;

    public Observable getObservable() {
        return observable;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    public ObservableEmitter getEmitter() {
        return emitter;
    }

    public void setEmitter(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public Type getReturnType() {
        return returnType;
    }

    public void setReturnType(Type returnType) {
        this.returnType = returnType;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "TargetInfo{" +
                "observable=" + observable +
                ", emitter=" + emitter +
                ", returnType=" + returnType +
                ", creatTime=" + creatTime +
                ", needCache=" + needCache +
                ", cacheKey='" + cacheKey + '\'' +
                ", userHandle=" + userId +
                '}';
    }
}
