/*
 * Receives each decoded inbound frame's port, command or API type, and body.
 */
package com.ellelix.smartwatch.link;

public interface FrameListener
{
	void onFrame(short port, int cmd, byte[] payload);
}
