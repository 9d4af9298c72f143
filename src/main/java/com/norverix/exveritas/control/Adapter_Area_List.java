/*
 * List adapter over a caller-owned list of Area_item rows, each drawn with the row_area layout
 * showing name, type and material. The list is kept by reference, so changes made by the caller
 * appear after notifyDataSetChanged.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverix.exveritas.R;
import com.norverix.exveritas.dao.Area_item;

import java.util.List;

/**
 * Location list rows: title, type and material.
 */
public class Adapter_Area_List extends BaseAdapter {
	private Context context;
	private List<Area_item> items;

	public Adapter_Area_List(Context c, List<Area_item> it) {
		this.context = c;
		this.items = it;
	}

	public int getCount() {
		return items.size();
	}

	public Area_item getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in place; a new row is inflated only when none is given.
		View v = convertView;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the row's root element are not
			// applied.
			v = LayoutInflater.from(context).inflate(R.layout.row_area, null);
		}
		Area_item Item = getItem(position);
		((TextView) v.findViewById(R.id.row_area_title)).setText(Item.name);
		((TextView) v.findViewById(R.id.row_area_type)).setText(Item.type);
		((TextView) v.findViewById(R.id.row_area_material)).setText(Item.material);
		return v;
	}
}
