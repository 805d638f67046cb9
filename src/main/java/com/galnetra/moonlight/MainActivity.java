/*
 * A flashlight screen: a toggle button switches the camera torch on and off, and a banner ad is
 * loaded when the screen is created. On API 23 and up the torch is driven through CameraManager
 * with a camera id chosen in onCreate. Below that, turnOnTorch opens a Camera into mCamera and
 * turnOffTorch uses and releases that same object, so each off must follow an on.
 */
package com.galnetra.moonlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity
{
    /**
     * On API 23 and up this uses CameraManager. Below that it opens a Camera and keeps it in
     * mCamera until turnOffTorch releases it. A failure is printed and turns the toggle back off.
     */
    public void turnOnTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager.setTorchMode(mCameraId, true);
            } else {
                mCamera = Camera.open();
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParameters);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((ToggleButton) findViewById(R.id.toggleButton1)).setChecked(false);
        }
    }

    public void turnOffTorch() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCameraManager.setTorchMode(mCameraId, false);
            } else {
                // Works only on the Camera that turnOnTorch opened. If none is open, the exception
                // is caught and printed below.
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
                mCamera.stopPreview();
                mCamera.release();
                // Clearing the field after release lets the next turnOnTorch open the camera
                // again.
                mCamera = null;
            }

        } catch (Exception e) {
            // Unlike turnOnTorch, a failure here does not change the toggle state.
            e.printStackTrace();
        }
    }

    AdView adView;
    AdRequest adRequest;
    /**
     * Static, so the open camera is shared by every instance of this activity.
     */
    static Camera mCamera = null;
    Parameters mParameters;
    private String mCameraId;
    private CameraManager mCameraManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);

        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // Takes the first camera id listed. If listing fails, mCameraId stays unset.
                mCameraId = mCameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        final ToggleButton toggleButton = findViewById(R.id.toggleButton1);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its checked state before onClick runs, so isChecked already
                // gives the state the user asked for.
                if (toggleButton.isChecked()) {
                    turnOnTorch();
                } else {
                    turnOffTorch();
                }
            }
        });
    }
}
