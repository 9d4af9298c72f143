/*
 * Video notes for an inspection. The record button builds a file path, hands it to the camera app
 * and waits for the result in this fragment. On success, the file is stored as an inspection
 * attachment of the video type and the list is reloaded from the database. The list shows the
 * inspection's attachments of that type through Adapter_video. The pending file path survives a
 * rebuild through the saved state.
 */
package com.norverix.exveritas;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.config.Keys;
import com.norverix.exveritas.control.Adapter_video;
import com.norverix.exveritas.dao.Picture_item;
import com.norverix.exveritas.database.DBAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment that records video notes for the current inspection through the camera app and lists
 * the saved ones. The host activity must be Screen_Inspection.
 */
public class Screen_inspection_video extends Fragment {

    /**
     * Request code for the capture; onActivityResult acts only on this code.
     */
    private static final int VIDEO_REQUEST = 1338;

    private Adapter_video adapter;
    private ListView listview;
    private List<Picture_item> rowItems;
    /**
     * Absolute path of the video being recorded. It is set before the camera starts and read when
     * the result arrives.
     */
    private String mFileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_inspection_picture, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A screen rebuilt while the camera was in front gets the video's path back.
        if (savedInstanceState != null)
            mFileName = savedInstanceState.getString("videoPath");
        // Reuses the picture layout; its take-picture button is relabelled with the record text.
        Button videoBtn = (Button) getView().findViewById(R.id.inspection_picture_take_picture);
        videoBtn.setText(getString(R.string.Inspection_button_voice_record));
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVideo();
            }
        });
        listview = (ListView) getView().findViewById(R.id.inspection_picture_list);
        // The list must exist before getVideos fills it and before the adapter is built over it.
        rowItems = new ArrayList<Picture_item>();
        getVideos();
        adapter = new Adapter_video(getView().getContext(), this, rowItems);
        listview.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", mFileName);
    }

    /**
     * Records to <external storage>/ExVeritas/<IEX code>_INSPECTION<pk>_<ddHHmmss>.mp4, at most
     * Keys.VIDEO_MAX_SEG seconds.
     */
    private void recordVideo() {
        Screen_inspection_voice.createDirIfNotExists();
        // The stamp is day, hour, minute and second; for example, the 3rd at 14:05:09 gives
        // 03140509.
        String timeStamp = new SimpleDateFormat("ddHHmmss").format(new Date());
        File video = new File(Environment.getExternalStorageDirectory(), Keys.SD_PATH + Configuration.getIEXCode(getActivity())
                + Keys.ATTACH_PREFIX + ((Screen_Inspection) getActivity()).pk + Keys.VIDEO_FILE_PREFIX + timeStamp + Keys.VIDEO_FILE_SUFFIX);
        mFileName = video.getAbsolutePath();
        // The camera writes to the provider URI. The duration limit is in seconds, and quality 1
        // asks for high quality.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.norverix.exveritas.fileprovider", video))
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, Keys.VIDEO_MAX_SEG)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // rather than the host's.
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled recording, stores nothing.
        if (requestCode == VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
            // The date added is written as year-month-day hours:minutes:seconds.milliseconds.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
            DBAdapter db = ((Exveritas) getActivity().getApplication()).dbAdapter;
            // Stored with id 0, the absolute path, and the inspection key as the foreign key; the
            // video type id is looked up on each save.
            db.insertAttachments(0, "inspection", mFileName, date, Integer.parseInt(((Screen_Inspection) getActivity()).pk),
                    Keys.VIDEO_FILE_SUFFIX, videoType(db), 1);
            // Reloads from the database so that the new row appears in the list.
            updateList();
        }
    }

    /**
     * The id of the first attachment type named "Equipment Video", any letter case; 0 when none.
     */
    private int videoType(DBAdapter db) {
        // Each type row has its id in column 0 and its name in column 1; rows with a null name are
        // skipped.
        for (String[] type : db.getAttachtype()) {
            if (type[1] != null && type[1].equalsIgnoreCase(Keys.TYPE_VIDEO)) {
                return Integer.parseInt(type[0]);
            }
        }
        // With no matching type, 0 is used both when saving and when listing videos, so the two
        // stay consistent.
        return 0;
    }

    /**
     * Rebuilds rowItems in place. The adapter holds this same list, so clearing and refilling it
     * is enough for the adapter to see the change.
     */
    private void getVideos() {
        rowItems.clear();
        DBAdapter db = ((Exveritas) getActivity().getApplication()).dbAdapter;
        ArrayList<String[]> videos = db.getAttachlist(((Screen_Inspection) getActivity()).pk, videoType(db));
        for (String[] video : videos) {
            // Columns 0 and 1 of each attachment row go to the item as text, and column 2 is
            // parsed as an integer.
            rowItems.add(new Picture_item(video[0], video[1], Integer.parseInt(video[2])));
        }
    }

    public void updateList() {
        getVideos();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
