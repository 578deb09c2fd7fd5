/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.elvinex.attendance.ucheckplusprof;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvinex.attendance.ucheckplusprof.permission.C2D_MESSAGE";
    }
}
