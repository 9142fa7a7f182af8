// Stands in for PictureSelector (a picking service): nobody picks here, so the picker screen cancels; a test hands
// back the user's pick as the screen's result (putIntentResult).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    /** Opens the picker; its result arrives in activity.onActivityResult(requestCode, RESULT_OK, data). */
    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class), requestCode);
    }

    public static Intent putIntentResult(List<LocalMedia> media) {
        return new Intent().putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(media));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return list instanceof List ? (List<LocalMedia>) list : new ArrayList<>();
    }

    /** The picker screen: no one picks, so it cancels. */
    public static class PickerActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This cancels at once, so the caller's onActivityResult always gets RESULT_CANCELED
            // with no data. The real PictureSelector shows a gallery to pick from.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
