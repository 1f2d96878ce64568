/*
 * Collects wall-clock timestamps for the stages of recognising one image file and prints per-stage
 * durations. Callers on several threads stamp a stage start or end by file path. Each stamp hashes
 * the path to MD5 and stores the current time in that stage's map under mLockObj. doPrintDetail
 * later walks the files with an AWS start stamp and subtracts start from end for each stage. It
 * logs compress, load, detect and match times plus the file size as one comma-separated row.
 */
package com.renvetra.picsay.picsay.awsproxy.rekognition;

import android.text.TextUtils;
import android.util.Log;

import com.renvetra.picsay.picsay.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RecognitionMonitor 
{	
	/**
	 * One lock guards every map write, since HashMap is not synchronized and stamps arrive from
	 * pool threads and caller threads alike.
	 */
	private Object mLockObj = new Object();
	
	// all maps are keyed by the md5 of the file path, values are times in ms
	private Map<String, Long> mMapRecognitionAWSStart = new HashMap<String, Long>();
	
	/**
	 * Stage maps come in start/end pairs that getSpendTime reads together; a stage with only one
	 * side recorded reports 0.
	 */
	private Map<String, Long> mMapCompressStart = new HashMap<String, Long>();
	private Map<String, Long> mMapCompressEnd = new HashMap<String, Long>();
	
	private Map<String, Long> mMapLoadFileStart = new HashMap<String, Long>();
	private Map<String, Long> mMapLoadFileEnd = new HashMap<String, Long>();
	
	private Map<String, Long> mMapDetectStart = new HashMap<String, Long>();
	private Map<String, Long> mMapDetectEnd = new HashMap<String, Long>();
	
	private Map<String, Long> mMapMatchPoetryStart = new HashMap<String, Long>();
	private Map<String, Long> mMapMatchPoetryEnd = new HashMap<String, Long>();
	
	private Map<String, Long> mMapFile2Size = new HashMap<String, Long>();  // for size on bytes
	
	//////////////////////////////////////
	// private constructor
	//////////////////////////////////////
	private RecognitionMonitor()
	{
		
	}
	
	//////////////////////////////////////
	// create one instance
	//////////////////////////////////////	
	private static volatile RecognitionMonitor sInst = null;
	/**
	 * The unlocked read returns an already published instance; the locked null check ensures only
	 * one instance is ever built.
	 */
	public static RecognitionMonitor getInstance( ) 
	{  
		if (sInst != null)
		{		
			return sInst;
		}
		
        synchronized(RecognitionMonitor.class){  
            if(sInst == null){
            	sInst = new RecognitionMonitor();
            }  
        }  
        return sInst;  
    }
	
	////////////////////////////////////////
	//  Public APIs for monitor details time
	////////////////////////////////////////
	public void recordRecognitionAWSStart(String strFilePath)
	{
		// Each record call stamps the current time; calling it again for the same path overwrites
		// the earlier stamp, so only the latest run per file is kept.
		synchronized (mLockObj)
		{
			_recordCutTime(mMapRecognitionAWSStart, strFilePath);
		}
	}
	
	public void recordCompressStart(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapCompressStart, strFilePath);
		}
	}
	
	public void recordCompressEnd(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapCompressEnd, strFilePath);
		}
	}
	
	public void recordLoadFileStart(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapLoadFileStart, strFilePath);
		}
	}
	
	public void recordLoadFileEnd(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapLoadFileEnd, strFilePath);
		}
	}
		
	public void recordDetectStart(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapDetectStart, strFilePath);
		}
	}
	
	public void recordDetectEnd(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapDetectEnd, strFilePath);
		}
	}
		
	public void recordMatchPoetryStart(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapMatchPoetryStart, strFilePath);
		}
	}
		
	public void recordMatchPoetryEnd(String strFilePath)
	{
		synchronized (mLockObj)
		{
			_recordCutTime(mMapMatchPoetryEnd, strFilePath);
		}
	}
	
	/**
	 * Null or empty paths are ignored; the MD5 is computed outside the lock and only the put is
	 * guarded.
	 */
	public void recordFileSize(String strFilePath, long fileSize)
	{
		if (mMapFile2Size != null
				&&(!TextUtils.isEmpty(strFilePath)))
		{
			String strMd5 = Utils.stringToMD5(strFilePath);
			synchronized (mLockObj)
			{
				mMapFile2Size.put(strMd5, fileSize);
			}
		}
	}
	
	////////////////////////////////////
	// private functions
	////////////////////////////////////
	private void _recordCutTime(Map<String, Long> mapRecorder, String strFilePath)
	{
		// Null or empty paths are skipped; callers already hold mLockObj, so this method does no
		// locking itself.
		if  (mapRecorder != null
				&&(!TextUtils.isEmpty(strFilePath)))
		{
			String strMd5 = Utils.stringToMD5(strFilePath);
			long lTimeCur = System.currentTimeMillis();
			mapRecorder.put(strMd5, lTimeCur);
		}
	}
	
	////////////////////////////////////
	// print result
	////////////////////////////////////
	public void doPrintDetail()
	{
		Log.i("ROM_DEBUG", "mMapRecognitionAWSStart.size: "+String.valueOf(mMapRecognitionAWSStart.size()));
		
		Log.i("ROM_DEBUG", "mMapCompressStart.size: "+String.valueOf(mMapCompressStart.size()));
		Log.i("ROM_DEBUG", "mMapCompressEnd.size: "+String.valueOf(mMapCompressEnd.size()));
		
		Log.i("ROM_DEBUG", "mMapLoadFileStart.size: "+String.valueOf(mMapLoadFileStart.size()));
		Log.i("ROM_DEBUG", "mMapLoadFileEnd.size: "+String.valueOf(mMapLoadFileEnd.size()));
		
		Log.i("ROM_DEBUG", "mMapDetectStart.size: "+String.valueOf(mMapDetectStart.size()));
		Log.i("ROM_DEBUG", "mMapDetectEnd.size: "+String.valueOf(mMapDetectEnd.size()));
		
		Log.i("ROM_DEBUG", "mMapMatchPoetryStart.size: "+String.valueOf(mMapMatchPoetryStart.size()));
		Log.i("ROM_DEBUG", "mMapMatchPoetryEnd.size: "+String.valueOf(mMapMatchPoetryEnd.size()));
		
		Log.i("ROM_DEBUG", "mMapFile2Size.size:"+String.valueOf(mMapFile2Size.size()));
		
		Log.i("ROM_DEBUG", "Compress LoadFile Detect Match FileSize");
		// Only files with an AWS start stamp are reported; a path stamped only in the stage maps
		// never prints.
		for(Map.Entry<String, Long> entry : mMapRecognitionAWSStart.entrySet())
		{
		    // Writes the MD5 key and AWS start time to standard output rather than the Android
		    // log.
		    System.out.println("key= "+ entry.getKey() + " and value= "+ entry.getValue());
		    
		    String strMd5Tag = entry.getKey();
		    long timeCompress = this.getSpendTime(strMd5Tag, mMapCompressStart, mMapCompressEnd);
		    long timeLoadFile = this.getSpendTime(strMd5Tag, mMapLoadFileStart, mMapLoadFileEnd);
		    long timeDetect = this.getSpendTime(strMd5Tag, mMapDetectStart, mMapDetectEnd);
		    long timeMatch = this.getSpendTime(strMd5Tag, mMapMatchPoetryStart, mMapMatchPoetryEnd);
		    
		    long fileSize = this.getFileSize(strMd5Tag);
		    
		    Log.i("ROM_DEBUG", 
    				String.valueOf(timeCompress)
    				+", "+String.valueOf(timeLoadFile)
    				+", "+String.valueOf(timeDetect)
    				+", "+String.valueOf(timeMatch)
    				+", "+String.valueOf(fileSize));

		}
	}	
	
	/**
	 * Returns end minus start for one key; e.g. start 1000 and end 1250 give 250 ms. If either
	 * stamp is missing, as when detection threw before its end stamp, it returns 0.
	 */
	private long getSpendTime(String strMd5Tag,  Map<String, Long> mMapTag2Start, Map<String, Long> mMapTag2End)
	{
		long timeRet = 0;
		// locate by md5 id
		Long startTime = mMapTag2Start.get(strMd5Tag);
		Long endTime = mMapTag2End.get(strMd5Tag);
		if ((startTime != null) && (endTime != null))
		{
			timeRet = endTime - startTime;
		}
		return timeRet;
	}
	
	/**
	 * A missing size reads as 0, the same as a file that failed to load.
	 */
	private long getFileSize(String strMd5Tag)
	{
		Long fileSize = mMapFile2Size.get(strMd5Tag);
		return (fileSize == null) ? 0 : fileSize;
	}
}
