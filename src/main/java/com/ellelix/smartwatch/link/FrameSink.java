/*
 * Transport that the channel checks for readiness and hands finished frame bytes to.
 */
package com.ellelix.smartwatch.link;

public interface FrameSink {
    boolean isReady();

    void send(byte[] data);
}
