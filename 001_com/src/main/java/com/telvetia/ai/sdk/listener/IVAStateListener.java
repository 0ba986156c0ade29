package com.telvetia.ai.sdk.listener;

/** The voice assistant's state as the service reports it ("awake", "asleep"). */
public interface IVAStateListener {
    void onState(String state);
}
