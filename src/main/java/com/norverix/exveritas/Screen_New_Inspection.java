/*
 * Creates a new inspection for one piece of equipment, taken from a filtered list, from intent
 * extras, or found by reference. Typing in the equipment field reruns a database query that
 * refills the list the adapter shows, and picking a row sets fk, the protection concept and the
 * reference. Saving, or arriving with a "pk" extra that matches an equipment, runs
 * CreateInspection, waits for the new inspection key, marks it save-for-later, passes it to
 * saveQuestions and opens Screen_Inspection with it. The fields fk, equipments and the copied form
 * values are shared by the click handlers, the search and the background task.
 */
package com.norverix.exveritas;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norverix.exveritas.application.Configuration;
import com.norverix.exveritas.application.Exveritas;
import com.norverix.exveritas.control.Adapter_equipaments;
import com.norverix.exveritas.dao.Question_item;
import com.norverix.exveritas.models.AnsweredInspectionQuestion;
import com.norverix.exveritas.models.EquipmentItem;
import com.norverix.exveritas.models.Inspection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * This class is to create a new inspection page
 */
public class Screen_New_Inspection extends iexmenu {
    private static final String TAG = "Screen_New_Inspection";
    private EditText equipment;
    private EditText concept;
    private Spinner stype;
    private EditText editdate;
    private String conceptString;
    private String editDate;
    private String sType;
    /**
     * Key of the chosen equipment. 0 means none is chosen, and validation blocks saving while it
     * stays 0. It is set by a list click, by the PKEquipment extra or by the reference lookup.
     */
    private int fk=0;
    protected List<Question_item> rowItems;
    private Button save;
    /**
     * The same list object is handed to the adapter in setListView, so searches must clear and
     * refill it, not replace it.
     */
    private ArrayList<EquipmentItem> equipments;
    /**
     * Raw result of the latest database query, copied into equipments.
     */
    private ArrayList<EquipmentItem> equipments_last_search;
    private Adapter_equipaments adapter;
    private ListView listview;
    private boolean search = true;//When user type will get new results in a listview.When We set a value we don't want to search again;
    Handler mHandler = new Handler();
    Runnable mRunnable;
    /**
     * Written unchanged into the inspection's GPS location.
     */
    public String gps="no provided";

    /*
    * set contents of the page
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "oncreate");
        setContentView(R.layout.activity_screen__new__inspection);

        // These must run before the extras handling and searchEquipments below, which read the
        // EditTexts, spinner, list and adapter they create.
        setSpinners();
        setEditable();

        setListView();
        save = (Button) findViewById(R.id.newInspectionSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only continues once an equipment key has been set.
                if(validation()) {
                    CreateInspection newInspection = new CreateInspection();
                    newInspection.execute();
                    try {
                        // get() waits here until doInBackground returns the key. onPostExecute is
                        // delivered through the main thread, so it runs only after this handler
                        // returns, and it then sets the result and finishes the screen.
                        Integer newPk = newInspection.get();
                        Log.e("a get", "ok" + newPk);
                        Intent activityChangeIntent = new Intent(Screen_New_Inspection.this, Screen_Inspection.class);
                        activityChangeIntent.putExtra("pk", newPk.toString());
                        ((Exveritas) getApplication()).dbAdapter.updatesaveforlaterInspection(newPk.toString());
                        String saveq = saveQuestions(newPk.toString());
                        // saveQuestions returns "" when every question was written. Only then is
                        // the screen finished; any other text is shown as a toast and the screen
                        // stays open.
                        if (saveq.equals("")) {
                            finish();
                        } else {
                            Toast.makeText(Screen_New_Inspection.this, saveq, Toast.LENGTH_LONG).show();
                        }
                        // Screen_Inspection is opened in both cases.
                        startActivity(activityChangeIntent);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //If this new inspection is called from a equipment
        if(getIntent()!=null) {
            if (getIntent().getExtras() != null) {
                // All of PKEquipment, FKEquipment and ReferenceEquipment must be present.
                // ConceptEquipment is read without a check, and a missing one gives null text.
                if (getIntent().getExtras().containsKey("PKEquipment") && getIntent().getExtras().containsKey("FKEquipment") && getIntent().getExtras().containsKey("ReferenceEquipment") && getIntent().getExtras().containsKey("ReferenceEquipment")) {
                    String PKEquipment = getIntent().getExtras().getString("PKEquipment");
                    getIntent().getExtras().getString("FKEquipment");
                    String ReferenceEquipment= getIntent().getExtras().getString("ReferenceEquipment");
                    String ConceptEquipment= getIntent().getExtras().getString("ConceptEquipment");
                    // PKEquipment must hold a decimal integer, because parseInt throws on anything
                    // else.
                    fk=Integer.parseInt(PKEquipment);
                    concept.setText(ConceptEquipment);
                    equipment.setText(ReferenceEquipment);
                    Log.e("equipment", "set" + equipment);
                }
            }
        }
        //If this new inspection is called with the pk of an equipment, the inspection is created right away
        if(getIntent()!=null) {
            if (getIntent().getExtras() != null) {
                // The "pk" extra is an equipment reference, not an inspection key. If no equipment
                // matches, nothing is created and the form stays open for manual entry.
                if (getIntent().getExtras().containsKey("pk")) {
                    EquipmentItem selectequi = ((Exveritas) getApplication()).dbAdapter.getEquipmentByReference(getIntent().getExtras().getString("pk"));
                    if (selectequi != null) {
                        fk = selectequi.getPK();
                        concept.setText(selectequi.getProtectionConcept());
                        equipment.setText(selectequi.getEquipmentReference());
                        Log.e("pk1111", "print" + selectequi.getPK());
                        Log.e("equipment1", "set" + equipment.getText().toString());
                        // Same sequence as the save button, but without calling validation, since
                        // fk comes from an equipment that was found.
                        CreateInspection newInspection = new CreateInspection();
                        newInspection.execute();
                        try {
                            Integer newPk = newInspection.get();
                            Log.e("a getting below", "ok" + newPk);
                            Intent activityChangeIntent = new Intent(this, Screen_Inspection.class);
                            activityChangeIntent.putExtra("pk", newPk.toString());
                            ((Exveritas) getApplication()).dbAdapter.updatesaveforlaterInspection(newPk.toString());
                            String saveq = saveQuestions(newPk.toString());
                            if (saveq.equals("")) {
                                finish();
                            } else {
                                Toast.makeText(this, saveq, Toast.LENGTH_LONG).show();
                            }
                            startActivity(activityChangeIntent);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Initial fill of the list. With an empty field this loads all equipments, and with an
        // extra-filled field it filters by that reference.
        searchEquipments();
    }


    /*
    * This function is to validate data and ensure that is ok
    * @return the result of the validation
    */
    private boolean validation(){
        boolean validated=true;
        // fk is the only thing checked. The concept, date and type are not examined.
        if(fk==0){
            validated=false;
            Toast.makeText(this.getBaseContext(), this.getString(R.string.new_inspection_error_equipment), Toast.LENGTH_LONG).show();
        }
        return validated;
    }

