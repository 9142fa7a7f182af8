/*
 * Contract for the certification screen: a base view that its presenter can close.
 */
package com.module.livingcertif;

import com.app.view.BaseView;

public interface CertifHost extends BaseView {
    void finish();
}
