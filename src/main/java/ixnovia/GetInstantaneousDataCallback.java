/*
 * Turns each returned circuit reading into amps and answers the caller with a Double array in the
 * order of the reply's bindings.
 */
package ixnovia;

import ni.snmplib.SnmpPayloadRespBase;

import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.VariableBinding;

public class GetInstantaneousDataCallback implements ResponseListener {

	@Override
	public <A extends Address> void onResponse(ResponseEvent<A> event) {
		SnmpPayloadRespBase response = SnmpSession.response(event, this);
		if (response == null)
			return;
		Double[] amps = new Double[response.getVariableNumber()];
		for (int i = 0; i < amps.length; i++) {
			VariableBinding vb = response.getVariable(i);
			// A binding that carries an exception value leaves its slot null. Every other reading
			// is divided by 10, so 52 becomes 5.2.
			if (!vb.isException())
				amps[i] = vb.getVariable().toInt() / (double) HoffmanConfig.currentUnitsPerAmp;
		}
		((CallbackContext) event.getUserObject()).callerCallback.handleEvent(amps, null);
	}
}
