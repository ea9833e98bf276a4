/*
 * Adapts a Hoffman PDU reached over SNMP to the plugin's node-management, monitoring, PDU and
 * proxy interfaces. setProperties validates the node properties and stores the address, protocol
 * version and credentials; it runs from the constructor and from setNodeProperties. connect then
 * configures the shared SnmpSession from those fields, starts it, checks the device with a
 * synchronous get-next, and hands an asynchronous get-next to ConnectCallback.
 * getNodeInstantaneousPowerData and getRealTimePduData each refresh mainCount synchronously, build
 * one circuit OID per main and pass an asynchronous get to a callback; a CallbackContext carries
 * this node and the caller's handler. Most other operations answer through unSupportFunction, and
 * connect must run before the data reads because it is the only place the session parameters are
 * set.
 */
package ixnovia;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.NodeProxy;
import com.intel.dcm.intf.plugin.PDUMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.SnmpAlgorithm;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ni.snmplib.SnmpPayloadRespBase;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

public class HoffmanPduNodeMgmt implements NodeMgmt, NodeMonitoring, PDUMgmt, NodeProxy {

	/**
	 * SNMP credentials, written only at the end of setProperties. community is used for V1 and
	 * V2C, while user, the passwords and the algorithms are used for V3.
	 */
	private String community;
	private String protocol;
	private String user;
	private String authPass;
	private String privPass;
	/**
	 * The algorithms are replaced only when the matching protocol property is given, so an earlier
	 * value survives a property set that omits it.
	 */
	private SnmpAlgorithm authAlg;
	private SnmpAlgorithm privAlg;
	
	String model;
	String address;
	boolean eventRegistered = false;
	/**
	 * Default timeout, replaced by REQUESTED_TIMEOUT and passed to the SnmpSession parameter
	 * setters in connect.
	 */
	int snmpTimeout = 2;
	
	/**
	 * One session per node, created in the constructor, configured and started by connect, and
	 * stopped by disconnect or when connect or getNodeSysInfo fail.
	 */
	SnmpSession snmp;
	
	boolean switched = false;
	boolean pops = false;
	
	int phaseNumber = -1;
	int outletNumber = -1;
	int phaseOutletNum = -1;
	/**
	 * Number of mains circuits, six until a device response overwrites it. It sets how many
	 * amps-circuit OIDs the data requests ask for.
	 */
	int mainCount = 6;
	/**
	 * Holds only the text after DN_PREFIX, and changes to it are detected case-insensitively.
	 */
	String distinguishedName = "";
	int distinguishedIndex = 1;
	public static String DN_PREFIX = "Hoffman PDU - ";
	/**
	 * matches() needs the whole string to fit, and group 1 is everything after the prefix,
	 * possibly empty. For example, "Hoffman PDU - rack7" gives "rack7", while "rack7" alone is
	 * rejected.
	 */
	public static final Pattern chainPattern =
		    Pattern.compile("Hoffman PDU - (.*)");
	
	/**
	 * Both keys must be present with non-empty values. The protocol entry's branch also reads all
	 * credentials, so they are checked only in that branch.
	 */
	String[] mandatoryProperties = { EntityProperty.SNMP_ADDRESS.toString(), 
			EntityProperty.SNMP_PROTOCOL.toString()};

	/**
	 * Properties are validated before the session is created, so invalid input throws and no
	 * session is built.
	 */
	public HoffmanPduNodeMgmt(Properties nodeProperties)
			throws PluginIllegalArgumentException {
		setProperties(nodeProperties);
		snmp = new SnmpSession();
		eventRegistered = false;
	}

