/*
 * Implements the HTTP proxy contract with empty method bodies, so getBody and getFile return at
 * once and never call the callback given.
 */
package com.renvetra.picsay.picsay.net.okhttp;

import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;
import com.renvetra.picsay.picsay.net.IPSHttpProxy;

public class PSHttpProxy4OkHttp implements IPSHttpProxy {
    @Override
    public void getBody(String strUrl, IPSAsyncRspCallBack<IPSGetBodyCallBack> resCallBack) {
    }

    @Override
    public void getFile(String strUrl, String strDestFile, IPSAsyncRspCallBack<IPSGetFileCallBack> resCallBack) {
    }
}
