package com.caltetix.vrscreen;

interface ITaskCallback {
    void message(String eventName, String eventBody, int type);
}
