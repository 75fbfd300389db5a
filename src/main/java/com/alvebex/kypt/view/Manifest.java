/*
 * Holds the JPush message permission name as a string constant.
 */
package com.alvebex.kypt.view;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvebex.kypt.view.permission.JPUSH_MESSAGE";
    }
}
