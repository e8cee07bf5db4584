package com.dravino.videocutterandeditor.Rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The promoted-apps server's call. */
public interface ApiInterface {

    /** The apps promoted in the named app; the answer is an object whose "data" lists them. */
    @GET("apps")
    Call<Object> getAll(@Query("app_name") String appName, @Header("X-Api-Key") String apiKey,
                        @Header("Authorization") String authorization);
}
