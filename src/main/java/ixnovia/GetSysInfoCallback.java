/*
 * Builds the unit's properties for the caller from a sysinfo reply, keying each value by its
 * position in the request, then adds a distinguished name built from the node name or the MAC
 * address.
 */
package ixnovia;

import com.intel.dcm.intf.plugin.helpers.EntityProperty;

import java.util.Properties;

import ni.snmplib.SnmpPayloadRespBase;

import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.VariableBinding;

public class GetSysInfoCallback implements ResponseListener {

	// In the order getNodeSysInfo asks for them.
	static final EntityProperty[] keys = { EntityProperty.MODEL, EntityProperty.FIRMWARE_VERSION,
			EntityProperty.NODE_NAME, EntityProperty.MAC_ADDRESS, EntityProperty.IF_MAC_ADDRESS_1,
			EntityProperty.IF_MAC_ADDRESS_2, EntityProperty.CIRCUIT_COUNT };

	@Override
	public <A extends Address> void onResponse(ResponseEvent<A> event) {
		SnmpPayloadRespBase response = SnmpSession.response(event, this);
		if (response == null)
			return;
		Properties info = new Properties();
		for (int i = 0; i < response.getVariableNumber(); i++) {
			VariableBinding vb = response.getVariable(i);
			// keys[i] pairs the i-th binding with the i-th requested field, so the request's order
			// must match keys. A binding that errored is left out of info.
			if (!vb.isException())
				info.setProperty(keys[i].toString(), vb.getVariable().toString());
		}
		// The distinguished name uses the node name, or the MAC address when the name is missing
		// or empty.
		String name = info.getProperty(EntityProperty.NODE_NAME.toString(), "");
		info.setProperty(EntityProperty.DISTINGUISHED_NAME.toString(), HoffmanPduNodeMgmt.DN_PREFIX
				+ (name.isEmpty() ? info.getProperty(EntityProperty.MAC_ADDRESS.toString()) : name));
		((CallbackContext) event.getUserObject()).callerCallback.handleEvent(info, null);
	}
}
