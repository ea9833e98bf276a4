/*
 * Carries the node and the caller's handler from an SNMP request to its response callback.
 */
package ixnovia;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

public class CallbackContext {

	HoffmanPduNodeMgmt node;
	NodeCommEventHandler callerCallback;
}
