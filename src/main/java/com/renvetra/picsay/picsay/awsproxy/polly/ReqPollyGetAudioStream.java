/*
 * Pool task that asks the presigning client for a URL which, when fetched, returns Polly's spoken
 * audio for the given text, voice and output format.
 */
package com.renvetra.picsay.picsay.awsproxy.polly;

import com.amazonaws.services.polly.AmazonPollyPresigningClient;
import com.amazonaws.services.polly.model.OutputFormat;
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq4;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

import java.net.URL;

public class ReqPollyGetAudioStream 
	extends IPSAsyncReq4<AmazonPollyPresigningClient, String, String, OutputFormat, URL>
{
	public ReqPollyGetAudioStream(AmazonPollyPresigningClient pollyClient, 
							String strText, String strVoiceId, OutputFormat fmt,
								IPSAsyncRspCallBack<URL> callBack)
	{
		super(pollyClient, strText, strVoiceId,  fmt, callBack);
	}
	
	/**
	 * Unlike the other request classes here, this has no try/catch, so an exception while building
	 * the URL propagates out of doInBackground instead of becoming a null result.
	 */
	@Override
	public URL doInBackground(AmazonPollyPresigningClient pollyClient, 
			String strText, String voiceId, OutputFormat fmt)
	{	
		SynthesizeSpeechPresignRequest req = 
			new SynthesizeSpeechPresignRequest()
						.withText(strText)
						.withVoiceId(voiceId)
						.withOutputFormat(fmt);
		return pollyClient.getPresignedSynthesizeSpeechUrl(req);
	}	
}
