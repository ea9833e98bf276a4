/*
 * Answers power in watts: it sums the circuit readings, then scales the sum by the nominal voltage
 * over the units per amp.
 */
package ixnovia;

import ni.snmplib.SnmpPayloadRespBase;

import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.VariableBinding;

public class GetInstantaneousPowerCallback implements ResponseListener {

	@Override
	public <A extends Address> void onResponse(ResponseEvent<A> event) {
		SnmpPayloadRespBase response = SnmpSession.response(event, this);
		if (response == null)
			return;
		int current = 0;
		for (int i = 0; i < response.getVariableNumber(); i++) {
			VariableBinding vb = response.getVariable(i);
			// Exception bindings add nothing to the sum. All the arithmetic is int, so 161 tenths
			// give 161 × 120 / 10 = 1932, and any remainder of the division is dropped.
			if (!vb.isException())
				current += vb.getVariable().toInt();
		}
		((CallbackContext) event.getUserObject()).callerCallback.handleEvent(
				current * HoffmanConfig.nominalVoltage / HoffmanConfig.currentUnitsPerAmp, null);
	}
}
