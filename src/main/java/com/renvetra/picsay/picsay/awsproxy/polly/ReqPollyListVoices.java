/*
 * Pool task that fetches the list of available Polly voices, returning null if the call throws.
 */
package com.renvetra.picsay.picsay.awsproxy.polly;

import android.util.Log;

import com.amazonaws.services.polly.AmazonPolly;
import com.amazonaws.services.polly.model.DescribeVoicesRequest;
import com.amazonaws.services.polly.model.DescribeVoicesResult;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq1;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

public class ReqPollyListVoices 
	extends IPSAsyncReq1<AmazonPolly, DescribeVoicesResult>
{
	
	public ReqPollyListVoices(AmazonPolly polly, 
			IPSAsyncRspCallBack<DescribeVoicesResult> callBack)
	{
		super(polly, callBack);
	}
	
	@Override
	public DescribeVoicesResult doInBackground(AmazonPolly polly)
	{		
		DescribeVoicesRequest req = new DescribeVoicesRequest();
		DescribeVoicesResult res = null;
		
		try
		{
			// Calls through mParam1, a field inherited from IPSAsyncReq1, rather than the polly
			// argument; any exception is logged and turned into null.
			res = mParam1.describeVoices(req);
		}
		catch (Exception e)
		{
			Log.e("ROM_DEBUG", e.toString());
			res = null;
		}
		
		return res;
	}


}
