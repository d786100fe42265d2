package com.zalviza;

/** 自动生成的类。不要修改 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
