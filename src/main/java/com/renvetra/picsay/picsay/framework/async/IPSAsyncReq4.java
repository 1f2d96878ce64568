/*
 * Four-argument variant of the async request. The fields are public, so they can be replaced after
 * construction, and run reads them only when it executes.
 */
package com.renvetra.picsay.picsay.framework.async;

/**
 *  常用于4个参数的异步类
 *
 */
public abstract class IPSAsyncReq4<Param1Type, Param2Type, Param3Type, Param4Type, ResultType> implements Runnable {

    public Param1Type mParam1 = null;
    public Param2Type mParam2 = null;
    public Param3Type mParam3 = null;
    public Param4Type mParam4 = null;

    public IPSAsyncRspCallBack<ResultType> mCallBack = null;

    public IPSAsyncReq4(Param1Type p1, Param2Type p2, Param3Type p3, Param4Type p4, IPSAsyncRspCallBack<ResultType> callBack) {
        mParam1 = p1;
        mParam2 = p2;
        mParam3 = p3;
        mParam4 = p4;
        mCallBack = callBack;
    }

    @Override
    public void run() {

        // All four arguments must be non-null; a single null one makes run return silently,
        // without calling the callback.
        if ((mParam1 == null) || (mParam2 == null) || (mParam3 == null) || (mParam4 == null))
        {
            return;
        }

        ResultType  rst = doInBackground(mParam1, mParam2, mParam3, mParam4);
        // Called on the executing thread right after doInBackground returns, even when the result
        // is null.
        if (mCallBack!=null) {
            mCallBack.onResult(rst);
        }
    }

    public abstract ResultType doInBackground(Param1Type p1, Param2Type p2, Param3Type p3, Param4Type p4);
}
