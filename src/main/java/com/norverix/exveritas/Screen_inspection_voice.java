/*
 * Records voice notes for the current inspection and lists the ones already stored. One button
 * toggles recording. A click builds a new file path, starts a MediaRecorder and starts a
 * one-second timer that relabels the button. A second click, leaving the view, or reaching
 * Keys.VOICE_MAX_SEG seconds stops it. Stopping first writes an attachment row for the file and
 * reloads the list, then releases the recorder. The list and the saved rows are both tied to the
 * host activity's pk and to the attachment type named "Equipment Voice", so the host must be a
 * Screen_Inspection.
 */
package com.norverix.exveritas;

import android.app.Fragment;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.config.Keys;
import com.norverix.exveritas.control.Adapter_voice;
import com.norverix.exveritas.dao.Picture_item;
import com.norverix.exveritas.database.DBAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Screen_inspection_voice extends Fragment {

    private static final String TAG = DBAdapter.class.getSimpleName();
    /**
     * Path of the current recording. AudioRecordInit rebuilds it on each start and saveVoice reads
     * it on stop; because it is static, every instance of this screen shares it.
     */
    private static String mFileName = null;


    private Adapter_voice adapter;
    private ListView listview;
    private List<Picture_item> rowItems;

    private MediaRecorder mRecorder = null;

    /**
     * True only between a successful start and stopRecording; it decides what a button click and
     * onDestroyView do.
     */
    private boolean recording = false;
    private Button picBtn;
    /**
     * Wall-clock milliseconds of the click that began the recording; the timer counts from here.
     */
    private long start_time = 0;




    final Handler handler = new Handler();

    /**
     * One timer tick. updateTextView reposts it, so it fires about once a second until
     * stopRecording removes it.
     */
    Runnable update_runnable = new Runnable() {
        public void run() {
            updateTextView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the picture screen's layout; onActivityCreated relabels its button for recording.
        final View myFragmentView = inflater.inflate(R.layout.fragment_screen_inspection_picture,
                container, false);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        picBtn = (Button) getView().findViewById(R.id.inspection_picture_take_picture);
        picBtn.setText(getActivity().getResources().getString(R.string.Inspection_button_voice_record));
        // The list is built before the click handler is set, so any later stop can refresh it.
        setList();
        setRecord();
    }

    public void onPause() {
        super.onPause();
        if(adapter != null)
            adapter.onDestroy();
    }

    /**
     * Leaving the screen ends a recording in progress, which is kept, and its timer.
     */
    @Override
    public void onDestroyView() {
        if (recording)
            stopRecording();
        super.onDestroyView();
    }

    private void setRecord() {


        picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording) {
                    start_time = System.currentTimeMillis();
                    startRecording();
                    // Without a recorder (no folder, or prepare failed) nothing is recording.
                    if (mRecorder == null)
                        return;
                    // Running the tick directly shows 0 seconds at once and schedules the next
                    // tick a second later.
                    update_runnable.run();
                    recording = true;
                    picBtn.setText((getString(R.string.Inspection_button_voice_record_on)));
                } else {
                    stopRecording();
                }
            }
        });
    }

    public void updateTextView()
    {
        // Whole seconds since the click, truncated: 61500 ms elapsed gives 61.
        int sec =  (int) ((System.currentTimeMillis()-start_time)/1000);
        picBtn.setText(getString(R.string.Inspection_button_voice_record_on) + "  " + getString(R.string.Inspection_button_voice_duration) + sec + getString(R.string.Inspection_button_voice_duration_mesure));
        // The next tick is posted before the limit check, and stopRecording removes that pending
        // tick, so the timer ends with the recording.
        handler.postDelayed(update_runnable, 1000);

        // Recording is stopped automatically on the tick where the elapsed count reads the limit.
        if(sec ==Keys.VOICE_MAX_SEG)  // maximum recording time reached
        {
            Toast.makeText(getActivity().getBaseContext(), getString(R.string.Maximun_recording_time),
                    Toast.LENGTH_LONG).show();
            stopRecording();
        }
    }

    private void setList() {
        // get the reference of ListView
        listview = (ListView) getView().findViewById(R.id.inspection_picture_list);
        // The adapter holds this same list object, so getVoice refills it in place and updateList
        // only has to notify.
        rowItems = new ArrayList<Picture_item>();

        getVoice();

        adapter = new Adapter_voice(
                getView().getContext(), this, rowItems);
        listview.setAdapter(adapter);

    }

    private void getVoice()
    {
        // Cleared first so repeated calls replace the rows instead of appending duplicates.
        rowItems.clear();
        // The type id stays 0 when the type list is null or has no row named "Equipment Voice" in
        // any letter case; the first matching row wins.
        int sys =0;
        ArrayList<String[]> systemlist = ((Exveritas) getActivity().getApplication()).dbAdapter.getAttachtype();
        if(systemlist!=null)
        {
            boolean found = false;
            int looper = 0;
            while((!found)&&(looper<systemlist.size()))
            {
                if (systemlist.get(looper)[1]!=null)
                {
                    if(systemlist.get(looper)[1].toLowerCase().equals("Equipment Voice".toLowerCase()))
                    {
                        sys =Integer.parseInt(systemlist.get(looper)[0]);  // ID
                        found = true;
                    }
                }
                looper++;
            }
        }

        // Each returned row supplies the item's first two strings plus an integer parsed from its
        // third value; a non-numeric third value throws NumberFormatException.
        ArrayList<String[]> piclist = ((Exveritas) getActivity().getApplication()).dbAdapter.getAttachlist(((Screen_Inspection) getActivity()).pk,sys);
        for(int a=0; a<piclist.size(); a++)
        {
            rowItems.add(new Picture_item(piclist.get(a)[0],piclist.get(a)[1],Integer.parseInt(piclist.get(a)[2])));
        }



    }

    public void updateList() {
        Log.d(TAG, "updateList");
        getVoice();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void startRecording() {

        // A fresh timestamped path is made before the recorder is configured, because
        // setOutputFile reads it.
        AudioRecordInit();

        // The recorder is created only if the folder exists or can be made, and kept only if it
        // prepares. Otherwise mRecorder stays null.
        if(createDirIfNotExists())
        {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(TAG, "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                return;
            }

            mRecorder.start();
        }







    }

    private void stopRecording() {
        // The row is saved and the list refreshed while the recorder is still running; stop then
        // finalises the file. Every caller reaches this only while recording, so mRecorder is set.
        saveVoice();
        updateList();

        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        handler.removeCallbacks(update_runnable);
        recording = false;
        picBtn.setText(getActivity().getResources().getString(R.string.Inspection_button_voice_record));
    }

    private void saveVoice()
    {
        // Extension taken from the last dot in the full path, e.g.
        // ".../X_INSPECTION12_05143000.m3g" gives ".m3g".
        String extension = mFileName.substring(mFileName.lastIndexOf("."));
        Calendar c = Calendar.getInstance();
        // Save time to the millisecond, stored with the attachment row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String date = sdf.format(c.getTime());

        int sys =0;
        ArrayList<String[]> systemlist= ((Exveritas) getActivity().getApplication()).dbAdapter.getAttachtype();
        if(systemlist!=null)
        {
            boolean found = false;
            int looper = 0;
            while((!found)&&(looper<systemlist.size()))
            {
                if (systemlist.get(looper)[1]!=null)
                {
                    if(systemlist.get(looper)[1].toLowerCase().equals("Equipment Voice".toLowerCase()))
                    {
                        sys =Integer.parseInt(systemlist.get(looper)[0]);  // ID
                        found = true;
                    }
                }
                looper++;
            }
        }
        ((Exveritas) getActivity().getApplication()).dbAdapter.insertAttachments(0,"inspection",mFileName, date,Integer.parseInt(((Screen_Inspection) getActivity()).pk),extension,sys, 1);


    }

    public void AudioRecordInit(){
        // The path is the external storage root, then "/ExVeritas/", the IEX code, "_INSPECTION",
        // the pk, "_", the timestamp and ".m3g". On the 21st at 09:07:03 the timestamp is
        // "21090703".
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss");
        String timeStamp = sdf.format(new Date());
        mFileName += "/ExVeritas/";
        mFileName += Configuration.getIEXCode(getActivity()) + "_INSPECTION" + ((Screen_Inspection) getActivity()).pk + "_" +timeStamp+".m3g";

    }

    /**
     * Returns true when the ExVeritas folder already exists or mkdirs creates it, and false only
     * when creating it fails.
     */
    public static boolean createDirIfNotExists() {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), "/ExVeritas/");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }

        return ret;
    }


}
