package com.ellelix.smartwatch.link;

public abstract interface FrameListener
{
	public abstract void onFrame(short port, int cmd, byte[] payload);
}
