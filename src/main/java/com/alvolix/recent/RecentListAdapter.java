/*
 * Feeds the saved vehicle list into a RecyclerView, one row per VehicleInfo showing owner,
 * registration number and model. Tapping a row looks the record up again in OwnerDatabase by
 * trimmed registration number and opens ActivityOwnerDetails with it. The delete icon asks for
 * confirmation, removes the record from the database, and reloads the whole list from
 * getRecentOwners before redrawing. After a delete the adapter shows its own fresh list, not the
 * one it was given.
 */
package com.alvolix.recent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolix.R;
import com.alvolix.database.OwnerDatabase;
import com.alvolix.design.ActivityOwnerDetails;
import com.alvolix.model.VehicleInfo;

import java.util.ArrayList;

public class RecentListAdapter extends RecyclerView.Adapter<RecentListAdapter.RecentViewHolder>
{

    /**
     * Replaced wholesale after each delete, so the constructor's list is no longer the one shown.
     */
    private ArrayList<VehicleInfo> vehicles;
    private OwnerDatabase dataSource;
    private Activity activity;

    public RecentListAdapter(Activity activity,ArrayList<VehicleInfo> values)
    {
        this.vehicles = values;
        this.activity = activity;
        dataSource=new OwnerDatabase(this.activity);
    }

    /**
     * Caches each row's child views so binding does not repeat findViewById calls.
     */
    class RecentViewHolder extends RecyclerView.ViewHolder
    {
        TextView noText;
        TextView nameText;
        TextView vehicleText;
        ImageView deleteButton;
        LinearLayout rowLayout;
        RecentViewHolder(View view) {
            super(view);
            noText = (TextView) view.findViewById(R.id.recent_list_tv_no);
            nameText = (TextView) view.findViewById(R.id.recent_list_tv_name);
            vehicleText = (TextView) view.findViewById(R.id.recent_list_tv_vehicale);
            deleteButton=(ImageView) view.findViewById(R.id.recent_list_img_delete);
            rowLayout=(LinearLayout) view.findViewById(R.id.recent_list_main);
        }
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position)
    {
        // final so the click listeners keep the record bound to this position when the row was
        // bound.
        final VehicleInfo vehicle=vehicles.get(position);
        // String.valueOf shows a missing owner name as the text "null" instead of throwing.
        holder.nameText.setText(String.valueOf(vehicle.getOwnerName()));
        holder.noText.setText(vehicle.getRegistrationNo().trim());
        holder.vehicleText.setText(vehicle.getMakerModel().trim());

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(activity,ActivityOwnerDetails.class);
                // The "From" extra tells the details screen the record came from this list.
                intent.putExtra("From","list");
                intent.putExtra("Detail",dataSource.getOwner(vehicle.getRegistrationNo().trim()));
                activity.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure you want to delete ?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dataSource=new OwnerDatabase(activity);
                        // Deletes by the registration number as stored, while opening a row uses
                        // the trimmed number.
                        dataSource.deleteOwner(vehicle.getRegistrationNo());
                        vehicles=dataSource.getRecentOwners();
                        // The list is a new object with shifted positions, so every row is rebound
                        // instead of one removal being animated.
                        notifyDataSetChanged();
                    }
                });
                // Does nothing beyond the dialog's own dismissal on a button press.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout parameters.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_list, parent,false);
        return new RecentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after a delete it matches what getRecentOwners returned.
        return vehicles.size();
    }
}
