package com.jalbenex.android.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.jalbenex.android.Helpers.JalbeNexLogger;

public class CameraViewModel extends AndroidViewModel {

    private static final String TAG = "CameraViewModel";

    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The camera provider, set once its future completes on the main thread. A failure is logged
     * and the live data stays empty.
     */
    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(getApplication());
            providerFuture.addListener(() -> {
                try {
                    cameraProviderLiveData.setValue(providerFuture.get());
                } catch (Exception e) {
                    JalbeNexLogger.addException(e);
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
