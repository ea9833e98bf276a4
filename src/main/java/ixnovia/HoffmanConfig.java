package ixnovia;

import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;

// The unit's objects are taken as the private subtree 1.3.6.1.4.1.99999.1: unit info under .1,
// each circuit's current under .2.1.1.<circuit>, read in tenths of an amp.
// Power is computed from the currents at a nominal 120 V.
public class HoffmanConfig {

	static final int[] unitInfoTitle = { 1, 3, 6, 1, 4, 1, 99999, 1, 1, 1 };
	static final int[] unitInfoName = { 1, 3, 6, 1, 4, 1, 99999, 1, 1, 2 };
	static final int[] unitInfoVersion = { 1, 3, 6, 1, 4, 1, 99999, 1, 1, 3 };
	static final int[] unitInfoMAC = { 1, 3, 6, 1, 4, 1, 99999, 1, 1, 4 };
	static final int[] unitInfoMainCount = { 1, 3, 6, 1, 4, 1, 99999, 1, 1, 5 };
	static final int[] ampsCircuitFirst = { 1, 3, 6, 1, 4, 1, 99999, 1, 2, 1, 1, 1 };
	static final int[] IfPhysAddress1 = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6 };
	static final int[] IfPhysAddress2 = { 1, 3, 6, 1, 2, 1, 2, 2, 1, 6, 1 };
	static final int currentUnitsPerAmp = 10;
	static final int nominalVoltage = 120;
	static final NodeCapabilityType[] pluginCapability = { NodeCapabilityType.INSTANTANEOUS_POWER,
			NodeCapabilityType.REAL_TIME_PDU_DATA };
}
