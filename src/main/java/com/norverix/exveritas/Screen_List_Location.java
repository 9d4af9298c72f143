/*
 * Lists areas matching the search box text and opens the chosen one in the location screen.
 * LoadList runs on each resume and each search tap, clearing and refilling rowItems from the
 * database before binding a fresh adapter and click handler to it.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.control.Adapter_Area_List;
import com.norverix.exveritas.dao.Area_item;

import java.util.ArrayList;
import java.util.List;

public class Screen_List_Location extends iexmenu{
	private List<Area_item> rowItems;
	ListView listView;
	private Adapter_Area_List AreaList;
	EditText filtertext;
	Button btnSearch;
	
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_screen_list_location);
	        
	        rowItems = new ArrayList<Area_item>();
	       
	        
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

	       // onResume follows onCreate, so this is also the first load; it repeats whenever the
	       // screen returns to the front.
	       LoadList();

	      
	    }
	    
	    protected void LoadList()
	    {
	    	

	    	 filtertext=(EditText)findViewById(R.id.txtSearch); 
	    	
	     	rowItems.clear();
	  		
	       
	  		ArrayList<String[]> areas = ((Exveritas) getApplication()).dbAdapter
	        	.getArealistFills(filtertext.getText().toString());
	    	
	        for (int i = 0; i < areas.size(); i++) { 
	        	// Each row is a string array: column 0 is parsed as the int PK, so a non-numeric
	        	// value throws, and columns 1 to 3 pass through unchanged.
	        	Area_item myItem = new Area_item(Integer.parseInt(areas.get(i)[0]),areas.get(i)[1],areas.get(i)[2],areas.get(i)[3]);
	        	rowItems.add(myItem);
	        
	        	}
	        
	        listView = (ListView) findViewById(R.id.list);
	        AreaList = new Adapter_Area_List(this,rowItems);
	        listView.setAdapter(AreaList);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int currentPK = rowItems.get(position).pk;
					// The same PK goes out twice, under "pk" and "sk"; for a row with PK 7 both
					// extras hold "7".
					Intent activityChangeIntent = new Intent(Screen_List_Location.this, Screen_New_Location.class).putExtra("pk", Integer.toString(currentPK)).putExtra("sk", Integer.toString(currentPK));
						startActivity(activityChangeIntent);

				
				}
			});
	    	
	    	
	    }

}
