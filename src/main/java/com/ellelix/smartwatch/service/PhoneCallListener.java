package com.ellelix.smartwatch.service;

import android.telephony.PhoneStateListener;

/**
 * Tracks the incoming caller number across call states and notifies the device on each transition.
 */
final class PhoneCallListener extends PhoneStateListener
{
	final CommunicateService service;

	PhoneCallListener(CommunicateService communicateservice)
	{
		super();
		service = communicateservice;
	}

	public final void onCallStateChanged(int i, String s)
	{
		
		switch (i)
		{
		
		// Idle after ringing sends two notices and clears the number, so a later idle with no new
		// ring sends nothing.
		case 0:
			if (service.pendingAddress != null)
			{
				service.sendNotification((short)3, 5, service.pendingAddress);
				service.sendNotification((short)2, 2, service.pendingAddress);
				service.pendingAddress = null;
				// The first time through, the alert manager is only created; the ringer is
				// restored only on later calls.
				if (service.motionMonitor == null)
				{
					service.motionMonitor = AlertManager.getInstance();
					service.motionMonitor.init(service.appContext);
				} else
				{
					if (service.connectionBusy)
					{
						service.motionMonitor.restoreRinger();
						service.connectionBusy = false;
					}
				}
			}
			break;

		case 1:
			// The number is stored on ringing so the idle or off-hook state that follows can
			// report it.
			service.pendingAddress = s;
			service.sendNotification((short)3, 1, s);
			break;

		// Off-hook after ringing, meaning the call was answered, sends one notice and clears the
		// number.
		case 2:
			if (service.pendingAddress != null)
			{
				service.sendNotification((short)3, 8, service.pendingAddress);
				service.pendingAddress = null;
				if (service.motionMonitor == null)
				{
					service.motionMonitor = AlertManager.getInstance();
					service.motionMonitor.init(service.appContext);
				} else
				{
					if (service.connectionBusy)
					{
						service.motionMonitor.restoreRinger();
						service.connectionBusy = false;
					}
					service.motionMonitor.restoreRinger();
				}
			}
			break;
		}
		super.onCallStateChanged(i, s);
	}
}
