// Stand-in for the host's plug-in interface.
package com.intel.dcm.intf.plugin.helpers;

public class LocationInfo {
}
