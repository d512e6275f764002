/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package xyz.velronia.spravochnikis;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "xyz.velronia.spravochnikis.permission.C2D_MESSAGE";
    }
}
