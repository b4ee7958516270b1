package com.just.wholewriter.view;

/**
 * ScanView adapter over text pages. Only the type of the detail screens' pageAdapter field, which
 * nothing sets, so no page is built with it.
 */
public abstract class ScanTextViewAdapter extends PageAdapter {
}
