/*
 * Note tab of the inspection screen. It shows the host's note text, loading it from the database
 * when the host has none yet, and copies every edit back into the host, which stores it. Two
 * buttons swap this tab for the voice or video note pages in the same container, and Back returns
 * here.
 */
package com.norverix.exveritas;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norverix.exveritas.application.Exveritas;

/**
 * Note tab of Screen_Inspection: the inspection's note, kept in the host's notes so that the host
 * stores it, and the buttons to the voice and video notes.
 */
public class Screen_inspection_note extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_inspection_note, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Screen_Inspection host = (Screen_Inspection) getActivity();
        EditText note = (EditText) getView().findViewById(R.id.inspection_note_text);
        // An empty note in the host causes the stored note for this inspection key to be read. A
        // note that really is empty is therefore read again each time the tab is built. host.notes
        // must not be null, or equals throws.
        if (host.notes.equals("")) {
            host.notes = ((Exveritas) host.getApplication()).dbAdapter.getNote(Integer.parseInt(host.pk));
        }
        // The text is set before the watcher is attached, so filling the field does not trigger a
        // write back.
        note.setText(host.notes);
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The host holds the live text; this fragment keeps no copy of its own.
                host.notes = s.toString();
            }
        });
        getView().findViewById(R.id.inspection_note_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Screen_inspection_voice());
            }
        });
        getView().findViewById(R.id.inspection_note_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Screen_inspection_video());
            }
        });
    }

    /**
     * Replaces whatever fills inspection_fragment and adds the swap to the back stack, so Back
     * restores this tab.
     */
    private void show(Fragment page) {
        getFragmentManager().beginTransaction()
                .replace(R.id.inspection_fragment, page)
                .addToBackStack(null)
                .commit();
    }
}
