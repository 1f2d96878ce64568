/*
 * Turns a file path into a label result on a pool thread, with each failure path shown here ending
 * in a null return rather than a thrown exception. loadFromFile yields the bytes or null, and
 * doInBackground passes them to the service either way.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.util.Log;

import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.model.DetectLabelsRequest;
import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.util.IOUtils;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncReq3;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;
import com.renvetra.picsay.picsay.utils.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Pool task that reads the whole image file into memory and sends its bytes to DetectLabels. It
 * records load, size and detect times in RecognitionMonitor along the way.
 */
public class ReqRekDetectLabels 
	extends IPSAsyncReq3<AmazonRekognition, String, Integer, DetectLabelsResult>
{
	public ReqRekDetectLabels(AmazonRekognition awsRek, String strImgFilePath,
									Integer nMaxLabels,
									IPSAsyncRspCallBack<DetectLabelsResult> callBack)
	{
		super(awsRek, strImgFilePath, nMaxLabels,  callBack);
	}
	
	@Override
	public DetectLabelsResult doInBackground(AmazonRekognition awsRek, String strImgFilePath, Integer nMaxLabels)
	{		
		DetectLabelsResult result = null;
		
		// set param and try
		for (int i = 0; i < 1; i++)
		{
			// for monitor
			RecognitionMonitor.getInstance().recordLoadFileStart(strImgFilePath);
			// The enclosing loop runs once and break ends it; stamps on both sides of this call
			// make the monitor's load span cover only file reading.
			ByteBuffer imageBytes = this.loadFromFile(strImgFilePath);
			RecognitionMonitor.getInstance().recordLoadFileEnd(strImgFilePath);
			 // for monitor imageBytes.array() is the picfile content
			long bufSize = (imageBytes == null) ? 0 :imageBytes.array().length;
			// ByteBuffer.wrap backs the buffer with the whole byte array, so its length is the
			// file's byte count; a failed load records 0.
			RecognitionMonitor.getInstance().recordFileSize(strImgFilePath, bufSize);		
			
			DetectLabelsRequest request = new DetectLabelsRequest();	
			// A null buffer from a failed load is still placed in the request and sent; any
			// exception that follows is caught below.
			request.withImage(new Image().withBytes(imageBytes)).withMaxLabels(nMaxLabels);
			
			try
			{
				RecognitionMonitor.getInstance().recordDetectStart(strImgFilePath);
				result = awsRek.detectLabels(request);
				// The end stamp is skipped when detectLabels throws, so getSpendTime reports 0
				// detect time for that file.
				RecognitionMonitor.getInstance().recordDetectEnd(strImgFilePath);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("ROM_DEBUG", e.toString());
				result = null;
			}
			
			break;
		}
		
		return result;
	}
	
	private ByteBuffer loadFromFile(String strFilePath)
	{
		ByteBuffer imageBytes = null;
		try (InputStream inputStream = new FileInputStream(new File(strFilePath)))
		{
			imageBytes = ByteBuffer.wrap(IOUtils.toByteArray(inputStream));
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			Log.e("ROM_DEBUG", e.toString());
			// The missing-file case returns null directly; the other catches fall through with
			// imageBytes still null because wrap never ran.
			return null;
		}		
		catch (IOException e)
		{
			 e.printStackTrace();
			 Log.e("ROM_DEBUG", e.toString());
		}
		catch(Exception e) 
		{
			Log.e("ROM_DEBUG", e.toString());
		}
		
		return imageBytes;
	}
	
	private ByteBuffer loadFromFile2(String strFilePath)
	{
		ByteBuffer imageBytes = null;
		new ImageInfo(strFilePath);
		return imageBytes;
	}
}
