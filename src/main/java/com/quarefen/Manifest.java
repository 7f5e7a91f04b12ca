/*
 * Declares a constant holding a custom permission name under the app's package.
 */
package com.quarefen;

public final class Manifest {

    public final static class permission {
        /**
         * public JPush message permission
         */
        public static final String JPUSH_MESSAGE = "com.quarefen.permission.JPUSH_MESSAGE";

    }
    
}
