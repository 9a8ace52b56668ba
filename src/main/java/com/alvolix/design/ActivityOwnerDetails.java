/*
 * Fills the vehicle_details layout from one VehicleInfo, such as a row tapped in the recent list
 * (see RecentTest). Each getter's value goes through show into one TextView. The age row is not
 * stored: Utils.getVehicleAge computes it from the registration date each time the screen opens.
 */
package com.alvolix.design;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvolix.R;
import com.alvolix.model.VehicleInfo;
import com.alvolix.utility.Utils;

/**
 * Shows a saved result, passed as the "Detail" extra, in the result views of the search tabs.
 */
public class ActivityOwnerDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_details);
        setTitle(R.string.details_title);
        // Share and copy belong to the search tabs.
        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
        // The extra must be present and hold a VehicleInfo; without it info is null and the first
        // show call throws.
        VehicleInfo info = (VehicleInfo) getIntent().getSerializableExtra("Detail");
        show(R.id.reg_no_txt, info.getRegistrationNo());
        show(R.id.owner_tv_owner_name_value, info.getOwnerName());
        show(R.id.owner_tv_marker_model_value, info.getMakerModel());
        show(R.id.owner_tv_registration_authority_value, info.getRegistrationAuthority());
        show(R.id.owner_tv_vehicle_class_value, info.getVehicleClass());
        show(R.id.owner_tv_fule_type_value, info.getFuelType());
        show(R.id.owner_tv_registration_data_value, info.getRegistrationDate());
        // An unparseable date shows an empty age, because getVehicleAge returns "" when parsing
        // fails.
        show(R.id.owner_tv_age_value, Utils.getVehicleAge(info.getRegistrationDate()));
        show(R.id.owner_tv_fitness_value, info.getFitnessUpto());
        show(R.id.owner_tv_vehicle_insured_value, info.getInsuranceUpto());
        show(R.id.owner_tv_engine_no_value, info.getEngineNo());
        show(R.id.owner_tv_chasis_number_value, info.getChassisNo());
    }

    /**
     * The view must exist in vehicle_details and be a TextView, or the cast or setText fails.
     */
    private void show(int viewId, String value) {
        ((TextView) findViewById(viewId)).setText(value);
    }
}
