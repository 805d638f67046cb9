package com.galnetra.moonlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {


    private static String adUnitId;
    private static String deviceId;
    ProgressBar progressBar;

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    Timer timer;
    boolean timerFired;



    /**
     * Fallback that opens MainActivity after 4500 ms if the ad listener has not done so. The task
     * runs on the timer thread, hence runOnUiThread; timerFired is read and set only on the UI thread.
     */
    private void startTimer(){

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!timerFired) {
                            openMainActivity();
                        }
                    }
                });
            }
        },4500);
    }

    /**
     * Sets timerFired so the listener stops cancelling the timer. Finishing the splash keeps Back
     * from returning to it.
     */
    private void openMainActivity(){
        timerFired = true;
        startActivity(new Intent(Splash.this,MainActivity.class));
        finish();
    }

    private void setupAds(){

        adUnitId = getResources().getString(R.string.Gecis_AD_UNIT_ID);
        deviceId = getResources().getString(R.string.DEVICE_ID);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Acts only before the timer has fired. Setting timerFired keeps the timer from opening
                // MainActivity a second time, even when its task is already running.
                if(!timerFired){
                    timerFired = true;
                    timer.cancel();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openMainActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset before setupAds registers the listener that reads it.
        timerFired = false;

        setupAds();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressBar = findViewById(R.id.mprogres);


        setContentView(R.layout.activity_splash);

        startTimer();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the splash is gone, neither the timer nor a late ad may open MainActivity.
        timerFired = true;
        timer.cancel();
    }
}
