/*
 * Lists inspection items, each row showing the item's ins and equi text and two buttons. One
 * button opens Screen_Inspection with the item's pk and fk as the extras "pk" and "fk". The other
 * opens PicturePreview with the fk under "PKEquipment" and "IsItem" set to the string "true". Both
 * buttons cast the stored context to Activity, so the adapter must be built with an Activity.
 */
package com.norverix.exveritas.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norverix.exveritas.PicturePreview;
import com.norverix.exveritas.R;
import com.norverix.exveritas.Screen_Inspection;
import com.norverix.exveritas.dao.Inspection_item;

import java.util.List;

public class Adapter_inspection extends BaseAdapter {
	Context context;
	List<Inspection_item> Items;

	public Adapter_inspection(Context context,List<Inspection_item> items ) {
		this.context=context;
		this.Items=items;
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater mInflater = (LayoutInflater) context
		   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
		  v = mInflater.inflate(R.layout.row_inspection_list, null);
		}
		// Declared final so the click listeners below keep the item bound to this row. Each call
		// sets new listeners, so a recycled row never opens its previous item.
		final Inspection_item Item = (Inspection_item) getItem(position);
		TextView table = (TextView) v.findViewById(R.id.row_inspection_ins);
		table.setText(Item.ins);
		table = (TextView) v.findViewById(R.id.row_inspection_equi);
		table.setText(Item.equi);
		
		Button b =  (Button) v.findViewById(R.id.row_inspection_button);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("FK",Item.getFK());
				// The application context only names the package for the intent. The start itself
				// goes through the Activity, so no new-task flag is needed.
				Intent j = new Intent(((Activity) context).getApplicationContext(), Screen_Inspection.class);
				LauchNewWindows(j.putExtra("pk",Item.getPk()).putExtra("fk",Item.getFK()));
			}
		});
		b =  (Button) v.findViewById(R.id.row_inspection_view_button);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(((Activity) context).getApplicationContext(), PicturePreview.class);
				i.putExtra("PKEquipment", Item.getFK());
				// Sent as the string "true" rather than a boolean, so the receiving screen has to
				// read it as a string extra.
				i.putExtra("IsItem", "true");
				LauchNewWindows(i);
			}
		});

		return v;
	}

	/**
	 * Throws ClassCastException if the context is not an Activity.
	 */
	private void LauchNewWindows(Intent i) {
		((Activity) context).startActivity(i);
	}
}
