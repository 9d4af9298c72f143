/*
 * List adapter over a caller-owned list of Area_item rows, each shown as a one-line system text
 * row with the item's name.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverix.exveritas.dao.Area_item;

import java.util.List;

/**
 * Rows of the areas that hold open inspections: the area's name.
 */
public class Adapter_inspectionarea_sublist extends BaseAdapter {
	private Context context;
	private List<Area_item> items;

	public Adapter_inspectionarea_sublist(Context c, List<Area_item> it) {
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
		// A recycled row is reused; otherwise the system one-line layout is inflated with no
		// parent, and its text1 view receives the name.
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position).name);
		return v;
	}
}
