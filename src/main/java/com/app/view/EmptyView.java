/*
 * Marker view that adds nothing beyond BaseView's default callbacks.
 */
package com.app.view;

public interface EmptyView extends BaseView {

}
