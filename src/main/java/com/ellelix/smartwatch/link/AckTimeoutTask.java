/*
 * Timer task that ends the acknowledgement wait without freeing the head slot, so a later
 * sendPending sends that frame again.
 */
package com.ellelix.smartwatch.link;

import com.ellelix.smartwatch.util.Logger;

import java.util.TimerTask;

final class AckTimeoutTask extends TimerTask
{
    ReliableChannel channel;

    @Override
    public final void run()
    {
    	Logger.logInfo("Change the mTxWaitACK to false ");
        channel.txWaitAck = false;
        channel.ackTask = null;
        channel.waitSeq = 0;
    }
}
