/*
 * Questions tab of the inspection screen. A list adapter reads the host's question rows and builds
 * one row per question, each with a status spinner, a note field and a photo button. Edits write
 * straight back into each question object, so the host holds every answer. The photo button builds
 * a file name, records the path on both the question and this fragment, and asks the camera app to
 * write there. The result goes to the host activity. The photo path survives a rebuild of the
 * screen through the saved instance state.
 */
package com.norverix.exveritas;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.config.Keys;
import com.norverix.exveritas.dao.Question_item;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Questions tab of Screen_Inspection: each question with its status, failed note and photo. The
 * answers are kept in the host's rowItems, which the host saves.
 */
public class Screen_inspection_info extends Fragment {

    /**
     * Absolute path of the last photo file handed to the camera. It is set in takePhoto, saved and
     * restored across a rebuild, and exposed by getCurrentPhotoPath.
     */
    private String mCurrentPhotoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_inspection_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A screen rebuilt while the camera was in front gets the photo's path back.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
        ((ListView) getView().findViewById(R.id.inspection_info_list)).setAdapter(new QuestionsAdapter());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null path is saved as is when no photo has been requested yet.
        outState.putString("photoPath", mCurrentPhotoPath);
    }

    /**
     * Returns the absolute path; the question itself holds only the part below the external
     * storage root.
     */
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * The camera writes to <external storage>/ExVeritas/; the question keeps the path relative to
     * the external storage root. The result goes to Screen_Inspection (request code 1337), which
     * downsizes the file.
     */
    private void takePhoto(Question_item question) {
        // The host must be Screen_Inspection. It supplies the inspection key and the activity that
        // receives the camera result.
        Screen_Inspection host = (Screen_Inspection) getActivity();
        Screen_inspection_voice.createDirIfNotExists();
        // The name joins the IEX code, the attachment prefix, the inspection key, the image
        // prefix, the question key, the image prefix again, a day-hour-minute-second stamp and the
        // image suffix. For example, a photo taken on the 3rd at 14:05:09 gets the stamp 03140509.
        String name = Configuration.getIEXCode(host) + Keys.ATTACH_PREFIX + host.pk + Keys.IMAGE_FILE_PREFIX
                + question.getPK() + Keys.IMAGE_FILE_PREFIX + new SimpleDateFormat("ddHHmmss").format(new Date()) + Keys.IMAGE_FILE_SUFFIX;
        File photo = new File(Environment.getExternalStorageDirectory(), Keys.SD_PATH + name);
        // Both paths are set before the camera starts: the fragment keeps the absolute form, and
        // the question gets Keys.SD_PATH plus the name.
        mCurrentPhotoPath = photo.getAbsolutePath();
        question.setPhoto(Keys.SD_PATH + name);
        // The camera app receives a content URI from the app's file provider under this authority,
        // not a raw file path.
        Uri photoURI = FileProvider.getUriForFile(host, "com.norverix.exveritas.fileprovider", photo);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Started on the host activity, not on the fragment, so the result with request code 1337
        // arrives in the host's onActivityResult.
        host.startActivityForResult(cameraIntent, 1337);
    }

    /**
     * Reads the host's rowItems on every call instead of keeping its own copy, so the rows follow
     * whatever list the host holds at that moment.
     */
    private class QuestionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Empty until the questions have loaded, as after a rotation.
            List<Question_item> rows = ((Screen_Inspection) getActivity()).rowItems;
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Question_item getItem(int position) {
            // Reached only for positions below getCount, so rowItems is not null here.
            return ((Screen_Inspection) getActivity()).rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row each time, so no listener is left on a recycled row.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.row_question, parent, false);
            // Final, so that the spinner, note and photo listeners below all write into this one
            // question object.
            final Question_item item = getItem(position);
            ((TextView) v.findViewById(R.id.row_question_text)).setText(item.getDescription());

            Spinner status = (Spinner) v.findViewById(R.id.row_question_status);
            // The spinner's choices come from the question itself, which builds them with the
            // application.
            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, item.getQ1(getActivity().getApplication()));
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            status.setAdapter(statusAdapter);
            // A negative stored position is clamped to 0; for example, -1 shows the first choice.
            status.setSelection(Math.max(item.getQ1pos(), 0));
            status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View view, int pos, long id) {
                    // The chosen position, not its text, is what the question keeps.
                    item.setQ1pos(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            EditText note = (EditText) v.findViewById(R.id.row_question_note);
            // The saved note is filled in before the watcher is added, so setting it does not
            // write back to the question.
            note.setText(item.getFailedNote());
            note.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces the question's whole note with the field's current text.
                    item.setFailedNote(s.toString());
                }
            });

            v.findViewById(R.id.row_question_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo is tied to this row's question, whose key goes into the file name.
                    takePhoto(item);
                }
            });
            return v;
        }
    }
}
