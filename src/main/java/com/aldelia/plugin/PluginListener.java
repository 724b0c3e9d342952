package com.aldelia.plugin;

import android.content.Intent;

/**
 * The activity lifecycle calls that the game forwards to each plug-in.
 */
public interface PluginListener {
    /**
     * Each method mirrors the Activity callback of the same name.
     */
    void onStart();
    void onStop();
    void onResume();
    void onPause();
    void onDestroy();
    boolean onBackPressed();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
