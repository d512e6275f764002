/*
 * Beam calculator screen whose spinner picks one of four load cases, each shown as its own
 * fragment in a single container. The saved theme is applied before the layout is inflated. Each
 * spinner selection goes through changeFragments, which keeps an already shown fragment of the
 * same type and pushes later swaps onto the back stack.
 */
package xyz.velronia.spravochnikis.calcs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.calc1.Force2BeamCalc1Fragment;
import xyz.velronia.spravochnikis.calcs.calc1.ForceBeamCalc1Fragment;
import xyz.velronia.spravochnikis.calcs.calc1.MomentBeamCalc1Fragment;
import xyz.velronia.spravochnikis.calcs.calc1.SpreadForceBeamCalc1Fragment;

public class BeamCalc1 extends AppCompatActivity {

    private Spinner typeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // themeId 0, the default when nothing is saved, or any value outside 1 to 3 keeps the
        // activity's default theme; setTheme must come before setContentView.
        int themeId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("themeId", 0);
        switch(themeId) {
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
            default:
                break;

        }
        setContentView(R.layout.activity_beam_calc1);

        initTypeSpinner();

    }

    private void initTypeSpinner() {
        typeSpinner = findViewById(R.id.beamCalc1TypeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.beamCalc1Type, R.layout.support_simple_spinner_dropdown_item);

        typeSpinner.setAdapter(adapter);

        // The spinner also reports its initial selection once laid out, which is how the first
        // fragment appears without a call from onCreate.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void changeFragments(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment newFragment;

        // Positions follow the beamCalc1Type entries: position 2, for example, gives
        // SpreadForceBeamCalc1Fragment, and any position outside 0 to 3 falls back to the same
        // fragment as 0.
        switch (position) {
            case 0:
                newFragment = new ForceBeamCalc1Fragment();
                break;
            case 1:
                newFragment = new Force2BeamCalc1Fragment();
                break;
            case 2:
                newFragment = new SpreadForceBeamCalc1Fragment();
                break;
            case 3:
                newFragment = new MomentBeamCalc1Fragment();
                break;
            default:
                newFragment = new ForceBeamCalc1Fragment();
                break;
        }

        // On a recreate the spinner reports its restored position again; the restored fragment of
        // that type stays, with its inputs.
        Fragment shownFragment = fragmentManager.findFragmentById(R.id.BeamCalc1ContainerId);
        // Classes must match exactly; when they do, the freshly built fragment is simply dropped.
        if (shownFragment != null && shownFragment.getClass() == newFragment.getClass()) {
            return;
        }

        transaction.replace(R.id.BeamCalc1ContainerId, newFragment);
        // Every later selection is added to the back stack, so Back undoes spinner changes one at
        // a time; the first fragment is not, so Back from it closes the activity. The spinner
        // itself is not rewound to match.
        if (shownFragment != null) {
            transaction.addToBackStack(null);
        }
        // commit schedules the transaction rather than running it at once, so findFragmentById
        // reports the new fragment only after it has executed.
        transaction.commit();
    }
}
