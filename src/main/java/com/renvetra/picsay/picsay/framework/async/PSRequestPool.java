/*
 * Runs submitted Runnables on a fixed-size thread pool. addReq appends to a PSRunnableQueue, and a
 * dispatcher thread started in the constructor takes requests from the front and hands each one to
 * the executor. When the queue is empty, the dispatcher sleeps 100 ms before polling again, so a
 * new request can wait up to about that long before it starts.
 */
package com.renvetra.picsay.picsay.framework.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户请求池
 */
public class PSRequestPool {

    private int mPoolSize = 1; //pool size
    private ExecutorService mPool = null; //pool
    private PSRunnableQueue mReqQueue = null; //queue in pool
    private Thread mThread4DispatchReq = null; //Thread do queue work
    private boolean mbNeedExit = false; //exit or not

    public PSRequestPool(int   poolSize)
    {
        mReqQueue = new PSRunnableQueue();
        mPoolSize = poolSize;
        // poolSize threads run requests at once. Requests leave the queue in order, but with more
        // than one thread they can finish in any order. A poolSize of zero or less makes
        // newFixedThreadPool throw IllegalArgumentException.
        mPool = Executors.newFixedThreadPool(mPoolSize);

        mThread4DispatchReq =  new Thread(new Runnable() {
            @Override
            public void run() {

                while(!mbNeedExit) {
                    //step1. 取出一个runnable
                    Runnable req = mReqQueue.popFront();
                    if (req == null) {
                        Sleep(100);
                        continue;
                    }

                    // 请求放入executor，进入线程池
                    mPool.execute(req);
                }
            }
        });

        //线程启动
        mThread4DispatchReq.start();
    }

    private void Sleep(long ts) {
        try {
            Thread.sleep(ts);
        } catch (InterruptedException e) {
            // An interrupt only ends the wait early, and the dispatcher loop polls again.
            e.printStackTrace();
        }
    }

    /**
     * 添加一个请求，等待分发执行
     */
    public void addReq(Runnable req)
    {
        //把请求放入队列
        mReqQueue.pushbackReq(req);
    }
}
