/*
 * Retrofit endpoint that posts a CheckInWrapper to User.checkIn with the given Authorization
 * header and returns a call with an unparsed ServiceResponse body.
 */
package io.blackberry.api.checkin;

import io.blackberry.api.base.ServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CheckInService {

    @POST("User.checkIn")
    Call<ServiceResponse> checkIn(@Header("Authorization") String authorization, @Body CheckInWrapper wrapper);
}
