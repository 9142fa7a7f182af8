package com.app.model.form;

/**
 * Screen parameter for the full-screen video player.
 */
public class VideoForm extends Form {
}
