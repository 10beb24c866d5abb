/*
 * Retrofit interface whose calls are all POST requests that return the response body as a String;
 * the action name and page fill the relative path, and form-encoded fields carry a video id or
 * search text.
 */
package com.lansania.status.Client;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CallWebServices {

    @POST("{actionName}/{page}")
     Call<String> getData(@Path("actionName") String actionName, @Path("page") int page);

    @FormUrlEncoded
    @POST("{actionName}/1")
    Call<String> postData(@Path("actionName") String actionName,
                      @Field("VideoID") String adsId);

    @FormUrlEncoded
    @POST("getSearchResults/{page}")
    Call<String> getSearchResults(@Field("SearchString") String query, @Path("page") int page);
}
