/*
 * Holds a single permission name string inside a nested permission class.
 */
package com.dranetix.kbc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.kbcdailyquiz.permission.C2D_MESSAGE" ;
    }
}
