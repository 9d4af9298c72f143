/*
 * Shows two lists read from the application's database: inspections matching the search box, and
 * areas that have at least one inspection. onCreate binds the inspection list and search button,
 * and onResume loads both lists and creates the area adapter. updateScreen later reloads both
 * lists, so it relies on onResume having run first. getInspections and getFills clear and refill
 * the shared item lists in place, then show or hide their containers depending on whether anything
 * was found. The back key pops the navigation history, then either refreshes the screen or closes
 * it.
 */
package com.norverix.exveritas;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.control.Adapter_inspection;
import com.norverix.exveritas.control.Adapter_inspectionarea_sublist;
import com.norverix.exveritas.dao.Area_item;
import com.norverix.exveritas.dao.Inspection_item;
import com.norverix.exveritas.database.DBAdapter;
import com.norverix.exveritas.models.Inspection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Screen_SublistArea extends iexmenu {
	/**
	 * Navigation stack read by the back key handler; when it is empty after popping, the activity
	 * closes.
	 */
	private LinkedList<Integer> historic = new LinkedList<>();
	private static final String TAG = DBAdapter.class.getSimpleName();
	private ListView inspections;
	/**
	 * Refilled in place by getInspections; each new inspection adapter receives this same list
	 * object.
	 */
	private List<Inspection_item> rowItems;
	private Adapter_inspection adapter_inspection;
	private Adapter_inspectionarea_sublist adapter_areas;
	/**
	 * Created in onResume, so getFills and updateScreen must not run before it.
	 */
	private List<Area_item> areasItems;
	private ListView fills;
	/**
	 * Set to the clicked area's name; settitle writes an empty string to the title view
	 * regardless.
	 */
	private String title = "";

	Button btnSearch;
	EditText filtertext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_screen__sublist_area);
		inspections = (ListView) findViewById(R.id.Subarea_inspectios_listView);
		rowItems = new ArrayList<Inspection_item>();

		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v1) {
				// Each click rereads the search box and rebuilds the inspection list from the
				// database.
				getInspections();
			}
		});

	}

	private void updateScreen() {
		getInspections();
		// getInspections has already attached a fresh adapter, so this call notifies that new
		// adapter.
		adapter_inspection.notifyDataSetChanged();
		getFills();
		// adapter_areas wraps areasItems, which getFills refilled in place, so this redraws the
		// new rows.
		adapter_areas.notifyDataSetChanged();
		settitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		settitle();
		// Runs on every resume, so returning from another screen reloads the list with the current
		// filter text.
		getInspections();
		// listar areas-fill
		fills = (ListView) findViewById(R.id.Subarea_fill_listView);
		areasItems = new ArrayList<Area_item>();
		getFills();
		adapter_areas = new Adapter_inspectionarea_sublist(this, areasItems);
		fills.setAdapter(adapter_areas);
		// navegacion
		fills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long arg3) {
				title = areasItems.get(position).name;
				updateScreen();
			}
		});
	}

	private void settitle() {
		TextView txt = (TextView) findViewById(R.id.subarea_title);
		txt.setText("");
	}

	private void getInspections() {
		filtertext = (EditText) findViewById(R.id.txtSearch);
		// Clearing first stops results from piling up across searches.
		rowItems.clear();
		ArrayList<Inspection> tmp = ((Exveritas) getApplication()).dbAdapter
				.getInspectionslist(filtertext.getText().toString());
		for (int k = 0; k < tmp.size(); k++) {
			rowItems.add(new Inspection_item(Integer.toString(tmp.get(k).getPK()), tmp.get(k).getEquipmentReference(),
					tmp.get(k).getInspectionType(), tmp.get(k).getProtectionConcept(), tmp.get(k).getDateInspected(),
					Integer.toString(tmp.get(k).getFK())));
		}
		// With zero matches the list container is GONE and frees its space, while the subtitle is
		// only INVISIBLE and keeps its slot.
		if (rowItems.size() < 1) {
			findViewById(R.id.Subarea_inspectios_listView_parent).setVisibility(android.view.View.GONE);
			findViewById(R.id.Subarea_subtitle).setVisibility(android.view.View.INVISIBLE);
		} else {
			findViewById(R.id.Subarea_inspectios_listView_parent).setVisibility(android.view.View.VISIBLE);
			findViewById(R.id.Subarea_subtitle).setVisibility(android.view.View.VISIBLE);
		}
		adapter_inspection = new Adapter_inspection(this, rowItems);
		inspections.setAdapter(adapter_inspection);
	}

	private void getFills() {
		areasItems.clear();
		ArrayList<String[]> tmp = ((Exveritas) getApplication()).dbAdapter.getInspectionsarealistFills();
		for (int k = 0; k < tmp.size(); k++) {
			// Each row holds the area pk as text at index 0 and its name at index 1; parseInt
			// throws NumberFormatException on a non-numeric pk. Areas without inspections are
			// skipped, at the cost of one database query per row.
			if (hasFillsWithInspections(Integer.parseInt(tmp.get(k)[0]))) {
				areasItems.add(new Area_item(Integer.parseInt(tmp.get(k)[0]), tmp.get(k)[1]));
			}
		}
		if (areasItems.size() < 1) {
			findViewById(R.id.Subarea_fill_listView_parent).setVisibility(android.view.View.GONE);
		} else {
			findViewById(R.id.Subarea_fill_listView_parent).setVisibility(android.view.View.VISIBLE);
			LinearLayout.LayoutParams params, params2;
			// With fewer than four areas both containers wrap their content. From four up, each
			// gets a fixed height from dimension resources: 3 areas wrap, 5 areas use
			// sublist_area_list_height. Floor drops the fractional pixel from getDimension.
			if (areasItems.size() < 4) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				int paramList1 = (int) Math.floor(getResources().getDimension(R.dimen.sublist_area_list_height));
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paramList1);
				int paramList2 = (int) Math.floor(getResources().getDimension(R.dimen.sublist_inspection_list_height));
				params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paramList2);

			}
			params.setMargins(5, 5, 5, 5);
			// Weight 0 keeps the area list at its set height, while weight 1 lets the inspection
			// list take the remaining space.
			params.weight = 0.0f;
			findViewById(R.id.Subarea_fill_listView_parent).setLayoutParams(params);
			params2.weight = 1.0f;
			findViewById(R.id.Subarea_inspectios_listView_parent).setLayoutParams(params2);
		}
	}

	private boolean hasFillsWithInspections(int areapkid) {
		return ((Exveritas) getApplication()).dbAdapter.hasInspections(areapkid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Checking first avoids NoSuchElementException from removeLast on an empty list.
			if (!historic.isEmpty())
				historic.removeLast();
			if (historic.isEmpty()) {
				finish();
			} else {
				updateScreen();
			}
			// Returning true consumes the back key, so the default handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
