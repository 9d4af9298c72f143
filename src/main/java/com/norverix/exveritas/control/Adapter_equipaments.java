/*
 * Fills a list widget with equipment rows. Each row shows the reference, name, manufacturer, model
 * and inspection area of one EquipmentItem. A recycled row view is reused when one is passed in,
 * and row_equipament is inflated otherwise.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverix.exveritas.R;
import com.norverix.exveritas.models.EquipmentItem;

import java.util.ArrayList;

public class Adapter_equipaments extends BaseAdapter {
	private Context context;
	   private ArrayList<EquipmentItem> items;
	  

	public Adapter_equipaments(Context c, ArrayList<EquipmentItem> it) {
		    this.context = c;
		    this.items = it;
		  }

		  public int getCount() {
		    return items.size();
		  }

		  public EquipmentItem getItem(int position) {
		    return items.get(position);
		  }

		  public long getItemId(int position) {
		    return position;
		  }

		  public View getView(int position, View convertView, ViewGroup parent) {
		    View v = convertView;
		    LayoutInflater mInflater = (LayoutInflater) context
				   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // Only a missing convertView costs an inflate, so scrolling reuses the row views that
		    // already exist.
		    if (convertView == null) {
		      v = mInflater.inflate(R.layout.row_equipament, null);
		    }
		    EquipmentItem Item = getItem(position);
		    
		    // All five text fields are rewritten on every call, so a recycled row never keeps text
		    // from the item it showed before.
		    TextView tv = (TextView) v.findViewById(R.id.row_ref);
		    tv.setText(Item.getEquipmentReference());
		    tv = (TextView) v.findViewById(R.id.row_name);
		    tv.setText(Item.getEquipmentName());
		    tv = (TextView) v.findViewById(R.id.row_manufacturer);
		    tv.setText(Item.getManufacturer());
		    tv = (TextView) v.findViewById(R.id.row_model);
		    tv.setText(Item.getTypeModel());
		    tv = (TextView) v.findViewById(R.id.row_insp_area);
		    tv.setText(Item.getInspectionTitle());
		    return v;
		  }
}
