/*
 * Receives an activity's result, matched to its launch by request code.
 */
package com.app.view;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
