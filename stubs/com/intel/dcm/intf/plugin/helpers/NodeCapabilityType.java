// Stand-in for the host's plug-in interface.
package com.intel.dcm.intf.plugin.helpers;

public enum NodeCapabilityType {
	INSTANTANEOUS_POWER, REAL_TIME_PDU_DATA
}
