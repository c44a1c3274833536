package com.albetra.mubea.barcodeanalyzer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
