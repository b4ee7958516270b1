/*
 * One-method callback through which a permission request reports its outcome.
 */
package com.talviria.app.textimage;

/**
 * 申请权限的结果回调，isOk为true表示已同意
 */
public interface PermissonOkListener {
    void onPermissonResult(boolean isOk);
}
