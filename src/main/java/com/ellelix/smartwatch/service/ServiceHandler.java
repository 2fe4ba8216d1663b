/*
 * Handler that forwards each message to CommunicateService.handleMessage on the handler's looper.
 */
package com.ellelix.smartwatch.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler
{

	/**
	 * Weak, so a queued message does not keep the service alive; messages that arrive after the
	 * service is collected are dropped.
	 */
	private final WeakReference serviceRef;

	public ServiceHandler(CommunicateService communicateservice)
	{
		serviceRef = new WeakReference(communicateservice);
	}

	public final void handleMessage(Message message)
	{
		CommunicateService communicateservice = (CommunicateService)serviceRef.get();
		if (communicateservice != null)
		{
			communicateservice.handleMessage(message);
		}
	}
}