	/**
	 * Returns true when any setting differs from the current one, and false when the properties
	 * repeat the stored configuration. Connection fields are parsed into locals and assigned
	 * together at the end, so a failed check leaves them unchanged.
	 */
	private boolean setProperties(Properties nodeProperties)
			throws PluginIllegalArgumentException {

		boolean ret = false;

		//Set tmp vars so that properties can be parsed first.
		String newAddress = null;
		String newProtocol = null;
		String newCommunityName = null;
		String newUser = null;
		String newAuthPass = null;
		String newPrivPass = null;
		String newAuthProt = null;
		String newPrivProt = null;

		// Set our mandatory properties first
		for (String prop : mandatoryProperties) {
			// Both a missing key and a key with a null or empty value are rejected with the same
			// message.
			if (!nodeProperties.containsKey(prop)) {
				throw new PluginIllegalArgumentException(prop
						+ " cann't be empty");
			}

			String tmpProp = nodeProperties.getProperty(prop);
			if (tmpProp == null || tmpProp.isEmpty()) {
				throw new PluginIllegalArgumentException(prop
						+ " cann't be empty");
			}

			if (prop.equalsIgnoreCase(EntityProperty.SNMP_ADDRESS.toString())) // validate address
			{
				try {
					// getByName also accepts host names and resolves them. Any exception, such as
					// an unknown host, is turned into "Invalid SNMP Address".
					InetAddress host = InetAddress.getByName(tmpProp);
					if (host == null) {
						newAddress = null;
					} else {
						newAddress = tmpProp;
						// The stored address is null on the first call, so the first valid address
						// always marks a change.
						if(!newAddress.equals(this.address))
						{
							ret = true;
						}
					}
				} catch (Exception ex) {
					throw new PluginIllegalArgumentException(
							"Invalid SNMP Address");
				}
			} else {

				// The protocol is matched case-insensitively but stored as the canonical enum
				// name, so "v2c" becomes "V2C". connect depends on this.
				if (tmpProp.equalsIgnoreCase(SnmpVersion.V1.name())) {
					newProtocol = SnmpVersion.V1.name();
				} else if (tmpProp.equalsIgnoreCase(SnmpVersion.V2C.name())) {
					newProtocol = SnmpVersion.V2C.name();
				} else if (tmpProp.equalsIgnoreCase(SnmpVersion.V3.name())) {
					newProtocol = SnmpVersion.V3.name();
				} else {
					throw new PluginIllegalArgumentException(
							"Snmp Protocol is invalid");
				}

				if (!newProtocol.equals(this.protocol)) {
					ret = true;
				}

				if (nodeProperties
						.containsKey(EntityProperty.SNMP_AUTHENTICATION_PASSWORD.toString())) {
					newAuthPass = nodeProperties
							.getProperty(EntityProperty.SNMP_AUTHENTICATION_PASSWORD
									.toString());
					// An empty password is treated as absent, so adding, removing or changing a
					// password are each detected by the three checks below.
					if (newAuthPass != null && newAuthPass.length() == 0) {
						newAuthPass = null;
					}
					
					// validate that we didn't add or remove a password
					if (newAuthPass != null
							&& this.authPass == null) {
						ret = true;
					}
					if (newAuthPass == null
							&& this.authPass != null) {
						ret = true;
					}
					
					// validate that we didn't change the authentication password
					if (newAuthPass != null
							&& this.authPass != null
							&& !newAuthPass.equals(this.authPass)) {
						ret = true;
					}
					
					// The authentication protocol is read only when the authentication password
					// key exists.
					if (nodeProperties
							.containsKey(EntityProperty.SNMP_AUTHENTICATION_PROTOCOL
									.toString())) {
						newAuthProt = nodeProperties
								.getProperty(EntityProperty.SNMP_AUTHENTICATION_PROTOCOL
										.toString());
						// An unknown algorithm name makes valueOf throw IllegalArgumentException,
						// which is not caught here and leaves the method unchecked.
						if (SnmpAlgorithm.valueOf(newAuthProt) != this.authAlg) {
							ret = true;
						}
					}
				}

				// The encryption password follows the same empty-to-null and change rules as the
				// authentication password above.
				if (nodeProperties
						.containsKey(EntityProperty.SNMP_ENCRYPTION_PASSWORD.toString())) {
					newPrivPass = nodeProperties
							.getProperty(EntityProperty.SNMP_ENCRYPTION_PASSWORD
									.toString());
					if (newPrivPass != null && newPrivPass.length() == 0) {
						newPrivPass = null;
					}
					if (newPrivPass != null
							&& this.privPass == null) {
						ret = true;
					}
					if (newPrivPass == null
							&& this.privPass != null) {
						ret = true;
					}
					
					if (newPrivPass != null
							&& this.privPass != null
							&& !newPrivPass.equals(this.privPass)) {
						ret = true;
					}
					
					// Like the authentication protocol, the encryption protocol is read only when
					// its password key is present.
					if (nodeProperties
							.containsKey(EntityProperty.SNMP_ENCRYPTION_PROTOCOL
									.toString())) {
						newPrivProt = nodeProperties
								.getProperty(EntityProperty.SNMP_ENCRYPTION_PROTOCOL
										.toString());
						if (SnmpAlgorithm.valueOf(newPrivProt) != this.privAlg) {
							ret = true;
						}
					}
				}

				// V1 and V2C need a non-empty community string. Every other accepted version,
				// which can only be V3 here, needs a non-empty user instead.
				if (tmpProp.equalsIgnoreCase(SnmpVersion.V1.name())
						|| tmpProp.equalsIgnoreCase(SnmpVersion.V2C.name())) {
					if (!nodeProperties
							.containsKey(EntityProperty.SNMP_COMMUNITY_STRING
									.toString())) {
						// throw exception
						throw new PluginIllegalArgumentException(
								"SNMP V1: community name is missing");
					}
					tmpProp = nodeProperties
							.getProperty(EntityProperty.SNMP_COMMUNITY_STRING
									.toString());
					if (tmpProp == null || tmpProp.length() == 0) {
						throw new PluginIllegalArgumentException(
								"SNMP V1: community name is missing");
					}
					newCommunityName = tmpProp;
					
					if(!newCommunityName.equals(this.community))
					{
						ret = true;
					}
					
				} else {
					if (!nodeProperties.containsKey(EntityProperty.SNMP_USER
							.toString())) {
						throw new PluginIllegalArgumentException(
								"SNMP V3: snmp user is missing");
					}
					tmpProp = nodeProperties
							.getProperty(EntityProperty.SNMP_USER.toString());
					if (tmpProp == null || tmpProp.length() == 0) {
						throw new PluginIllegalArgumentException(
								"SNMP V3: user name is missing");
					}
					
					newUser = tmpProp;
					
					if(!newUser.equals(this.user))
					{
						ret = true;
					}
					
					// Under V3, an encryption password without an authentication password is
					// rejected.
					if (newPrivPass != null
							&& newAuthPass == null) {
						// encryption requires an authentication password
						throw new PluginIllegalArgumentException(
								"SNMP V3: encryption without authentication is not required");
					}
				}
			}
		}

		if (nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT
				.toString())) {
			// A non-numeric value makes parseInt throw NumberFormatException. Unlike the
			// connection fields, the timeout is stored at once rather than at the end.
			int newTimeout = Integer.parseInt(nodeProperties.getProperty(EntityProperty.REQUESTED_TIMEOUT
					.toString()));
			
			if(this.snmpTimeout != newTimeout)
			{
				this.snmpTimeout = newTimeout;
				ret = true;
			}
		}
		
