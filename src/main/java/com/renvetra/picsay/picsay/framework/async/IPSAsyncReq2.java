/*
 * Two-argument form of the same pattern: run calls doInBackground with both stored arguments and
 * passes the result to the callback on the executing thread.
 */
package com.renvetra.picsay.picsay.framework.async;

/**
 * 常用于两个参数的异步类
 *
 */
public abstract class IPSAsyncReq2<Param1Type, Param2Type, ResultType> implements Runnable {

    public Param1Type mParam1 = null;
    public Param2Type mParam2 = null;
    public IPSAsyncRspCallBack<ResultType> mCallBack = null;

    public IPSAsyncReq2(Param1Type p1, Param2Type p2, IPSAsyncRspCallBack<ResultType> callBack) {
        mParam1 = p1;
        mParam2 = p2;
        mCallBack = callBack;
    }

    @Override
    public void run() {

        // If either argument is null, neither the work nor the callback runs, and no result is
        // delivered.
        if ((mParam1 == null) || (mParam2 == null))
        {
            return;
        }

        ResultType  rst = doInBackground(mParam1, mParam2);
        if (mCallBack!=null) {
            mCallBack.onResult(rst);
        }
    }

    public abstract ResultType doInBackground(Param1Type p1, Param2Type p2);
}
