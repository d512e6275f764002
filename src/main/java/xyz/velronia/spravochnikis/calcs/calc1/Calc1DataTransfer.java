/*
 * Declares methods for reading out and loading back all data as an Android Bundle.
 */
package xyz.velronia.spravochnikis.calcs.calc1;

import android.os.Bundle;

public interface Calc1DataTransfer {
    Bundle getAllData ();
    void setAllData (Bundle b);
}
