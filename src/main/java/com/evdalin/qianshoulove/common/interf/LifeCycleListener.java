/*
 * One method for each Activity lifecycle stage, so a listener can follow its hosting screen step
 * by step.
 */
package com.evdalin.qianshoulove.common.interf;

import android.os.Bundle;

/**
 * Receives BaseActivity's lifecycle callbacks.
 */
public interface LifeCycleListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
