/*
 * First-in, first-out queue of Runnables in which every add and removal takes the same lock, so
 * callers of addReq and the dispatcher thread can use it at the same time.
 */
package com.renvetra.picsay.picsay.framework.async;

import java.util.LinkedList;

/**
 * 线程队列，提供简单的对runnable的入队和出队
 *
 */

public class PSRunnableQueue {

    //简单地用LinkedList来实现队列的先进先出
    private LinkedList<Runnable> mReqList = new LinkedList<Runnable>();
    /**
     * Guards mReqList, because LinkedList itself isn't thread-safe.
     */
    private Object mLockObj = new Object();


    /**
     * 入队，从队尾插入
     * @param obj
     */
    public void pushbackReq(Runnable obj) {
        synchronized (mLockObj) {
            mReqList.addLast(obj);
        }
    }

    /**
     * 入队，从队首插入
     * @param obj
     */
    public void pushfrontReq(Runnable obj) {
        // Places the request ahead of all waiting ones, so popFront returns it next.
        synchronized (mLockObj) {
            mReqList.addFirst(obj);
        }
    }

    /**
     * 出队，从队首取出
     * @return
     */
    public Runnable popFront() {
        synchronized (mLockObj) {
            // Returns null on an empty queue instead of letting removeFirst throw; the dispatcher
            // reads null as nothing to run.
            if (mReqList.size()<=0) {
                return null;
            }
            return mReqList.removeFirst();
        }
    }
}
