/*
 * Wraps Amazon Polly behind one lazily built shared instance that queues speech work on a
 * PSRequestPool. The constructor builds BasicAWSCredentials from AWSEnvCfg's static keys and
 * serves them through a provider. It then makes one presigning client fixed to US_EAST_1 and a
 * pool of five. Each public call wraps its arguments and callback in a request object and hands it
 * to the pool, so results arrive through the callback, not the return value. Both request types
 * share the same client.
 */
package com.renvetra.picsay.picsay.awsproxy.polly;

import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.polly.AmazonPolly;
import com.amazonaws.services.polly.AmazonPollyPresigningClient;
import com.amazonaws.services.polly.model.DescribeVoicesResult;
import com.amazonaws.services.polly.model.OutputFormat;
import com.renvetra.picsay.picsay.awsproxy.AWSEnvCfg;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq1;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq4;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;
import com.renvetra.picsay.picsay.framework.async.PSRequestPool;

import java.net.URL;

public class AWSProxy4Polly
{
	private static String TAG = "AWSProxy4Polly";
	///////////////////////////////////////
	// for singleton
	///////////////////////////////////////
	private static volatile AWSProxy4Polly sInst = null;
	private AWSCredentials mCredentials  = null;
	private AmazonPollyPresigningClient mAmazonPolly = null;
	
	private boolean mInitOK = true;
	private static final int POOL_SIZE = 5;
	PSRequestPool mReqPool = null;
	
	/**
	 * If building the credentials throws, the constructor returns early with mInitOK false,
	 * leaving mAmazonPolly and mReqPool null.
	 */
	private AWSProxy4Polly()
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
		
		///////////////////////////////////////////////////////
		// new mAmazonPolly
		///////////////////////////////////////////////////////
		AWSCredentialsProvider myCredentialsProvider = new AWSCredentialsProvider()
	    {
	        @Override
	        public AWSCredentials getCredentials()
	        {
	        	return mCredentials;
	        }

	        // refresh only logs, so the provider keeps handing out the same credentials object
	        // built above.
	        @Override
	        public void refresh()
	        {
	        	Log.i("ROM_DEBUG", "AWSCredentialsProvider.refresh");
	        }
	    };
	    
		mAmazonPolly 
			= new AmazonPollyPresigningClient(myCredentialsProvider);		
		
		mAmazonPolly.setRegion(Region.getRegion(Regions.US_EAST_1));
		
		
	    //////////////////////////
		// init
		//////////////////////////
		mReqPool = new PSRequestPool(POOL_SIZE);
		
		mInitOK = true;// ready
	}
		
	/**
	 * Double-checked locking: the volatile sInst lets later callers skip the lock, and the
	 * re-check inside it stops a racing second thread from building another instance.
	 */
	public static AWSProxy4Polly getInstance()
	{
		if (sInst != null)
		{
			return sInst;
		}
		synchronized (AWSProxy4Polly.class) {
			if (sInst != null)
			{
				return sInst;
			}
			sInst = new AWSProxy4Polly();
		}
		
		return sInst;		
	}
	
	public void listVoiceId(IPSAsyncRspCallBack<DescribeVoicesResult> callBack)
	{
		IPSAsyncReq1<AmazonPolly, DescribeVoicesResult> req1
		= new ReqPollyListVoices(mAmazonPolly, callBack);			
		mReqPool.addReq(req1);
	}
	
	/**
	 * Returns at once after queuing; the presigned URL reaches callBack only when the pool runs
	 * ReqPollyGetAudioStream.
	 */
	public void getUrlForAudioStream(String strText, String strVoiceId, OutputFormat fmt,
											IPSAsyncRspCallBack<URL> callBack)
	{
		IPSAsyncReq4<AmazonPollyPresigningClient, String, String, OutputFormat, URL> req4
			= new ReqPollyGetAudioStream(mAmazonPolly, strText, strVoiceId, fmt, callBack);			
		mReqPool.addReq(req4);
	}
}
