/*
 * Shows a spinner of steel section types and swaps the section picture on each selection. On a new
 * choice, it reads nine columns of the matching database table through DataBaseHelper into static
 * string arrays. The arrays and the two spinner positions are handed out through getSpinnerData
 * and taken back through setSpinnerData. isUpdateNeeded, which outside code can read and set,
 * decides whether selecting the same type again reloads the table. Instances must come from
 * newInstance, because onCreate reads its arguments without a null check, and the two
 * custom-section entries open their own activities instead of loading data.
 */
package xyz.velronia.spravochnikis.calcs.sortament;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.IOException;

import xyz.velronia.spravochnikis.R;

public class SortamentFirstFragment extends Fragment{

    private Spinner spinner;

    private String title;
    private int page;

    /**
     * These arrays are static, so every instance shares the loaded columns and they outlive a
     * recreated view in the same process. They stay null until the first load.
     */
    private static String[] profileNumbers;
    private static String[] heights;
    private static String[] widths;
    private static String[] areas;
    private static String[] masses;
    private static String[] inertiaX;
    private static String[] modulusX;
    private static String[] inertiaY;
    private static String[] modulusY;

    private ImageView imageView;

    private Context mContext;

    /**
     * Holds the data exchanged through getSpinnerData and setSpinnerData, and is saved across
     * configuration changes.
     */
    private Bundle bundle = new Bundle();

    /**
     * Position of the type the spinner listener handled last; a later selection at a different
     * position counts as a type change.
     */
    private int mainSpinPosition = 0;
    /**
     * Row position carried in the bundle; the listener resets it to 0 whenever the type changes.
     */
    private int spinPosition = 0;

    private boolean isUpdateNeeded = true;

