// Stands in for PictureSelector (a picking service): the picker activity returns the media a test or caller set.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    private static final List<LocalMedia> selection = new ArrayList<>();

    private PictureSelector() {
    }

    /** Sets the media the next pick returns (what the user would choose). */
    public static synchronized void setSelection(List<LocalMedia> media) {
        selection.clear();
        if (media != null) {
            selection.addAll(media);
        }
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

    /** The picker screen: hands back the current selection, or cancels when nothing is set. */
    public static class PickerActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            synchronized (PictureSelector.class) {
                if (selection.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, putIntentResult(selection));
                }
            }
            finish();
        }
    }
}
