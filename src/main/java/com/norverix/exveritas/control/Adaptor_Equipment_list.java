/*
 * List adapter over a caller-owned list of Equipment_item rows, each drawn with the row_equipament
 * layout showing reference, name and location. The list is kept by reference, so changes made by
 * the caller appear after notifyDataSetChanged.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norverix.exveritas.R;
import com.norverix.exveritas.dao.Equipment_item;

import java.util.List;

/**
 * Equipment list rows: reference, name and location title.
 */
public class Adaptor_Equipment_list extends BaseAdapter {
	private Context context;
	private List<Equipment_item> items;

	public Adaptor_Equipment_list(Context c, List<Equipment_item> it) {
		this.context = c;
		this.items = it;
	}

	public int getCount() {
		return items.size();
	}

	public Equipment_item getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in place; a new row is inflated without a parent only when
		// none is given.
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.row_equipament, null);
		}
		Equipment_item Item = getItem(position);
		((TextView) v.findViewById(R.id.row_ref)).setText(Item.ref);
		((TextView) v.findViewById(R.id.row_name)).setText(Item.name);
		((TextView) v.findViewById(R.id.row_insp_area)).setText(Item.location);
		return v;
	}
}
