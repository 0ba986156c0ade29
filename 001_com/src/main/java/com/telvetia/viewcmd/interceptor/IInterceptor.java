package com.telvetia.viewcmd.interceptor;

/**
 * Handed to VoiceViewCmdManager.register with a screen: sees each voice command for that screen
 * first and returns true when it handled the command itself.
 */
public interface IInterceptor {
    boolean intercept(String command);
}
