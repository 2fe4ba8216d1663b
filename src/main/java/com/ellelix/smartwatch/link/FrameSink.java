package com.ellelix.smartwatch.link;

public abstract interface FrameSink {
    public abstract boolean isReady();

    public abstract void send(byte[] data);
}