    /*
    * This function prepares the EditTexts, sets today's date and makes the equipment EditText search the ListView while typing
    */
    private void setEditable(){
        equipment=(EditText) findViewById(R.id.newinspEquipamentEditText);
        concept=(EditText) findViewById(R.id.newinspConceptEditText);
        editdate=(EditText) findViewById(R.id.newinspDateEditText);


        Date cDate = new Date();
        // Today's date as two-digit day, two-digit month and four-digit year separated by slashes.
        // CreateInspection appends a midnight time to this text.
        editdate.setText(new SimpleDateFormat("dd/MM/yyyy").format(cDate));

        equipment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search=true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reruns the query with the field's full current text after each edit.
                if(search)
                    searchEquipments();
            }
        });
    }

    /*
    * This function is to search equipments for the query conditions
    */
    private void  searchEquipments(){
        try {
            // Clears in place, keeping the list object the adapter reads. Any exception in this
            // method, such as a missing list or adapter, is only logged.
            equipments.clear();
            // Empty text loads every equipment, and any other text is passed to getEquipment as
            // the filter.
            if(equipment.getText().toString().length()==0){
                Log.e("Data", "null");
                equipments_last_search=((Exveritas) getApplication()).dbAdapter.getEquipments();
            }else {
                equipments_last_search=((Exveritas) getApplication()).dbAdapter.getEquipment(equipment.getText().toString());
            }
            for (EquipmentItem temp : equipments_last_search)
                equipments.add(temp);


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Hides the keyboard a few seconds after the last search
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getApplicationContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly is not forced
                    // closed. The window's token serves whether or not a view has focus.
                    inputManager.hideSoftInputFromWindow(Screen_New_Inspection.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }};
            // Zero weight with WRAP_CONTENT height sizes the list to its rows instead of sharing
            // leftover space.
            lp.weight = 0.0f;
            listview.setLayoutParams(lp);
            // Tells the adapter that the shared list changed, so the rows redraw.
            adapter.notifyDataSetChanged();

            mHandler.removeCallbacks(mRunnable);
            // The delay is 4000 ms.
            mHandler.postDelayed(mRunnable,4000);

        }catch (Exception e){
            Log.v("New Inspection", e.getMessage());
        }
    }

    /*
    * This function is to prepare the ListView for autocomplete EditText equipment
    */
    private void setListView(){
        // The initial content comes from an empty-string query, and the adapter keeps a reference
        // to this exact list.
        equipments=((Exveritas) getApplication()).dbAdapter.getEquipment("");

        listview=(ListView) findViewById(R.id.newinsplistView);
        adapter=new Adapter_equipaments(this, equipments);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentview, View view, int position, long arg3) {

                // position indexes equipments directly, which matches the rows because the adapter
                // was built on that same list.
                fk=equipments.get(position).getPK();
                concept.setText(equipments.get(position).getProtectionConcept());
                equipment.setText(equipments.get(position).getEquipmentReference());
                search=false;
            }
        });
    }

    /*
    * This function add options to spinners
    */
    private void setSpinners(){
        // The null check means the spinner is looked up and filled only on the first call.
        if(stype==null){
            stype=(Spinner) findViewById(R.id.newinspTypeSpinner);
            // Lookup strings from the database fill the spinner, and the selected text later
            // becomes the inspection type.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ((Exveritas) getApplication()).dbAdapter.getLookUps("63"));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stype.setAdapter(adapter);
        }
    }

    /*
    * This function is for understand the back button clicked
    */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back closes the screen without setting a result. Other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
    * This function is to add questions to new inspection
    */
    private String saveQuestions(String pk) {
        rowItems = new ArrayList<Question_item>();
        // Reads back the question rows stored for this inspection key. Index 0 must parse as an
        // integer, and indexes 1 and 2 are strings.
        ArrayList<String[]> questions2=((Exveritas) getApplication()).dbAdapter.getInspectionQuestions(pk);
        for(int i=0;i<questions2.size();i++){
            rowItems.add(new Question_item(Integer.parseInt(questions2.get(i)[0]),
                    questions2.get(i)[1], questions2.get(i)[2], pk));
        }

        // r is not reassigned in this method, so each row is written and "" is returned.
        String r = "";
        for (Question_item p : rowItems) {
            Log.d(TAG, "saveQuestions");
            // Each item is written back with PK 1, FK parsed from the item's inspection ID,
            // severity "Nothing" and updated 1.
            if("".equals(r)) {
                ((Exveritas) getApplication()).dbAdapter.updateInspectionQuestion(
                        pk,
                        new AnsweredInspectionQuestion()
                                .setPK(1)
                                .setFK(Integer.parseInt(p.getInspectionID()))
                                .setQUESTION(p.getDescription())
                                .setPassFailStatus(p.getPassStatus())
                                .setFailedPhoto(p.getPhoto())
                                .setFailedNote(p.getFailedNote())
                                .setSeverity("Nothing").setUpdated(1));
            }
        }
        return r;
    }

    /*
    * This class is to create an inspection and its questions in a new thread
    */
    private class CreateInspection  extends AsyncTask<Void, Void, Integer> {
        /**
         * Runs in three stages. onPreExecute on the UI thread, doInBackground on a worker thread,
         * and onPostExecute back on the UI thread.
         */
        private ProgressBar progress;
        private TextView progress_text;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InputMethodManager inputManager = (InputMethodManager) getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(Screen_New_Inspection.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Hides the save button during creation so it cannot start a second task, and shows
            // the progress bar and text instead.
            save.setVisibility(View.GONE);
            progress=(ProgressBar) findViewById(R.id.new_inspection_progressBar);
            progress.setVisibility(View.VISIBLE);
            progress_text=(TextView) findViewById(R.id.new_inspection_creating_text);
            progress_text.setVisibility(View.VISIBLE);

            // Copies the form values into outer fields on the UI thread, so doInBackground reads
            // plain strings and does not touch views.
            editDate = editdate.getText().toString();
            // Needs a selected spinner item. With an empty lookup list, getSelectedItem returns
            // null and toString throws.
            sType = stype.getSelectedItem().toString();
            conceptString=concept.getText().toString();

        }
        @Override
        protected Integer doInBackground(Void... params) {
            //Getting a new PK
            int pk=  ((Exveritas) getApplication()).dbAdapter.getNewPkInspection();

            ((Exveritas) getApplication()).dbAdapter.insertInspection(new Inspection()
                    .setPK(pk).setInspectionType(sType)
                    .setDateInspected(editDate + " 00:00:00")
                    .setNextInspection(((Exveritas) getApplication()).dbAdapter.GetNextInspectionDate(fk, editDate))
                    .setInspectedBy(Configuration.getCurrentInspector(getApplicationContext()))
                    .setFK(fk)
                    .setGPSLocation(gps)
                    .setFlagDone(0)
                    .setUpdated(1));

            //Getting the questions for the new inspection
            ArrayList<String[]> questions=((Exveritas) getApplication()).dbAdapter.getQuestionInspection(conceptString,sType);

            //Adding the questions to the questions table, all set to pass by default
            for (String[] question : questions) {
                ((Exveritas) getApplication()).dbAdapter.insertInspectionQuestion(new AnsweredInspectionQuestion()
                        .setPK(0)
                        .setFK(pk)
                        .setQUESTION(question[0])
                        .setPassFailStatus("Pass")
                        .setFailedPhoto("")
                        .setFailedNote("")
                        .setUpdated(1));
            }
            // This value is what the callers' get() returns.
            return pk;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Bundle bundle = new Bundle();
            // The result carries the new key as a string under "new inspection", so a caller
            // started for a result can read it.
            bundle.putString("new inspection", Integer.toString(result));
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }
}
