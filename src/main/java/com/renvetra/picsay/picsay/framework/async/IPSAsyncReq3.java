/*
 * Three-argument variant: run hands the stored arguments to doInBackground on whichever thread
 * executes it, then passes the result to the callback when one is set.
 */
package com.renvetra.picsay.picsay.framework.async;

/**
 * 常用于3个参数的异步类
 *
 */
public abstract class IPSAsyncReq3<Param1Type, Param2Type, Param3Type, ResultType> implements Runnable {

    public Param1Type mParam1 = null;
    public Param2Type mParam2 = null;
    public Param3Type mParam3 = null;
    public IPSAsyncRspCallBack<ResultType> mCallBack = null;

    public IPSAsyncReq3(Param1Type p1, Param2Type p2,Param3Type p3, IPSAsyncRspCallBack<ResultType> callBack) {
        mParam1 = p1;
        mParam2 = p2;
        mParam3 = p3;
        mCallBack = callBack;
    }

    @Override
    public void run() {

        // Any single null skips both the work and the callback; for example, with p1 and p2 set
        // but p3 null, nothing comes back at all.
        if ((mParam1 == null) || (mParam2 == null) || (mParam3 == null))
        {
            return;
        }

        ResultType  rst = doInBackground(mParam1, mParam2, mParam3);
        if (mCallBack!=null) {
            mCallBack.onResult(rst);
        }
    }

    public abstract ResultType doInBackground(Param1Type p1, Param2Type p2, Param3Type p3);
}
