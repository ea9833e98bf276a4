// Stand-in for the outside library ni.snmplib, which no registry serves: a snmp4j response PDU.
package ni.snmplib;

import org.snmp4j.PDU;
import org.snmp4j.smi.VariableBinding;

public class SnmpPayloadRespBase {

	private final PDU pdu;

	public SnmpPayloadRespBase(PDU pdu) {
		this.pdu = pdu;
	}

	public int getErrorStatus() {
		return pdu.getErrorStatus();
	}

	public int getErrorIndex() {
		return pdu.getErrorIndex();
	}

	public int getVariableNumber() {
		return pdu.size();
	}

	public VariableBinding getVariable(int index) {
		return pdu.get(index);
	}
}