    public static SortamentFirstFragment newInstance(int page, String title) {
        SortamentFirstFragment fragmentFirst = new SortamentFirstFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the positions, bundle and flag under the same keys that onSaveInstanceState
        // writes.
        if (savedInstanceState != null){
            spinPosition = savedInstanceState.getInt("spinPosition", 0);
            bundle = savedInstanceState.getBundle("bundle");
            mainSpinPosition = savedInstanceState.getInt("mainSpinPosition", 0);
            // Kept too: the pager selects the second page again after a rotation, and a reload
            // there would put its spinners back on the row last passed through this page.
            isUpdateNeeded = savedInstanceState.getBoolean("isUpdateNeeded", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("spinPosition", spinPosition);
        outState.putBundle("bundle", bundle);
        outState.putInt("mainSpinPosition", mainSpinPosition);
        outState.putBoolean("isUpdateNeeded", isUpdateNeeded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance, so constructing it
        // directly fails here.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sortament_first_fragment_layout, container, false);

        mContext = getActivity();

        spinner = view.findViewById(R.id.sortament_spinner_type);

        imageView = view.findViewById(R.id.sort_fr1_img);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.sortament_type , R.layout.support_simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // A freshly set adapter leaves the selection at 0, so this check normally passes and the
        // spinner starts on the stored type rather than the first one.
        if (spinner.getSelectedItemPosition() == 0){
            spinner.setSelection(mainSpinPosition);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new type is loaded once, by the second check, which also
                // resets the inner position because a new profile type invalidates the old row
                // index.
                if (isUpdateNeeded && mainSpinPosition == position) {
                    loadDataToArrays(spinner.getItemAtPosition(position).toString());
                }
                // For example, with mainSpinPosition 2 and a pick at 4, the first check fails and
                // this one reloads the table for 4. mainSpinPosition then becomes 4, so selecting
                // 4 again reloads only while isUpdateNeeded stays true.
                if (mainSpinPosition != position) {
                    spinPosition = 0;
                    loadDataToArrays(spinner.getItemAtPosition(position).toString());
                    setUpdateNeeded(true);
                }
                mainSpinPosition = position;
                // Positions 6 and 7 share one picture, and positions above 8 set none, so the
                // previous image stays shown.
                switch (position) {
                    case 0: {
                        imageView.setImageResource(R.mipmap.dvutavr_skos);
                        break;
                    }
                    case 1: {
                        imageView.setImageResource(R.mipmap.shveller);
                        break;
                    }
                    case 2: {
                        imageView.setImageResource(R.mipmap.ugol_rav);
                        break;
                    }
                    case 3: {
                        imageView.setImageResource(R.mipmap.ugol_ner);
                        break;
                    }
                    case 4: {
                        imageView.setImageResource(R.mipmap.truba_kv);
                        break;
                    }
                    case 5: {
                        imageView.setImageResource(R.mipmap.truba_pr);
                        break;
                    }
                    case 6: {
                        imageView.setImageResource(R.mipmap.dvutavr_paral);
                        break;
                    }
                    case 7: {
                        imageView.setImageResource(R.mipmap.dvutavr_paral);
                        break;
                    }
                    case 8: {
                        imageView.setImageResource(R.mipmap.armat);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        return view;
    }

    /**
     * Reapplies the stored type position, for example after setSpinnerData has replaced it.
     */
    public void updateData(){
        spinner.setSelection(mainSpinPosition);
    }

    /**
     * Maps the spinner label to a table name. An empty name marks the two custom sections, which
     * start their activity and skip loading, and any other unmatched label throws an Error.
     */
    private void loadDataToArrays(String s) {
        String tableName;

        switch (s){
            case "ГОСТ 8239-89 Двутавр":{
                tableName = "gost8239";
                break;
            }
            case "ГОСТ 8240-97 Швеллер":{
                tableName = "gost8240";
                break;
            }
            case "ГОСТ 8509-93 Уголок равнополочный":{
                tableName = "gost8509";
                break;
            }
            case "ГОСТ 8510-86 Уголок неравнополочный":{
                tableName = "gost8510";
                break;
            }
            case "ГОСТ 8639-82 Труба квадратная":{
                tableName = "gost8639";
                break;
            }
            case "ГОСТ 8645-68 Труба прямоугольная":{
                tableName = "gost8645";
                break;
            }
            case "ГОСТ 26020-83 Двутавр":{
                tableName = "gost26020";
                break;
            }
            case "СТО АСЧМ 20-93 Двутавр":{
                tableName = "stoaschm20";
                break;
            }
            case "ГОСТ 5781-82 Арматура":{
                tableName = "gost5781";
                break;
            }
            case "Своё прямоугольное сечение":{
                Intent intent = new Intent(getActivity(), SortamentCustom.class);
                startActivity(intent);
                tableName = "";
                break;
            }
            case "Своё круглое сечение":{
                Intent intent = new Intent(getActivity(), SortamentCustom2.class);
                startActivity(intent);
                tableName = "";
                break;
            }
            default:{
                tableName = "nothing selected";
                break;
            }
        }

        // Custom sections open their own screen and need no table data
        if (tableName.equals("")) return;

        if (tableName.equals("nothing selected")) throw new Error("Table name doesn't selected");

        // createDataBase runs before openDataBase. An IOException from creation becomes an Error,
        // and a SQLException from opening is passed on unchanged.
        DataBaseHelper dbh = new DataBaseHelper(mContext);

        try {
            dbh.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            dbh.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // Each call reads one column of the chosen table into its own array.
        profileNumbers = dbh.getDataArray(tableName, "nomer");
        heights = dbh.getDataArray(tableName, "razm_h");
        widths = dbh.getDataArray(tableName, "razm_b");
        areas = dbh.getDataArray(tableName, "plosh_a");
        masses = dbh.getDataArray(tableName, "mass_m");
        inertiaX = dbh.getDataArray(tableName, "mi_ix");
        modulusX = dbh.getDataArray(tableName, "ms_wx");
        inertiaY = dbh.getDataArray(tableName, "mi_iy");
        modulusY = dbh.getDataArray(tableName, "ms_wy");

        // Closed only after all nine columns are read through the open helper.
        dbh.close();
        Log.d("SortFr1", "Data Loaded");
    }

    /**
     * Writes the arrays under keys c1 to c9 in column order, plus both positions, into the
     * fragment's own bundle and returns that same object. Changes the receiver makes to it
     * therefore also change what is saved in state, and arrays not loaded yet are stored as null.
     */
    public Bundle getSpinnerData(){
        bundle.putStringArray("c1", profileNumbers);
        bundle.putStringArray("c2", heights);
        bundle.putStringArray("c3", widths);
        bundle.putStringArray("c4", areas);
        bundle.putStringArray("c5", masses);
        bundle.putStringArray("c6", inertiaX);
        bundle.putStringArray("c7", modulusX);
        bundle.putStringArray("c8", inertiaY);
        bundle.putStringArray("c9", modulusY);
        bundle.putInt("mainSpinPosition", mainSpinPosition);
        bundle.putInt("spinPosition", spinPosition);
        return bundle;
    }

    /**
     * Adopts the given bundle and its two positions, falling back to 0 for missing keys. The
     * arrays in it are not read back, so the static arrays keep the last loaded table.
     */
    public void setSpinnerData(Bundle b){
        this.bundle = b;
        mainSpinPosition = b.getInt("mainSpinPosition", 0);
        spinPosition = b.getInt("spinPosition", 0);
    }

    public boolean updateNeeded(){
        return isUpdateNeeded;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setUpdateNeeded(Boolean b){
        isUpdateNeeded = b;
    }
}
