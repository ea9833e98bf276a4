// Stand-in for the host's plug-in interface.
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

/**
 * isSlave and recognize answer directly, while getProxiedDevices uses the handler.
 */
public interface NodeProxy {
	boolean isSlave();
	boolean recognize(String dn);
	void getProxiedDevices(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
