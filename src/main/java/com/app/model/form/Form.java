package com.app.model.form;

import java.io.Serializable;

/**
 * Parameter object handed from one screen to the next as an Intent extra (see
 * BaseActivity.EXTRA_PARAM); protocol classes extend it too.
 */
public class Form implements Serializable {
}
