// Stands in for FaceUnity's beauty settings screen: that SDK is not here, so the screen is empty.
package com.faceunity.app.activity;

import android.app.Activity;

public class BeautyOptionsSettingActivity extends Activity {
}
