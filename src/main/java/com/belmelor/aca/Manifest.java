/*
 * Exposes one permission name string, nested under a permission holder class.
 */
package com.belmelor.aca;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.belmelor.aca.permission.C2D_MESSAGE";

    }

}
