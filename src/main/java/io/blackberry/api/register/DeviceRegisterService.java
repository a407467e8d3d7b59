/*
 * Retrofit endpoint that posts a DeviceRegisterWrapper to Device.register; like login, it sends no
 * Authorization header.
 */
package io.blackberry.api.register;

import io.blackberry.api.base.ServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceRegisterService {


    @POST("Device.register")
    Call<ServiceResponse> deviceRegister(@Body DeviceRegisterWrapper wrapper);
}
