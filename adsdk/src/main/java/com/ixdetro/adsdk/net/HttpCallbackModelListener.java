/*
 * Receives a request's result already parsed into a model, or the exception on failure.
 */
package com.ixdetro.adsdk.net;

/**
 * 网络请求的回调接口，将请求的数据直接封装成model返回
 *
 *@param <T> 返回的数据经过解析后分装的model类
 */
public interface HttpCallbackModelListener<T> {
    void onFinish(T response);
    void onError(Exception e);
}
