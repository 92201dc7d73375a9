/*
 * Holds the name of the app's cloud messaging permission as a string constant.
 */
package com.cytalor.picture.instagram;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cytalor.picture.instagram.permission.C2D_MESSAGE";
    }
}
