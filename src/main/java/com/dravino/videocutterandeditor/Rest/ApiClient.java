/*
 * Builds one Retrofit instance on first use and returns the same one afterwards. The base URL is
 * read through MyApp's instance, so the Application must already be created. Responses are decoded
 * from JSON with Gson.
 */
package com.dravino.videocutterandeditor.Rest;

import android.os.Handler;
import android.os.Looper;

import com.dravino.videocutterandeditor.MyApp;
import com.dravino.videocutterandeditor.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for the promoted-apps server. Its address is the string resource api_base_url.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // The Handler is bound to the main looper once, and the executor below captures it so
            // every callback is posted there.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApp.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they are delivered on the main thread, as
                    // Retrofit does by itself on a phone.
                    .callbackExecutor(new Executor() {
                        public void execute(Runnable runnable) {
                            mainHandler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
