/*
 * List adapter over caller-owned string-array rows, each drawn as a one-line system row showing
 * the file's name.
 */
package com.norverix.exveritas.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Attached file rows: the file's name. Column 1 of each row holds its path.
 */
public class Adapter_files_list extends BaseAdapter {
	private Context context;
	/**
	 * Each row must have at least two columns, since column 1 is read for its path.
	 */
	private List<String[]> items;

	public Adapter_files_list(Context c, List<String[]> it) {
		this.context = c;
		this.items = it;
	}

	public int getCount() {
		return items.size();
	}

	public String[] getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only the last part of the column 1 path is shown; for
		// example, ExVeritas/a.jpg shows as a.jpg.
		View v = convertView;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) v.findViewById(android.R.id.text1)).setText(new File(getItem(position)[1]).getName());
		return v;
	}
}
