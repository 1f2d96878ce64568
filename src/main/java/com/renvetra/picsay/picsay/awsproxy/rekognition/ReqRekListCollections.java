/*
 * Pool task that lists Rekognition collection ids, capped at maxResults, returning null if the
 * call throws.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.util.Log;

import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.model.ListCollectionsRequest;
import com.amazonaws.services.rekognition.model.ListCollectionsResult;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq2;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

public class ReqRekListCollections 
	extends IPSAsyncReq2<AmazonRekognition, Integer, ListCollectionsResult>
{		
	public ReqRekListCollections(AmazonRekognition awsRek, Integer maxResults,
			IPSAsyncRspCallBack<ListCollectionsResult> callBack)
	{
		super(awsRek, maxResults, callBack);
	}	

	@Override
	public ListCollectionsResult doInBackground(AmazonRekognition awsRek, Integer maxResults)
	{	
		ListCollectionsRequest req4List = new ListCollectionsRequest();
		// No next token is set, so only the first page comes back; collections beyond maxResults
		// are not returned by this task.
		req4List.withMaxResults(maxResults);
		ListCollectionsResult resList = null;
		
		try
		{
			resList = awsRek.listCollections(req4List);
		}
		catch (Exception e)
		{
			// Any exception is logged and turned into null, so callers cannot tell an empty
			// failure from its cause.
			Log.e("ROM_DEBUG", e.toString());
			resList = null;
		}
		
		return resList;
	}
}
