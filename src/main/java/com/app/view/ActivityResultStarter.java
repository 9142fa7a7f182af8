/*
 * Starts an activity whose result later returns under requestCode.
 */
package com.app.view;

import android.content.Intent;

public interface ActivityResultStarter {
    void startActivityForResult(Intent intent, int requestCode);
}
