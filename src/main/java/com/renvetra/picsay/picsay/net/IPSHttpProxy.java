/*
 * Contract for asynchronous HTTP fetches: getBody hands back a response's text and getFile a saved
 * file's name, through callbacks wrapped in IPSAsyncRspCallBack, with each failure reporting the
 * URL and exception.
 */
package com.renvetra.picsay.picsay.net;

import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

public interface IPSHttpProxy {
    public interface IPSGetBodyCallBack {
        void onSuccess(String text);
        void onFailed(String url, Exception e);
    }

    public interface IPSGetFileCallBack {
        void onSuccess(String fileName);
        void onFailed(String url, Exception e);
    }

    public void getBody(String strUrl, IPSAsyncRspCallBack<IPSGetBodyCallBack> resCallBack);

    public void getFile(String strUrl, String strDestFile, IPSAsyncRspCallBack<IPSGetFileCallBack> resCallBack);
}
