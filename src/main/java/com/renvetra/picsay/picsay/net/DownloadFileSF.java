/*
 * Two independent routines fetch over HTTP on the calling thread. doDownload reads the response of
 * a fixed URL line by line and prints the joined text. downFile copies a response body into
 * <external storage>/path/fileName and skips the copy when that file already exists. Each opens
 * its own HttpURLConnection and disconnects it in finally. They share no state, so they can be
 * called in any order.
 */
package com.renvetra.picsay.picsay.net;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Blocking HTTP helpers that return nothing; every failure is printed as a stack trace.
 */
public class DownloadFileSF {
    public static void doDownload() {
        URL url = null ;  
        HttpURLConnection conn = null;
        String urlStr = "http://203.0.113.10:8080/download/down.txt";
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection)url.openConnection();
            InputStream is = conn.getInputStream();
            BufferedReader reader=new BufferedReader(new InputStreamReader(is));
            StringBuffer sb=new StringBuffer();  
            String line = null;  
            
            // readLine strips line terminators, and the lines are appended with no separator, so a
            // body of "a\nb" prints as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            System.out.println(sb.toString());             
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
    public static void downFile(String urlStr, String path, String fileName) {
        URL url = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        File file = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Concatenating with "" turns the storage File into its path string; with path "pics"
            // and fileName "a.jpg" the target is <storage>/pics/a.jpg.
            String SDCard = "" + Environment.getExternalStorageDirectory();
            String pathName = SDCard + "/" + path + "/" + fileName;
            file = new File(pathName);
            // getInputStream sends the request, so a connection or HTTP error ends the call in the
            // IOException handler before the file check, even if the file exists.
            InputStream inputStream = conn.getInputStream();
            // An existing file is left untouched; os stays null, so finally only disconnects.
            if (file.exists()) {
                System.out.println("exits");
                return;
            } else {
                String dirName = SDCard + "/" + path;
                File dir = new File(dirName);
                // If the folders cannot be made, createNewFile or the stream constructor throws
                // IOException; os is still null then, so nothing is deleted.
                dir.mkdirs();
                file.createNewFile();
                FileOutputStream outputStream =  new FileOutputStream(file);
                // os is set only once the file is open, and the catch and finally blocks test it
                // to decide whether to delete and close.
                os = outputStream;
                byte[] buf = new byte[4096];
                int ch = -1;
                // read returns how many bytes it put into buf, up to 4096, so only that many are
                // written; a 10000-byte body takes reads of 4096, 4096 and 1808.
                while ((ch = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, ch);
                }
                outputStream.flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A copy cut off partway is not kept, so a later call downloads the file again.
            if (os != null) {
                file.delete();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                    System.out.println("success");
                } catch (IOException e) {
                    System.out.println("fail");
                    e.printStackTrace();
                }
            }
        }
    }
}
