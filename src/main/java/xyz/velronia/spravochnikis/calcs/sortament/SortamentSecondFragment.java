/*
 * Shows nine spinners that act as columns of one table, with one shared row index. A caller passes
 * a Bundle of string arrays under keys c1 to c9 through setSpinnerData, and updateData then gives
 * each spinner an adapter over its own array. syncChange links the spinners so that picking an
 * item in any one moves the other eight to the same index and stores it in spinPosition.
 * getSpinnerData returns that same bundle with spin4's chosen text and the index added.
 * onSaveInstanceState and onActivityCreated carry the bundle and index across recreation, and
 * compareLastPage and setLastPage let the caller track a page number. onCreateView must run before
 * updateData or getSpinnerData, because both use the spinner fields.
 */
package xyz.velronia.spravochnikis.calcs.sortament;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import xyz.velronia.spravochnikis.R;

public class SortamentSecondFragment extends Fragment {
    private int page;
    private String title;
    private static String[] c1;
    private static String[] c2;
    private static String[] c3;
    private static String[] c4;
    private static String[] c5;
    private static String[] c6;
    private static String[] c7;
    private static String[] c8;
    private static String[] c9;

    Spinner spin1;
    Spinner spin2;
    Spinner spin3;
    Spinner spin4;
    Spinner spin5;
    Spinner spin6;
    Spinner spin7;
    Spinner spin8;
    Spinner spin9;

    /**
     * Starts at 1, so compareLastPage(1) returns true until setLastPage stores another number.
     */
    private int lastPage = 1;

    private Context mContext;

    /**
     * The row index shared by all nine spinners. Every listener in syncChange writes it, and
     * onSaveInstanceState and getSpinnerData read it.
     */
    private int spinPosition;
    /**
     * This is the same object that was passed to setSpinnerData, not a copy. It holds arrays c1 to
     * c9, and after getSpinnerData it also holds plosh_a and spinPosition.
     */
    private Bundle bundle;


