package com.garvanex;

/**
 * Permission name strings built on the com.garvanex package name.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvanex.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.garvanex.permission.MAPS_RECEIVE";
    }
}
