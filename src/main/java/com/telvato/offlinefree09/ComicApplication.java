package com.telvato.offlinefree09;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.telvato.offlinefree09.e.PrefsManager;

/**
 * Starts the image pipeline and gives PrefsManager the application context.
 */
public class ComicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.getInstance().init(this);
        // Java memory chunks and no native code, so the pipeline also runs where Fresco's native
        // libraries are not available.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(this, config, null, false);
    }
}
