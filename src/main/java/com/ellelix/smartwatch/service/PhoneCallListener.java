/*
 * Turns telephony call-state changes into device notifications through the service.
 * service.incomingNumber links a ringing call to the state that follows it. Ringing stores the
 * number. The next idle or off-hook state sends its own notification, clears the number and
 * restores the ringer through AlertManager.
 */
package com.ellelix.smartwatch.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener
{
	final CommunicateService service;

	PhoneCallListener(CommunicateService service)
	{
		super();
		this.service = service;
	}

	public final void onCallStateChanged(int state, String number)
	{
		
		switch (state)
		{
		
		case TelephonyManager.CALL_STATE_IDLE:
			// A null number means no ring came before this idle state, as when an outgoing call is
			// hung up, so nothing is sent.
			if (service.incomingNumber != null)
			{
				service.sendNotification((short)3, 5, service.incomingNumber);
				service.sendNotification((short)2, 2, service.incomingNumber);
				service.incomingNumber = null;
				if (service.alertManager == null)
				{
					// When no AlertManager exists yet, it is only created and initialised; the
					// ringer is not restored in that case.
					service.alertManager = AlertManager.getInstance();
					service.alertManager.init(service.appContext);
				} else
				{
					if (service.ringerSilenced)
					{
						service.alertManager.restoreRinger();
						service.ringerSilenced = false;
					}
				}
			}
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			service.incomingNumber = number;
			service.sendNotification((short)3, 1, number);
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (service.incomingNumber != null)
			{
				service.sendNotification((short)3, 8, service.incomingNumber);
				service.incomingNumber = null;
				if (service.alertManager == null)
				{
					service.alertManager = AlertManager.getInstance();
					service.alertManager.init(service.appContext);
				} else
				{
					if (service.ringerSilenced)
					{
						service.alertManager.restoreRinger();
						service.ringerSilenced = false;
					}
					service.alertManager.restoreRinger();
				}
			}
			break;
		}
		super.onCallStateChanged(state, number);
	}
}
