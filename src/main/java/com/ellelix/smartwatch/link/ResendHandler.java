/*
 * Android handler whose message 0, posted with a 3-second delay after each send, ends the wait by
 * calling onAck.
 */
package com.ellelix.smartwatch.link;

import android.os.Handler;
import android.os.Message;

final class ResendHandler extends Handler
{
	final ReliableChannel channel;

	ResendHandler(ReliableChannel reliableChannel)
	{
		channel = reliableChannel;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0: // '\0'
			channel.onAck();
			return;
		}
	}
}
