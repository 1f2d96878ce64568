/*
 * Runnable holding one argument and a callback: run passes the argument to the subclass's
 * doInBackground and gives the result to the callback on the same thread.
 */
package com.renvetra.picsay.picsay.framework.async;

/**
 * 最常用的异步执行类
 *
 */
public abstract class IPSAsyncReq1<Param1Type, ResultType> implements Runnable {

    public Param1Type mParam1 = null;
    public IPSAsyncRspCallBack<ResultType> mCallBack = null;

    //构造时保存上下文
    public IPSAsyncReq1(Param1Type p, IPSAsyncRspCallBack<ResultType> callBack) {
        mParam1 = p;
        mCallBack = callBack;
    }

    /**
     * 后台在run里进行异步处理
     */
    @Override
    public void run() {

        // With a null argument, neither doInBackground nor the callback runs, so the caller never
        // hears back.
        if (mParam1 == null)
        {
            return;
        }

        ResultType  rst = doInBackground(mParam1);
        if (mCallBack!=null) {
            mCallBack.onResult(rst);
        }
    }
    /**
     * 具体的业务逻辑覆盖在此处
     */
    public abstract ResultType doInBackground(Param1Type p1);
}
