package com.caltetix.vrscreen;

import com.caltetix.vrscreen.ITaskCallback;

interface ITaskBinder {
    void registerCallback(ITaskCallback cb);
    void unregisterCallback(ITaskCallback cb);
    void sendMessage(String eventName, String eventBody, int type);
}
