/*
 * Hosts a three-page swipeable calculator whose pages are fragments kept in step with each other.
 * onCreate applies the stored theme, builds the pager, reads the page titles and runs the database
 * helper's create and open steps. The pager adapter stores each page fragment in an activity field
 * as it is instantiated. The page-change listener uses those fields to copy spinner data from one
 * page to another. The same fields go into the saved-state bundle and are read back on
 * re-creation, so the listener still reaches the fragments after the activity is rebuilt.
 */
package xyz.velronia.spravochnikis.calcs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.io.IOException;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.sortament.DataBaseHelper;
import xyz.velronia.spravochnikis.calcs.sortament.SortamentFirstFragment;
import xyz.velronia.spravochnikis.calcs.sortament.SortamentSecondFragment;
import xyz.velronia.spravochnikis.calcs.sortament.SortamentThirdFragment;

public class Calc1Activity extends AppCompatActivity {

    /**
     * Page titles are static fields, filled in onCreate from string resources and read by the
     * adapter's getPageTitle each time a title is requested.
     */
    private static String frag1name;
    private static String frag2name;
    private static String frag3name;

    FragmentPagerAdapter adapterViewPager;

    /**
     * References to the live page fragments, set by the adapter's instantiateItem or restored from
     * the saved bundle, and read by the page-change listener.
     */
    private SortamentFirstFragment mSortamentFirstFragment;
    private SortamentSecondFragment mSortamentSecondFragment;
    private SortamentThirdFragment mSortamentThirdFragment;

    Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // By this point super.onCreate has let the fragment manager restore its fragments, so they
        // are looked up under the same keys that onSaveInstanceState stored them with.
        if (savedInstanceState != null) {
            mSortamentFirstFragment = (SortamentFirstFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "SortamentFirstFragment");
            mSortamentSecondFragment = (SortamentSecondFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "SortamentSecondFragment");
            mSortamentThirdFragment = (SortamentThirdFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "SortamentThirdFragment");
        }

        /**
         * Тема оформления
         */
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = defaultSharedPreferences.getInt("themeId", 0);
        // Ids 1 to 3 pick a background style; 0, which is the default when nothing is stored, and
        // any other id keep the activity's default theme. setTheme has to run before
        // setContentView for the style to reach the inflated views.
        switch (themeId) {
            case 3:
                setTheme(R.style.Background_wood);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 1:
                setTheme(R.style.Background_steel);
                break;
        }


        setContentView(R.layout.activity_calc1);

        mContext = getApplicationContext();

        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);

        frag1name = getString(R.string.sortament_calc_fragment1_name);
        frag2name = getString(R.string.sortament_calc_fragment2_name);
        frag3name = getString(R.string.sortament_calc_fragment3_name);


        //initialize database
        DataBaseHelper myDbHelper = new DataBaseHelper(mContext);

        // A failed creation (IOException) is rethrown as an Error, which ends the activity start;
        // an SQLException from opening propagates unchanged. The helper is closed straight after,
        // so this block only makes sure the database can be created and opened.
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        myDbHelper.close();


        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Returning to page 0 copies the second page's spinner data into the first
                    // page and refreshes it. The second page then records 1, so the next move to
                    // page 1 counts as coming from page 0.
                    case 0:
                        /**
                         * На первый фрагмент переключили, значит подгружаем данные сортамента
                         */
                        mSortamentFirstFragment.setSpinnerData(mSortamentSecondFragment.getSpinnerData());
                        mSortamentFirstFragment.updateData();
                        mSortamentSecondFragment.setLastPage(1);
                        break;
                    case 1:
                        mSortamentSecondFragment.setSpinnerData(mSortamentFirstFragment.getSpinnerData());

                        /**
                         * На второй фрагмент переключили, значит подгружаем данные сортамента,
                         * но только если это требуется и перешли с первого фрагмента
                         */
                        if (mSortamentFirstFragment.updateNeeded() && mSortamentSecondFragment.compareLastPage(1)) {
                            mSortamentSecondFragment.updateData();
                            mSortamentFirstFragment.setUpdateNeeded(false);
                        }

                        break;
                    case 2:
                        /**
                         * На третий фрагмент переключили
                         */
                        mSortamentThirdFragment.setSpinnerData(mSortamentSecondFragment.getSpinnerData());
                        mSortamentFirstFragment.setSpinnerData(mSortamentSecondFragment.getSpinnerData());
                        mSortamentSecondFragment.setLastPage(3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments the adapter has instantiated are stored; a null field is skipped. The
        // keys match the lookups in onCreate.
        if (mSortamentFirstFragment != null) {
            getSupportFragmentManager().putFragment(outState, "SortamentFirstFragment", mSortamentFirstFragment);
        }
        if (mSortamentSecondFragment != null) {
            getSupportFragmentManager().putFragment(outState, "SortamentSecondFragment", mSortamentSecondFragment);
        }
        if (mSortamentThirdFragment != null) {
            getSupportFragmentManager().putFragment(outState, "SortamentThirdFragment", mSortamentThirdFragment);
        }
    }

    /**
     * Serves three fixed pages. FragmentPagerAdapter keeps the created fragments in the fragment
     * manager and calls getItem only when no fragment exists yet for a position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private int NUM_ITEMS = 3;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Each of positions 0 to 2 gets a new fragment built with its index and a label;
            // getCount limits the pager to these three positions.
            switch (position) {
                case 0:
                    return SortamentFirstFragment.newInstance(0, "Page # 1");
                case 1:
                    return SortamentSecondFragment.newInstance(1, "Page # 2");
                case 2:
                    return SortamentThirdFragment.newInstance(2, "Page # 3");
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either a fragment the manager already holds or a new
            // one from getItem, so the references are captured here and not in getItem. After
            // re-creation, getItem is not called for restored pages; only this method sees them.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            switch (position) {
                case 0:
                    mSortamentFirstFragment = (SortamentFirstFragment) createdFragment;
                    break;
                case 1:
                    mSortamentSecondFragment = (SortamentSecondFragment) createdFragment;
                    break;
                case 2:
                    mSortamentThirdFragment = (SortamentThirdFragment) createdFragment;
                    break;
            }
            return createdFragment;

        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            String itemName;
            // Titles are read from the static fields at call time; an out-of-range position gets
            // "Page " plus its number, for example "Page 3".
            switch (position) {
                case 0:
                    itemName = frag1name;
                    break;
                case 1:
                    itemName = frag2name;
                    break;
                case 2:
                    itemName = frag3name;
                    break;
                default:
                    itemName = "Page " + position;
                    break;
            }
            return itemName;
        }

    }
}
