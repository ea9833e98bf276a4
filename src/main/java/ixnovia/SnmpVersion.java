/*
 * Names the three SNMP versions: v1, v2c and v3.
 */
package ixnovia;

public enum SnmpVersion {
	V1, V2C, V3
}
