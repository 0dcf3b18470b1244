package com.jalnorix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * JPush message permission, named with the package name as prefix.
         */
        public static final java.lang.String JPUSH_MESSAGE="com.jalnorix.app.permission.JPUSH_MESSAGE";
    }
}