		if (nodeProperties.containsKey(EntityProperty.DISTINGUISHED_NAME.toString()))
		{
			// The name must carry DN_PREFIX, and only the suffix is kept and compared.
			String distinguishedName = nodeProperties.getProperty(EntityProperty.DISTINGUISHED_NAME.toString());
			Matcher m = chainPattern.matcher(distinguishedName);
			if(!m.matches())
			{
				throw new PluginIllegalArgumentException("Invalid DISTINGUISHED_NAME");
			}
			
			String name = m.group(1);
			
			if(!this.distinguishedName.equalsIgnoreCase(name))
			{
				this.distinguishedName = name;
				ret = true;
			}
				
		}

		// All connection fields are overwritten, nulls included. Switching from V3 to V2C, for
		// example, clears the user and both passwords.
		this.address = newAddress;
		this.protocol = newProtocol;
		this.community = newCommunityName;
		this.user = newUser;
		this.authPass = newAuthPass;
		this.privPass = newPrivPass;
		if (newAuthProt != null)
			this.authAlg = SnmpAlgorithm.valueOf(newAuthProt);
		if (newPrivProt != null)
			this.privAlg = SnmpAlgorithm.valueOf(newPrivProt);

		return ret;
	}
	
	/**
	 * This node never reports itself as a slave.
	 */
	@Override
	public boolean isSlave() {
		return false;
	}

	/**
	 * Like every operation below that calls unSupportFunction, this throws on a null handler and
	 * otherwise reports an unsupported-operation error to it.
	 */
	@Override
	public void getNodePowerMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodePowerMeasurementEx(NodeCommEventHandler nceh,
			StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}


	@Override
	public void getNodeAirflowMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeSensorMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getFanFailureMeasurement(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * The handler gets a failure event for SNMP errors or exceptions and does not receive them as
	 * thrown exceptions. The only thing thrown is for a null handler.
	 */
	@Override
	public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {

		if (nceh == null)
			throw new PluginIllegalArgumentException();

		CallbackContext context = new CallbackContext();
		context.node = this;
		context.callerCallback = nceh;

		try {
			// Get infotable size
			SnmpPayloadRespBase towerReponse = snmp.synGetNext(new int[][] { HoffmanConfig.unitInfoMainCount });
			
			if (towerReponse.getErrorIndex() > 0 || towerReponse.getErrorStatus() > 0) {
				nceh.handleEvent(
						null,
						new PluginOperationFailedException("Response error:"
								+ towerReponse.getErrorStatus()));
				return;
			} else {
				for (int i = 0; i < towerReponse.getVariableNumber(); i++) {
					VariableBinding vb = towerReponse.getVariable(i);
					// If no binding matches, or the match is an exception value, mainCount keeps
					// its previous value.
					if (vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoMainCount))
							&& !vb.isException()) {
						mainCount = vb.getVariable().toInt();
					} 
				}
			}
			// A mainCount of zero produces an empty request. A negative count throws
			// NegativeArraySizeException, which the catch below reports.
			int[][] ampsCircuit = new int[mainCount][];
			
			for (int i = 0; i < mainCount; i++)
			{
				// The config array is cloned because its last sub-identifier is replaced. Writing
				// into the shared array would change it for every later request. With mainCount 3,
				// the indexes become 1, 2 and 3.
				int[] oids = HoffmanConfig.ampsCircuitFirst.clone();
				oids[oids.length - 1] = i + 1;
				ampsCircuit[i] = oids;
			}
			// The result reaches the caller asynchronously through GetInstantaneousPowerCallback,
			// using the node and handler stored in the context.
			snmp.get(ampsCircuit ,
					new GetInstantaneousPowerCallback(), context);
			
		} catch (Exception e) {
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh,
			StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setPowerSamplingPeriod(NodeCommEventHandler nceh,
			int samplingPeriod) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh,
			int samplingPeriod, StatisticsDomainId domainId)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh,
			StatisticsDomainId domainId) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void setThermalSamplingPeriod(NodeCommEventHandler nceh,
			int samplingPeriod) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getNodePowerMeasurementInCorrectionTime(
			NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void getPSUPowerData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	@Override
	public void connect(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		try {
			// protocol always holds one of the three canonical names, because setProperties stores
			// nothing else.
			if (protocol.equalsIgnoreCase(SnmpVersion.V1.name())) {
				snmp.setParam(address, community, snmpTimeout);
			} else if (protocol.equalsIgnoreCase(SnmpVersion.V2C.name())) {
				snmp.setV2CParam(address, community, snmpTimeout);
			} else if (protocol.equalsIgnoreCase(SnmpVersion.V3.name())) {
				snmp.setV3Param(address, user, authAlg, authPass, privAlg,
						privPass, snmpTimeout);
			}
		} catch (Exception e) {
			// If setting the parameters fails, the session is stopped and the failure reported
			// before any request is sent.
			snmp.stop();
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
			return;
		}

		CallbackContext context = new CallbackContext();
		context.callerCallback = nceh;
		context.node = this;
		
		// Start SNMP
		snmp.start();
		
		// synchronize get
		try {
			// This synchronous probe checks that the device answers within the expected subtrees.
			// Title, name and version are accepted here but not stored; only the main count is
			// kept.
			SnmpPayloadRespBase towerReponse = snmp.synGetNext(new int[][] { HoffmanConfig.unitInfoTitle, HoffmanConfig.unitInfoName, HoffmanConfig.unitInfoVersion, HoffmanConfig.unitInfoMainCount});
			
			if (towerReponse.getErrorIndex() > 0 || towerReponse.getErrorStatus() > 0) {
				nceh.handleEvent(
						null,
						new PluginOperationFailedException("Response error:"
								+ towerReponse.getErrorStatus()));
				return;
			} else {
				for (int i = 0; i < towerReponse.getVariableNumber(); i++) {
					VariableBinding vb = towerReponse.getVariable(i);
					if ((vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoTitle)) && !vb.isException()) 
							|| (vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoName)) && !vb.isException()) 
							|| (vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoVersion)) && !vb.isException())) {
					} else if (vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoMainCount))
							&& !vb.isException()) {
						mainCount = vb.getVariable().toInt();
					}
					else
					{
						// Any binding outside the four prefixes fails the connect, and so does an
						// exception value such as end-of-MIB.
						nceh.handleEvent(
								null,
								new PluginOperationFailedException("wrong OID is returned"));
						return;
					}
				}
			}
			
			// When this request succeeds, ConnectCallback finishes the connect and reports to the
			// handler, so this method reports nothing itself on that path.
			snmp.getNext(new int[][] { HoffmanConfig.unitInfoTitle, HoffmanConfig.unitInfoName, HoffmanConfig.unitInfoVersion, HoffmanConfig.unitInfoMAC}, new ConnectCallback(), context);
			
		} catch (Exception e)
		{
			snmp.stop();
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}

	}

	/**
	 * Stops the session and reports success to the handler synchronously.
	 */
	@Override
	public void disconnect(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null)
			throw new PluginIllegalArgumentException();

		snmp.stop();
		nceh.handleEvent(true, null);		
	}

	/**
	 * Starts the session with the parameters stored by connect, the only place they are set. It
	 * then asks for identity, MAC, two interface physical addresses and the main count, which
	 * GetSysInfoCallback delivers.
	 */
	@Override
	public void getNodeSysInfo(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		CallbackContext context = new CallbackContext();
		context.callerCallback = nceh;
		context.node = this;

		// Start SNMP
		snmp.start();
		
		try{
			snmp.getNext(new int[][] { HoffmanConfig.unitInfoTitle, HoffmanConfig.unitInfoVersion, HoffmanConfig.unitInfoName, HoffmanConfig.unitInfoMAC, HoffmanConfig.IfPhysAddress1, HoffmanConfig.IfPhysAddress2, HoffmanConfig.unitInfoMainCount}, new GetSysInfoCallback(), context);
			
		} catch (Exception e)
		{
			snmp.stop();
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	/**
	 * Completes immediately with neither a result nor an error.
	 */
	@Override
	public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}
		nceh.handleEvent(null, null);	
	}

	@Override
	public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh,
			InetAddress address) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);

	}

	@Override
	public void sendTestPlatformEvent(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void verifyEventRoute(NodeCommEventHandler nceh,
			InetAddress localAddress) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void registerOnEvents(NodeCommEventHandler nceh,
			NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void deregisterOnEvents(NodeCommEventHandler nceh,
			NodeCapabilityType[] eventTypes)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getNodeSelState(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	/**
	 * Never claims a distinguished name.
	 */
	@Override
	public boolean recognize(String dn) {
		return false;
	}

	@Override
	public void getProxiedDevices(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void getNodePowerOnOffState(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
		
	}

	@Override
	public void setNodePowerOnOffState(NodeCommEventHandler nceh,
			SystemOnStatusData systemStatus, boolean isGraceful)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);

		
	}

	@Override
	public void executeNodePowerControl(NodeCommEventHandler nceh,
			PowerControlOption option) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);
	}

	/**
	 * No platform events are decoded; null is returned for any input.
	 */
	@Override
	public PlatformEventData parsePlatformEvent(byte[] rawEvent)
			throws PluginIllegalArgumentException {
		return null;
	}

	@Override
	public byte[] getNodeSNMPEngineID() {
		return null;
	}

	/**
	 * Returns the change flag from setProperties, so the caller can tell whether the configuration
	 * differs from before.
	 */
	@Override
	public boolean setNodeProperties(Properties nodeProperties)
			throws PluginIllegalArgumentException,
			PluginInitializationException {		
		return setProperties(nodeProperties);
	}

	@Override
	public void getOutletNumber(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getOutletState(int outletNumber, NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		unSupportFunction(nceh);		
	}

	@Override
	public void setOutletState(int port, String state,
			NodeCommEventHandler nceh) throws PluginIllegalArgumentException,
			PluginInitializationException {
		unSupportFunction(nceh);
		
	}

	/**
	 * Uses the same two stages as getNodeInstantaneousPowerData, but the result goes through
	 * GetInstantaneousDataCallback.
	 */
	@Override
	public void getRealTimePduData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		
		CallbackContext context = new CallbackContext();
		context.node = this;
		context.callerCallback = nceh;

		if (nceh == null)
			throw new PluginIllegalArgumentException();

		try {
			// Get infotable size
			SnmpPayloadRespBase towerReponse = snmp.synGetNext(new int[][] { HoffmanConfig.unitInfoMainCount });
			
			if (towerReponse.getErrorIndex() > 0 || towerReponse.getErrorStatus() > 0) {
				nceh.handleEvent(
						null,
						new PluginOperationFailedException("Response error:"
								+ towerReponse.getErrorStatus()));
				return;
			} else {
				for (int i = 0; i < towerReponse.getVariableNumber(); i++) {
					VariableBinding vb = towerReponse.getVariable(i);
					if (vb.getOid().startsWith(new OID(HoffmanConfig.unitInfoMainCount))
							&& !vb.isException()) {
						mainCount = vb.getVariable().toInt();
					} 
				}
			}

			// Built the same way as in the power request: one cloned OID per circuit, with the
			// last index set to 1 through mainCount.
			int[][] ampsCircuit = new int[mainCount][];
			
			for (int i = 0; i < mainCount; i++)
			{
				int[] oids = HoffmanConfig.ampsCircuitFirst.clone();
				oids[oids.length - 1] = i + 1;
				ampsCircuit[i] = oids;
			}
			snmp.get(ampsCircuit ,
					new GetInstantaneousDataCallback(), context);
			
		} catch (Exception e) {
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	/**
	 * Returns 0 for every index without querying the device.
	 */
	@Override
	public int getOutletPower(int outletIndex)
			throws PluginIllegalArgumentException,
			PluginInitializationException {
		return 0;
	}

	/**
	 * Answers synchronously from the static capability set in HoffmanConfig, with no SNMP traffic.
	 */
	@Override
	public void getNodeCapabilities(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		}

		try {
			nceh.handleEvent(HoffmanConfig.pluginCapability, null);
			
		} catch (Exception e)
		{
			// This runs only if the handler itself throws. The session is then stopped and the
			// handler is called again with the failure.
			snmp.stop();
			nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
		}
	}

	@Override
	public void recycleNodeEventResource(NodeCommEventHandler nceh,
			String pefResource) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getStaticCUPSData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getLoadfactors(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void setLoadfactors(NodeCommEventHandler nceh,
			Loadfactors loadfactors) throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	/**
	 * Shared by all unsupported operations. A null handler throws PluginIllegalArgumentException;
	 * otherwise the handler gets a null result with PluginUnsupportedOperationException, so the
	 * caller sees a normal completion.
	 */
	private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if (nceh == null) {
			throw new PluginIllegalArgumentException();
		} else {
			nceh.handleEvent(null, new PluginUnsupportedOperationException());
		}		
	}


	/**
	 * SNMP walks are not offered for this device, so any OID gets the unsupported answer.
	 */
	@Override
	public void snmpWalk(NodeCommEventHandler nceh, String oid)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getPDUHumidity(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}

	@Override
	public void getHealthData(NodeCommEventHandler nceh)
			throws PluginIllegalArgumentException {
		unSupportFunction(nceh);		
	}
	
}
