/*
 * Runs one registration lookup at a time from a screen. fetchVehicle shows a spinner dialog that
 * the user cannot dismiss, then enqueues the VehicleApi request. The Retrofit callback, run on the
 * main thread, dismisses the dialog. It then passes the outcome to the listener: a 2xx body to
 * onSuccess, any other HTTP status to onNotFound, and transport or parse errors to onFailure.
 */
package com.alvolix.network;

import android.app.ProgressDialog;
import android.util.Log;

import com.alvolix.R;
import com.alvolix.callback.VehicleResultListener;
import com.alvolix.design.AlertHost;
import com.alvolix.model.VehicleInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleFetcher
{

    private static volatile VehicleFetcher instance;
    /**
     * Kept in a field so the asynchronous callback can dismiss the dialog that fetchVehicle
     * showed.
     */
    ProgressDialog progressDialog = null;
    public static VehicleFetcher getInstance()
    {
        if(instance==null)
        {
            synchronized (VehicleFetcher.class)
            {
                instance=new VehicleFetcher();
            }
        }
        return instance;
    }
    public void fetchVehicle(AlertHost host, String registrationNo, final VehicleResultListener callback)
    {
        // host is the Context the dialog attaches to, so it must be a live screen at call time.
        progressDialog = new ProgressDialog(host);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(host.getString(R.string.please_wait_msg));
        progressDialog.setIndeterminate(true);
        // Back presses and outside touches cannot close the spinner; only the request's end
        // removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        VehicleApi vehicleApi = RetrofitClient.getInstance().getRetrofit().create(VehicleApi.class);
        vehicleApi.getVehicleDetail(registrationNo).enqueue(new Callback<VehicleInfo>() {
            @Override
            public void onResponse(Call<VehicleInfo> call, Response<VehicleInfo> response)
            {
                if((progressDialog!=null) && (progressDialog.isShowing()))
                {
                  progressDialog.dismiss();
                }
                // The singleton lets go of the dialog, and with it the screen that showed it.
                progressDialog = null;
                Log.d("VehicleInfo:1::",""+response.body());
                // isSuccessful covers status codes 200 to 299; a 404 or 500 goes to onNotFound.
                if(response.isSuccessful())
                {
                    callback.onSuccess(response.body());
                }
                else
                {
                    callback.onNotFound();
                }

            }

            @Override
            public void onFailure(Call<VehicleInfo> call, Throwable t)
            {
                if((progressDialog!=null) && (progressDialog.isShowing()))
                {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                callback.onFailure(t);
            }
        });
    }

}
