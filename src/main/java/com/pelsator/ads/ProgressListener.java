package com.pelsator.ads;

/**
 * Hears the steps of an ad load: the pending count, the loaded total and the filled slots.
 */
public interface ProgressListener {
    void onStep(int pending);

    void onStarted(int loaded);

    void onStopped(int inserted);

    void onFinished(int position);
}
