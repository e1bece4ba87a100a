package com.eldalin.calm.miracast.permission;

/**
 * Told of each asked permission once it is granted or denied, then of the end of the request.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted(String permission);

    public abstract void onDenied(String permission);

    protected abstract void onComplete();
}
