/*
 * Shares one lazily built Rekognition client and a five-task PSRequestPool across the app. The
 * constructor builds credentials from AWSEnvCfg, makes a client fixed to US_EAST_1, and creates
 * the pool. Each public method wraps its arguments and result callback into a request object,
 * queues it, and returns at once. detectLabels also stamps the file's AWS start time in
 * RecognitionMonitor, whose report lists only files stamped this way.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.CreateCollectionResult;
import com.amazonaws.services.rekognition.model.DeleteCollectionResult;
import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.ListCollectionsResult;
import com.renvetra.picsay.picsay.awsproxy.AWSEnvCfg;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq2;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq3;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;
import com.renvetra.picsay.picsay.framework.async.PSRequestPool;
import com.renvetra.picsay.picsay.misc.PicSayHelper;

////////////////////////////////////////////////////////////////
// proxy for the aws rekognition service
//
// usage:
// 1) set key in AWSEnvCfg
// 2) add permission in androidmanifest.xml
//     <uses-permission android:name="android.permission.INTERNET"/>
//     <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/> 
// 3) call AWSProxy4Rekognition.getInstance() to create, delete, list
//    collections or detect labels
///////////////////////////////////////////////////////////////
public class AWSProxy4Rekognition
{
	private static String TAG = "AWSProxy4Rekognition";
	///////////////////////////////////////
	// for singleton
	///////////////////////////////////////
	private static volatile AWSProxy4Rekognition sInst = null;
	private AWSCredentials mCredentials  = null;
	private AmazonRekognition mAmazonRekognition = null;
	
	private boolean mInitOK = true;
	
	private static final int POOL_SIZE = 5;
	PSRequestPool mReqPool = null;
	
	/**
	 * If building the credentials throws, the constructor returns with mInitOK false and
	 * mAmazonRekognition and mReqPool still null.
	 */
	private AWSProxy4Rekognition()
	{		
		//////////////////////////
		// init aws
		//////////////////////////
		boolean initOK = true;
		try 
		{
			mCredentials = new BasicAWSCredentials(AWSEnvCfg.ACCESS_KEY, AWSEnvCfg.SECRET_KEY);
		}
		catch (Exception e)
		{
			Log.i(TAG,"Exception: "+e.toString());
			initOK =false;
		}
		
		if (initOK == false)
		{
			mInitOK = false;// don't init success
			return;
		}
		
		
		// new mAmazonRekognition
		mAmazonRekognition 
				= new AmazonRekognitionClient(mCredentials);
		mAmazonRekognition.setRegion(Region.getRegion(
				Regions.US_EAST_1));
		
		
		
	    //////////////////////////
		// init
		//////////////////////////
		mReqPool = new PSRequestPool(POOL_SIZE);
		
		mInitOK = true;// ready
	}
		
	/**
	 * Double-checked locking on the class: volatile sInst lets later callers skip the lock, and
	 * the re-check inside it keeps a racing second thread from building another instance.
	 */
	public static AWSProxy4Rekognition getInstance()
	{
		if (sInst != null)
		{
			return sInst;
		}
		synchronized (AWSProxy4Rekognition.class) {
			if (sInst != null)
			{
				return sInst;
			}
			sInst = new AWSProxy4Rekognition();
		}
		
		return sInst;		
	}
	
	/**
	 * Queues creation of a collection; ReqRekCreateCollection returns null when the service call
	 * throws, so that is the failure result.
	 */
	public void createCollection(String strCollectionId,
					IPSAsyncRspCallBack<CreateCollectionResult> resultCallBack)
	{
		IPSAsyncReq2<AmazonRekognition, String, CreateCollectionResult> req2
			 = new ReqRekCreateCollection(mAmazonRekognition, strCollectionId, resultCallBack);
		mReqPool.addReq(req2);
	}
	
	/**
	 * nMaxResCnt is boxed to Integer and becomes the list request's max results, so it caps how
	 * many collection ids one call returns.
	 */
	public void listCollection(int nMaxResCnt,
			IPSAsyncRspCallBack<ListCollectionsResult> resultCallBack)
	{
		IPSAsyncReq2<AmazonRekognition, Integer, ListCollectionsResult> req2
					= new ReqRekListCollections(mAmazonRekognition, nMaxResCnt, resultCallBack);
		mReqPool.addReq(req2);
	}
	
	public void deleteCollection(String strCollectionId,
								IPSAsyncRspCallBack<DeleteCollectionResult> resultCallBack)
	{
		IPSAsyncReq2<AmazonRekognition, String, DeleteCollectionResult> req2
		 	 = new ReqRekDeleteCollection(mAmazonRekognition, strCollectionId, resultCallBack);
		mReqPool.addReq(req2);
	}
	
	/**
	 * The AWS start stamp is what makes this file appear in RecognitionMonitor.doPrintDetail,
	 * which iterates only that map; it is taken on the caller's thread before the request is
	 * queued.
	 */
	public void detectLabels(String strFilePath, int nMaxLabels,
							IPSAsyncRspCallBack<DetectLabelsResult> resultCallBack)
	{
		Log.i("ROM_DEBUG", "enter detectLabels:"+PicSayHelper.path2FileName(strFilePath));
		
		// for time monitor
		RecognitionMonitor.getInstance().recordRecognitionAWSStart(strFilePath);
		IPSAsyncReq3<AmazonRekognition, String, Integer, DetectLabelsResult> req3
        	 = new ReqRekDetectLabels(mAmazonRekognition, strFilePath,
        			 nMaxLabels, resultCallBack);
		mReqPool.addReq(req3);
	}
}
