/*
 * A read-only view of the area where an inspection's equipment sits. The inspection key arrives as
 * "pk". Populate follows it to the inspection, then to the equipment through the inspection's FK,
 * then to the location row through the equipment's area FK, and fills the labels from fixed column
 * positions in that row. It then replaces PassedPK with the location's key. The Files and Picture
 * buttons read that field when clicked, so they open the location's attachments and pictures. Any
 * failure while populating is caught and printed, which leaves the fields filled so far.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.Inspection;

import java.util.ArrayList;

public class activity_screen_inspection_equip_view extends iexmenu {


    private Button save;
    private Button files;
    private Button showPicture;

    private TextView tv_parent;
    private TextView tv_type;
    private TextView tv_explosion;
    private TextView tv_ip;
    private TextView tv_gasarea;
    private TextView tv_gasgroup;
    private TextView tv_temp;
    private TextView tv_frec;
    private TextView tv_dustarea;
    private TextView tv_dustgroup;
    private TextView tv_material;
    private TextView tv_approval;
    private TextView tv_title;
    private TextView tv_AmbMinMax;
    private TextView tv_DustMin;
    private TextView tv_C1;
    private TextView tv_C2;

    /**
     * Holds the incoming inspection key until Populate swaps in the location key.
     */
    protected String PassedPK;
    /**
     * Numeric inspection key, saved by Populate before PassedPK is overwritten; it stays 0 when no
     * key was passed or the key fails to parse.
     */
    protected int pk = 0;

    private static final String TAG = DBAdapter.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_inspection_equip_view);

        tv_parent = (TextView)findViewById(R.id.equipParentText);
        tv_type = (TextView)findViewById(R.id.equipTypeText);
        tv_explosion = (TextView)findViewById(R.id.equipExplosionText);
        tv_ip = (TextView)findViewById(R.id.equipIpText);
        tv_gasarea = (TextView)findViewById(R.id.equipGasAreaText);
        tv_gasgroup = (TextView)findViewById(R.id.equipGasGroupText);
        tv_temp = (TextView)findViewById(R.id.equipTempText);
        tv_frec = (TextView)findViewById(R.id.equipFrecText);
        tv_dustarea = (TextView)findViewById(R.id.equipDustAreaText);
        tv_dustgroup = (TextView)findViewById(R.id.equipDustgroupText);
        tv_material = (TextView)findViewById(R.id.equipMaterialText);
        tv_approval = (TextView)findViewById(R.id.equipApprovalText);
        tv_title= (TextView)findViewById(R.id.equipTitleText);

        tv_AmbMinMax= (TextView)findViewById(R.id.equipAmbientMinMaxText);
        tv_DustMin= (TextView)findViewById(R.id.equipDustIgnitionMinText);
        tv_C1 = (TextView)findViewById(R.id.equipC1Text);
        tv_C2= (TextView)findViewById(R.id.equipC2Text);

        // The C1 and C2 captions come from the database, not from string resources.
        TextView  tmpText = (TextView)findViewById(R.id.newlocc1text);
        tmpText.setText(((Exveritas) getApplication()).dbAdapter.getInspectionAreaC1());

        tmpText = (TextView)findViewById(R.id.newlocc2text);
        tmpText.setText(((Exveritas) getApplication()).dbAdapter.getInspectionAreaC2());

        files = (Button) findViewById(R.id.EquipViewFile);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity_screen_inspection_equip_view.this, Screen_list_files.class);
                // Without a key no "pk" extra is sent, and Screen_list_files then shows no list
                // because it needs both extras.
                if (PassedPK != null) {
                    i.putExtra("pk", PassedPK);
                }
                // Fixed key that selects area attachments in Screen_list_files.
                i.putExtra("sKey","inspectionarea");
                startActivity(i);
            }
        });

        //get passed values
        PassedPK = getIntent().getStringExtra("pk");

        showPicture = (Button)findViewById(R.id.EquipViewImage);
        showPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View Text) {
                Intent activityChangeIntent = new Intent(activity_screen_inspection_equip_view.this,PicturePreview.class);
                // Sends the location key under "PKEquipment", with IsItem as the string "false"
                // and ViewOnly as a boolean.
                activityChangeIntent.putExtra("PKEquipment", PassedPK);
                activityChangeIntent.putExtra("IsItem", "false");
                activityChangeIntent.putExtra("ViewOnly", true);
                startActivity(activityChangeIntent);
            }
        });

        //Make sure that the picture button is visible
        showPicture.setVisibility(View.VISIBLE);

        // With no key, the picture button is hidden and the Files button stays visible.
        if(PassedPK != null)//if we have a pk then populate the data
        {
            Populate();
        }
        else //no pk: hide the picture button
        {
            showPicture.setVisibility(View.INVISIBLE);
        }

    }

    private void Populate() {
        try {
            Inspection inspection_data = ((Exveritas) getApplication()).dbAdapter.getInspection(PassedPK);

            // Each lookup depends on the one before it; a null inspection or equipment throws
            // here, and the catch stops populating.
            EquipmentItem equip_data = ((Exveritas) getApplication()).dbAdapter.GetSingleEquipment(Integer.toString(inspection_data.getFK()));

            String[] data = ((Exveritas) getApplication()).dbAdapter.GetSingleLocation((Integer.toString(equip_data.getAreaFK())));
            setTitle("Edit Location");
            // parseInt throws NumberFormatException on a non-numeric key, and the catch absorbs it
            // before any label is set.
            pk = Integer.parseInt(PassedPK);
            PassedPK = data[0]; // the buttons open the location's files and picture

            tv_type.setText(data[1]);
            tv_title.setText(data[2]);
            // LookUpString turns each coded column into text, with its own fixed list key as the
            // second argument.
            tv_explosion.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[3], "81"));
            tv_ip.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[7], "72"));
            tv_gasarea.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[10], "73"));
            tv_gasgroup.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[11], "74"));
            tv_temp.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[12], "75"));
            // Builds the ambient range from two columns: "-20" and "40" give "-20°C to 40°C".
            tv_AmbMinMax.setText(data[13] + "°C to " + data[14] + "°C");
            tv_dustarea.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[15], "76"));
            tv_DustMin.setText(data[17] + "°C");
            tv_dustgroup.setText(((Exveritas) getApplication()).dbAdapter.LookUpString(data[18], "78"));
            tv_material.setText(data[21]);
            tv_approval.setText(data[22]);
            tv_C1.setText(data[23]);
            tv_C2.setText(data[24]);

            ArrayList freq_list = ((Exveritas) getApplication()).dbAdapter.getLookUps("80");
            // Column 19 is a position in lookup list "80", so "2" selects the third entry; a value
            // beyond the list throws IndexOutOfBoundsException, which the catch below absorbs.
            tv_frec.setText(freq_list.get(Integer.parseInt(data[19])).toString());


            // "0" marks a root area. Any other value is the parent area's key.
            if (data[20].equalsIgnoreCase("0")) {
                tv_parent.setText("Root Area");
            } else {
                tv_parent.setText(((Exveritas) getApplication()).dbAdapter.LookUpStringArea(data[20]));
            }
        }
        catch (Exception e) {
            //error populating screen
            e.printStackTrace();
        }
    }

}
