/*
 * Data view that can show an empty state or an error message.
 */
package com.app.view;

public interface DataView extends BaseView {

    void showEmpty();

    void showMessage(String error);


}
