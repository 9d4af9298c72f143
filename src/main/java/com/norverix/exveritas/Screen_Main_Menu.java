/*
 * Main menu screen: after the layout is set, each menu button gets a click listener that opens one
 * top-level screen. The layout must be set first, because the buttons are looked up in it.
 */
package com.norverix.exveritas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main menu: each button opens one of the top-level screens.
 */
public class Screen_Main_Menu extends iexmenu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_main_menu);

		// Each call pairs a button id from activity_screen_main_menu with the activity class that
		// the button opens.
		LinkButton(R.id.menu_inspections, Screen_SublistArea.class);
		LinkButton(R.id.menu_new_inspection, Screen_New_Inspection.class);
		LinkButton(R.id.menu_scan, ScanInput.class);
		LinkButton(R.id.menu_equipment, Screen_ListEquipment.class);
		LinkButton(R.id.menu_new_equipment, Screen_New_Equipament.class);
		LinkButton(R.id.menu_locations, Screen_List_Location.class);
		LinkButton(R.id.menu_new_location, Screen_New_Location.class);
		LinkButton(R.id.menu_equipment_data, Screen_equipment_data.class);
		LinkButton(R.id.menu_sync, Screen_Sync.class);
	}

	/**
	 * Wires one button to start the given activity from this menu. An id missing from the layout
	 * makes findViewById return null, and the listener call then throws.
	 */
	private void LinkButton(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Screen_Main_Menu.this, screen));
			}
		});
	}
}
