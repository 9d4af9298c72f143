/*
 * Area tab of the inspection screen. Once the host activity exists, it goes from the host's
 * inspection key to that inspection's equipment, and from the equipment to its location row. It
 * fills three text views from that row. It also makes the view button open the equipment view,
 * passing the same inspection key as the "pk" extra.
 */
package com.norverix.exveritas;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.EquipmentItem;

/**
 * Area tab of Screen_Inspection: the location of the inspected equipment, and a button that opens
 * its full view.
 */
public class Screen_inspection_area extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_inspection_area, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key comes from the host, so this fragment works only inside Screen_Inspection; any
        // other host makes the cast throw.
        final String pk = ((Screen_Inspection) getActivity()).pk;
        DBAdapter db = ((Exveritas) getActivity().getApplication()).dbAdapter;
        // The first lookup: the inspection's foreign key, turned into text, selects the equipment
        // row.
        EquipmentItem equipment = db.GetSingleEquipment(Integer.toString(db.getInspection(pk).getFK()));
        // The second lookup: the equipment's area key selects the location, returned as a string
        // array; columns 2, 1 and 21 fill the title, type and material fields.
        String[] data = db.GetSingleLocation(Integer.toString(equipment.getAreaFK()));
        ((TextView) getView().findViewById(R.id.inspection_area_title)).setText(data[2]);
        ((TextView) getView().findViewById(R.id.inspection_area_type)).setText(data[1]);
        ((TextView) getView().findViewById(R.id.inspection_area_material)).setText(data[21]);
        getView().findViewById(R.id.inspection_area_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), activity_screen_inspection_equip_view.class).putExtra("pk", pk));
            }
        });
    }
}
