/*
 * Permission screen view: moves on to main and reports whether its dialog is shown.
 */
package com.app.view;

public interface PermissionView extends BaseView {

    void toMain();

    boolean isPermissionDialogShown();
}
