package com.ellelix.smartwatch.service;

import java.util.TimerTask;

/**
 * Scheduled task that triggers the service's health refresh with action type 1 on every tick.
 */
final class RefreshTimerTask extends TimerTask
{

	RefreshTimerTask(CommunicateService communicateservice)
	{
		super();
		service = communicateservice;
	}

	RefreshTimerTask(CommunicateService communicateservice, byte byte0)
	{
		this(communicateservice);
	}

	public final void run()
	{
		CommunicateService.access$1400(service, 1);
	}
	
	final CommunicateService service;
}
