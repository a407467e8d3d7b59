/*
 * Retrofit endpoint that posts a UserLoginWrapper to User.login without an Authorization header.
 */
package io.blackberry.api.login;

import io.blackberry.api.base.ServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserLoginService {

    @POST("User.login")
    Call<ServiceResponse> userLogin(@Body UserLoginWrapper wrapper);
}
