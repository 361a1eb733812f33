/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.rentebex.headsup.Holdem;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.rentebex.headsup.Holdem.permission.C2D_MESSAGE";
    }
}
