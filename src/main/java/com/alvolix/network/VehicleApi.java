/*
 * Describes the single registration lookup; Retrofit builds the implementation from these
 * annotations.
 */
package com.alvolix.network;

import com.alvolix.model.VehicleInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VehicleApi
{
    /**
     * For "AB12CD3456" this requests web_GetVehicleRegistrationDetail.php?VehicleNumber=AB12CD3456
     * against the base URL.
     */
    @GET("web_GetVehicleRegistrationDetail.php")
    Call <VehicleInfo> getVehicleDetail(@Query("VehicleNumber") String vehicleNumber);
}
