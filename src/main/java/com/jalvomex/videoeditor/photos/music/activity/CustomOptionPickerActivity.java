package com.jalvomex.videoeditor.photos.music.activity;

import androidx.appsupport.mediapicker.activity.OptionPickerActivity;

/**
 * This app's storage browser, started by the media and music pickers.
 */
public class CustomOptionPickerActivity extends OptionPickerActivity {
}
