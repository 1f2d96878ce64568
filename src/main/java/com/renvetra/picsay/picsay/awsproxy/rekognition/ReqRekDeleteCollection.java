/*
 * Pool task that deletes the Rekognition collection with the given id, returning null if the call
 * throws.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.util.Log;

import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.model.DeleteCollectionRequest;
import com.amazonaws.services.rekognition.model.DeleteCollectionResult;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq2;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

public class ReqRekDeleteCollection 
	extends IPSAsyncReq2<AmazonRekognition, String, DeleteCollectionResult>
{		
	public ReqRekDeleteCollection(AmazonRekognition awsRek, String collectionId,
			IPSAsyncRspCallBack<DeleteCollectionResult> callBack)
	{
		super(awsRek, collectionId, callBack);
	}	

	/**
	 * Unlike the create request, this uses its own arguments rather than the inherited fields.
	 */
	@Override
	public DeleteCollectionResult doInBackground(AmazonRekognition awsRek, String collectionId)
	{	
		DeleteCollectionRequest req 
			= new DeleteCollectionRequest().withCollectionId(collectionId);
		
		DeleteCollectionResult result = null;
		try
		{
			result = awsRek.deleteCollection(req);
		}
		catch (Exception e)
		{
			// Only the exception's text reaches the log; the caller gets null with no cause
			// attached.
			Log.e("ROM_DEBUG", e.toString());
			result = null;
		}
		
		return result;
	}
}
