/*
 * Lists equipment matching the search box text and opens the chosen item in the equipment screen.
 * LoadList runs on every resume and on each search tap, so returning from an edit shows fresh
 * data. It empties the shared rowItems list, refills it from the database, then binds a new
 * adapter and click handler over that same list.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.control.Adaptor_Equipment_list;
import com.norverix.exveritas.dao.Equipment_item;
import com.norverix.exveritas.models.EquipmentListItem;

import java.util.ArrayList;
import java.util.List;

public class Screen_ListEquipment extends iexmenu{
	private List<Equipment_item> rowItems;
	ListView listView;
	private Adaptor_Equipment_list EquipList;
	EditText filtertext;
	Button btnSearch;
	
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_screen_list_equipmen);
	        
	        // Created once here; LoadList clears and refills this same instance rather than
	        // replacing it.
	        rowItems = new ArrayList<Equipment_item>();
	       
	        
	        btnSearch=(Button)findViewById(R.id.btnSearch);
	   	 btnSearch.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	            	LoadList();
	            }
	        });
	        
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();

	       // onResume always follows onCreate, so the first load happens here, not in onCreate.
	       LoadList();

	      
	    }
	    
	    protected void LoadList()
	    {
	    	

	    	 filtertext=(EditText)findViewById(R.id.txtSearch); 
	    	
	     	rowItems.clear();
	  		int pk;
	  		String name;
	  		String description;
	  		String location;
	  		ArrayList<EquipmentListItem> equipments = ((Exveritas) getApplication()).dbAdapter
	        	.getIEquipmentlistFills(filtertext.getText().toString());
	    	
	        // Fields are remapped: the equipment reference becomes the item's name, the equipment
	        // name its description and the inspection title its location.
	        for (int i = 0; i < equipments.size(); i++) { 
	        	
	        	pk =equipments.get(i).getPK();
	        	name= equipments.get(i).getEquipmentReference();
	        	description =equipments.get(i).getEquipmentName();
	        	location= equipments.get(i).getInspectionTitle();
	        	Equipment_item myItems = new Equipment_item(pk,name,description,location);
	        	rowItems.add(myItems);
	        
	        	}
	        
	        listView = (ListView) findViewById(R.id.list);
	        EquipList = new Adaptor_Equipment_list(this,rowItems);
	        listView.setAdapter(EquipList);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes rowItems, which matches the rows shown because the
					// adapter was built over that same list; the PK goes on as a decimal string
					// under "pk".
					int currentPK = rowItems.get(position).pk;
					Log.e("PK",String.valueOf(currentPK));  
					Intent activityChangeIntent = new Intent(Screen_ListEquipment.this, Screen_New_Equipament.class).putExtra("pk", Integer.toString(currentPK));
					startActivity(activityChangeIntent);
				
				}
			});
	    	
	    	
	    }

}