    //здесь обычно закладывают пары ключ-значение
    public static SortamentSecondFragment newInstance(int page, String title) {
        // The keys someInt and someTitle must match the keys that onCreate reads back.
        SortamentSecondFragment fragmentSecond = new SortamentSecondFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentSecond.setArguments(args);
        return fragmentSecond;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state exists only when the fragment is recreated. On a first start, bundle keeps
        // whatever setSpinnerData gave it.
        if(savedInstanceState!=null) {

            this.spinPosition = savedInstanceState.getInt("spinPosition", 0);
            this.bundle = savedInstanceState.getBundle("bundle");

            // This runs after onCreateView, so the spinners exist and the restored arrays can be
            // put back into them.
            updateData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nesting the bundle in outState keeps the arrays across recreation. If no bundle was ever
        // set, null is stored and updateData later does nothing.
        super.onSaveInstanceState(outState);

        //сохраняем позицию спиннера
        outState.putInt("spinPosition", spinPosition);
        //передаем пакет, который держит все массивы в себе
        outState.putBundle("bundle", bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //сохраняем переданные пары пременных из фабрики
        page = getArguments().getInt("someInt", 0);
        // page, read just above, falls back to 0 if the argument is missing. getArguments is used
        // without a null check, so the fragment is expected to be built by newInstance.
        title = getArguments().getString("someTitle");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //если во фрагменте есть лаяут, то само фомирование
        View view = inflater.inflate(R.layout.sortament_second_fragment_layout, container, false);

        mContext = getActivity().getApplicationContext();

        // All nine ids must be present in the layout, because syncChange calls a method on each
        // spinner right after this.
        spin1 = view.findViewById(R.id.sort_fr2_spin);
        spin2 = view.findViewById(R.id.sort_fr2_spin2);
        spin3 = view.findViewById(R.id.sort_fr2_spin3);
        spin4 = view.findViewById(R.id.sort_fr2_spin4);
        spin5 = view.findViewById(R.id.sort_fr2_spin5);
        spin6 = view.findViewById(R.id.sort_fr2_spin6);
        spin7 = view.findViewById(R.id.sort_fr2_spin7);
        spin8 = view.findViewById(R.id.sort_fr2_spin8);
        spin9 = view.findViewById(R.id.sort_fr2_spin9);

        //синхронизация изменения данных в спинне
        syncChange();

        return view;
    }


    public Bundle getSpinnerData() {
        // The stored bundle itself is filled, so the keys added below stay in it and reach
        // updateData and onSaveInstanceState. setSpinnerData must have been called first, because
        // the bundle is used without a null check.
        //обработаем нулл для передачи параметра
        if(spin4.getSelectedItem() != null) {
            // If spin4 has nothing selected, plosh_a keeps the value it already had in the bundle,
            // which may come from an earlier call.
            bundle.putString("plosh_a", spin4.getSelectedItem().toString());
        }

        // updateData reads this key, not the field restored in onActivityCreated, when it
        // repositions spin1.
        bundle.putInt("spinPosition", spinPosition);

        return bundle;
    }


    /**
     * Returns true exactly when pageNumber equals lastPage, and both branches log the result under
     * the tag SortCalcFr2. For example, after setLastPage(2), compareLastPage(2) gives true and
     * compareLastPage(1) gives false.
     */
    public boolean compareLastPage(int pageNumber) {
        boolean b = false;
        if(lastPage == pageNumber) {
            b = true;
            Log.d("SortCalcFr2", "compared lastPage: " + b);
        } else {
            b = false;
            Log.d("SortCalcFr2", "compared lastPage: " + b);
        }
        //если страница совпала, то вернем тру
        return b;
    }

    public void setLastPage(int pageNumber) {
        this.lastPage = pageNumber;
        Log.d("SortCalcFr2", "set lastPage: " + lastPage);
    }


    //метод для принятия бандла с массивами значений спинеров и метод для записи в спинеры
    public void setSpinnerData(Bundle b) {
        // This only stores the reference. The spinners show the new arrays once updateData is
        // called.
        this.bundle = b;
    }


    //метод апдейта данных
    public void updateData() {

        // Does nothing while the fragment has no activity or before any bundle has arrived.
        if(getActivity() != null && bundle != null) {
            // Only c1 is checked here. The arrays c2 to c9 are read from the bundle as they are.
            if (bundle.getStringArray("c1") != null) {

                // Each spinner gets its own adapter over the matching array, so index i in any
                // spinner refers to item i of that spinner's array.
                ArrayAdapter<String> spin1_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c1"));
                spin1.setAdapter(spin1_adapter);
                ArrayAdapter<String> spin2_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c2"));
                spin2.setAdapter(spin2_adapter);
                ArrayAdapter<String> spin3_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c3"));
                spin3.setAdapter(spin3_adapter);
                ArrayAdapter<String> spin4_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c4"));
                spin4.setAdapter(spin4_adapter);
                ArrayAdapter<String> spin5_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c5"));
                spin5.setAdapter(spin5_adapter);
                ArrayAdapter<String> spin6_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c6"));
                spin6.setAdapter(spin6_adapter);
                ArrayAdapter<String> spin7_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c7"));
                spin7.setAdapter(spin7_adapter);
                ArrayAdapter<String> spin8_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c8"));
                spin8.setAdapter(spin8_adapter);
                ArrayAdapter<String> spin9_adapter = new ArrayAdapter<String>(getActivity(), R.layout.my_spinner_dropdown_item, bundle.getStringArray("c9"));
                spin9.setAdapter(spin9_adapter);

                // When spin1 is at index 0, the index saved under spinPosition in the bundle is
                // applied, with 0 as the default. For example, with spinPosition 3, spin1 moves to
                // 3, and its listener then moves spin2 to spin9 to 3 and sets the field to 3.
                if (spin1.getSelectedItemPosition() == 0) {
                    spin1.setSelection(bundle.getInt("spinPosition", 0));
                }
            }
        }
    }

    //данный метод устраняет асинхронность изменений в спинере
    private void syncChange() {
        // All nine listeners follow one pattern: copy the chosen position to the other eight
        // spinners and record it in spinPosition. Each setSelection can set off another spinner's
        // listener, but that listener passes on the same position, so the spinners end up on one
        // shared row.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                // Keeping the position in the field lets onSaveInstanceState and getSpinnerData
                // see the latest row.
                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same as the spin1 listener, with spin2 as the source.
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin1.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same pattern, with spin3 as the source.
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin1.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // spin4 drives the rows like the others, and its selected text is also what getSpinnerData
        // returns as plosh_a.
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin1.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same pattern, with spin5 as the source.
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin1.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same pattern, with spin6 as the source.
        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin1.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same pattern, with spin7 as the source.
        spin7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin1.setSelection(position);
                spin8.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same pattern, with spin8 as the source.
        spin8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin1.setSelection(position);
                spin9.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The last link: spin9 updates the other eight, so a change in any of the nine spinners
        // reaches all of them.
        spin9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The order of setSelection calls differs between listeners, but the result does
                // not, since every target gets the same position.
                spin2.setSelection(position);
                spin3.setSelection(position);
                spin4.setSelection(position);
                spin5.setSelection(position);
                spin6.setSelection(position);
                spin7.setSelection(position);
                spin8.setSelection(position);
                spin1.setSelection(position);

                spinPosition = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
}
