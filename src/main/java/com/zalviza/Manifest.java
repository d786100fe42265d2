/*
 * Declares the package's custom permission name as a string constant.
 */
package com.zalviza;

/** 自动生成的类。不要修改 */
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.zalviza.permission.MIPUSH_RECEIVE";
    }
}
