/*
 * Pool task that creates a Rekognition collection with the given id, returning null if the call
 * throws.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.util.Log;

import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.model.CreateCollectionRequest;
import com.amazonaws.services.rekognition.model.CreateCollectionResult;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq2;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

public class ReqRekCreateCollection 
	extends IPSAsyncReq2<AmazonRekognition, String, CreateCollectionResult>
{		
	public ReqRekCreateCollection(AmazonRekognition awsRek, String collectionId,
			IPSAsyncRspCallBack<CreateCollectionResult> callBack)
	{
		super(awsRek, collectionId, callBack);
	}	

	@Override
	public CreateCollectionResult doInBackground(AmazonRekognition awsRek, String collectionId)
	{	
		// Reads the id from mParam2 and the client from mParam1, fields inherited from
		// IPSAsyncReq2, instead of the method's own arguments.
		CreateCollectionRequest req 
			= new CreateCollectionRequest().withCollectionId(mParam2);
		
		CreateCollectionResult result = null;
		
		try
		{
			// Any exception is logged and turned into null, so the caller gets no cause, only the
			// null result.
			result = mParam1.createCollection(req);
		}
		catch (Exception e)
		{
			Log.e("ROM_DEBUG", e.toString());
			result = null;
		}
		
		return result;
	}
}
