/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.melreno.itsmybaby;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melreno.atasehir.permission.C2D_MESSAGE";
    }
}
