package com.renvetra.picsay.picsay.framework.async;

/**
 * 回调实现类
 *
 */
public interface IPSAsyncRspCallBack<ResultType> {
    /**
     * 异步处理结束后的结果回调
     */
    public void onResult(ResultType rst);
}
