/*
 * Hears how one vehicle lookup ended: VehicleFetcher calls exactly one method per request.
 */
package com.alvolix.callback;

import com.alvolix.model.VehicleInfo;

public interface VehicleResultListener
{
    void onSuccess(VehicleInfo info);
    void onNotFound();
    void onFailure(Throwable error);
}
