/*
 * Answers a connect request with true once SnmpSession.response accepts the reply; on a timeout or
 * an error reply, that method has already answered the caller.
 */
package ixnovia;

import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;

public class ConnectCallback implements ResponseListener {

	@Override
	public <A extends Address> void onResponse(ResponseEvent<A> event) {
		if (SnmpSession.response(event, this) != null)
			((CallbackContext) event.getUserObject()).callerCallback.handleEvent(true, null);
	}
}
