/*
 * Second beam calculator screen, with a spinner of three load cases, each shown as its own
 * fragment in one container. The saved theme is set before inflation. Each selection goes through
 * changeFragments, which keeps a shown fragment of the same type and pushes every later swap onto
 * the back stack.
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
import xyz.velronia.spravochnikis.calcs.calc2.ForceBeamCalc2Fragment;
import xyz.velronia.spravochnikis.calcs.calc2.MomentBeamCalc2Fragment;
import xyz.velronia.spravochnikis.calcs.calc2.SpreadForceBeamCalc2Fragment;

public class BeamCalc2 extends AppCompatActivity {

    private Spinner typeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // themeId 0, the default when unset, or any value outside 1 to 3 keeps the activity's
        // default theme; it must be set before setContentView.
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
        setContentView(R.layout.activity_beam_calc2);

        initTypeSpinner();

    }

    private void initTypeSpinner() {
        typeSpinner = findViewById(R.id.beamCalc2TypeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.beamCalc2Type, R.layout.support_simple_spinner_dropdown_item);

        typeSpinner.setAdapter(adapter);

        // The spinner reports its initial selection once laid out, which puts the first fragment
        // in place without a call from onCreate.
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

        // Positions follow the beamCalc2Type entries: position 1 gives
        // SpreadForceBeamCalc2Fragment, and any position outside 0 to 2 falls back to the force
        // fragment.
        switch (position) {
            case 0:
                newFragment = new ForceBeamCalc2Fragment();
                break;
            case 1:
                newFragment = new SpreadForceBeamCalc2Fragment();
                break;
            case 2:
                newFragment = new MomentBeamCalc2Fragment();
                break;
            default:
                newFragment = new ForceBeamCalc2Fragment();
                break;
        }

        // On a recreate the spinner reports its restored position again; the restored fragment of
        // that type stays, with its inputs.
        Fragment shownFragment = fragmentManager.findFragmentById(R.id.BeamCalc2ContainerId);
        // Classes must match exactly; on a match the new instance is discarded.
        if (shownFragment != null && shownFragment.getClass() == newFragment.getClass()) {
            return;
        }

        transaction.replace(R.id.BeamCalc2ContainerId, newFragment);
        // Each later change is pushed onto the back stack, so pressing Back steps through the
        // previous calculators before leaving the activity; the first one is not, so Back from it
        // leaves the activity.
        if (shownFragment != null) {
            transaction.addToBackStack(null);
        }
        // commit runs the transaction later, not at once, so the container shows the new fragment
        // only after it executes.
        transaction.commit();
    }
}
