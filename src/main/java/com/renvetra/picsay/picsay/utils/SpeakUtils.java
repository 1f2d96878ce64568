/*
 * Plays text aloud through Amazon Polly using one lazily created instance. init fetches the
 * available voices and keeps them in the static list when the answer is non-empty. getVoiceId
 * chooses an id from that list. speak asks for an MP3 stream URL for the text and voice, then
 * doSpeak, on the main thread, points the MediaPlayer at that URL and prepares it asynchronously.
 * The prepared listener starts playback, and the completion listener releases the player and
 * builds a fresh one.
 */
package com.renvetra.picsay.picsay.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.services.polly.model.DescribeVoicesResult;
import com.amazonaws.services.polly.model.OutputFormat;
import com.amazonaws.services.polly.model.Voice;
import com.renvetra.picsay.picsay.awsproxy.polly.AWSProxy4Polly;
import com.renvetra.picsay.picsay.framework.async.IPSAsyncRspCallBack;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SpeakUtils {
    private static final String TAG = "SpeakUtils";
    public static String ENGLISH = "en-US";
    public static String FRENCH= "fr-FR";
    public static String JAPANESE= "ja-JP";
    public static String MALE = "Male";
    public static String FEMALE= "Female";
    /**
     * Stays empty until init's callback delivers a non-empty voice list; until then getVoiceId
     * returns "".
     */
    private static List<Voice> voices =  new ArrayList<Voice>();

    private static SpeakUtils speakUtils ;

    private MediaPlayer mediaPlayer;

    private SpeakUtils(){}

    public static SpeakUtils getInstance(){
        if(speakUtils == null){
            speakUtils = new SpeakUtils();

        }
        return speakUtils;
    }

    /**
     * The request runs asynchronously, so speaking right after init can still find no voices.
     */
    public void init( ){
        AWSProxy4Polly.getInstance().listVoiceId(new IPSAsyncRspCallBack<DescribeVoicesResult>() {
            @Override
            public void onResult(DescribeVoicesResult result) {
                if(result==null){
                    Log.i(TAG,"DescribeVoicesResult result == null");
                }else{
                    if(result.getVoices() != null && result.getVoices().size() > 0){
                        voices = result.getVoices();
                    }
                }
            }
        });
    }

    /**
     * Prefers an exact language and gender match, for example "ja-JP" with "Female". It then takes
     * the first voice of the language, and otherwise returns "".
     */
    public String getVoiceId(String languageCode, String gender){
        String voiceId = "";
        if(voices != null && voices.size() >0){
            for (Voice voice: voices){
                if(voice.getLanguageCode().equals(languageCode) && voice.getGender().equals(gender)){
                    voiceId =voice.getId();
                    break;
                }
            }

            // fall back to any voice of the language
            if(TextUtils.isEmpty(voiceId)){
                for (Voice voice: voices){
                    if(voice.getLanguageCode().equals(languageCode)){
                        voiceId =voice.getId();
                        break;
                    }
                }
            }
        }

        return voiceId;
    }

    public void speak(String voiceId, String speakText) {
        if(!TextUtils.isEmpty(voiceId) && !TextUtils.isEmpty(speakText)){
            // The player is replaced up front when it is missing or busy; doSpeak checks again
            // because playback may have started before the URL arrives.
            if(mediaPlayer == null || mediaPlayer.isPlaying()){
                prepareMediaPlayer();
            }

            AWSProxy4Polly.getInstance().getUrlForAudioStream(speakText, voiceId, OutputFormat.Mp3, new IPSAsyncRspCallBack<URL>() {
                @Override
                public void onResult(final URL result) {

                    // The callback may arrive on a worker thread, so the player calls are posted
                    // to the main looper.
                    if(Looper.myLooper() != Looper.getMainLooper()){
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                doSpeak(result);
                            }
                        });
                    }else {
                        doSpeak(result);
                    }


                }
            });
        }

    }

    private void doSpeak(URL result){
        // A player that started playing while the URL was fetched is replaced instead of being
        // reused.
        if(mediaPlayer.isPlaying()){
            prepareMediaPlayer();
        }
        // A player still preparing an earlier stream goes back to idle for this one.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(result.toString());
        } catch (IOException e) {
            Log.e(TAG, "Unable to set data source for the media player! " + e.getMessage());
            return;
        }

        // Playback begins in the prepared listener, not here.
        mediaPlayer.prepareAsync();
    }

    /*
     * Creates a new media player that starts playing once prepared.
     */
    public void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();

        // Set up the media player's event listeners.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each finished player is released, and a new one with the same listeners takes
                // its place for the next request.
                mp.release();
                prepareMediaPlayer();
            }

        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }

        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false means MediaPlayer treats the error as unhandled and calls the
                // completion listener, which replaces the player.
                return false;
            }
        });

    }
}
