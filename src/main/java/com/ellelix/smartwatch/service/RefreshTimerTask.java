/*
 * Timer task whose every run asks the service for health data with action type 1.
 */
package com.ellelix.smartwatch.service;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{

	RefreshTimerTask(CommunicateService service)
	{
		super();
		this.service = service;
	}

	public final void run()
	{
		CommunicateService.requestHealthData(service, 1);
	}
	
	final CommunicateService service;
}
