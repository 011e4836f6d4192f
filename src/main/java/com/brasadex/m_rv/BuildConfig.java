package com.brasadex.m_rv;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
