package com.app.helper;

import com.app.model.form.Form;

/**
 * Parameter handed to the picture preview screen and to UiCallback.onNotificationReady.
 */
public class NotificationHelper extends Form {
}
