/*
 * Retrofit endpoint that posts a SyncDataWrapper to User.syncData with the given Authorization
 * header and returns an unparsed ServiceResponse.
 */
package io.blackberry.api.syncdata;

import io.blackberry.api.base.ServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SyncDataService {

    @POST("User.syncData")
    Call<ServiceResponse> syncData(@Header("Authorization") String authorization, @Body SyncDataWrapper wrapper);
}
