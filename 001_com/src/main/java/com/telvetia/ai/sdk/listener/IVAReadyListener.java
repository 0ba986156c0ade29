package com.telvetia.ai.sdk.listener;

/** Told once the voice assistant service is connected. */
public interface IVAReadyListener {
    void onSpeechReady();
}
