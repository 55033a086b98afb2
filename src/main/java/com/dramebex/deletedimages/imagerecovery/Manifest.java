/*
 * Holds the app's own permission name as a string constant for code to reference.
 */
package com.dramebex.deletedimages.imagerecovery;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dramebex.deletedimages.imagerecovery.permission.C2D_MESSAGE";
    }
}
