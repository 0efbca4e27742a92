/*
 * Declares the four main-thread outcome callbacks a request reports through, plus InterruptNet,
 * which takes a request tag.
 */
package com.tordalia.oxygen.net;

/**
 * Callbacks of a request, run on the main thread: one of uiSuccess, uiError or uiFailure, then
 * uiFinish.
 */
public interface NetWorkHelpInterf {

    void uiSuccess(NetMessageInfo info);

    void uiError(NetMessageInfo info);

    void uiFailure(NetMessageInfo info);

    void uiFinish(NetMessageInfo info);

    void InterruptNet(String tag);
}
