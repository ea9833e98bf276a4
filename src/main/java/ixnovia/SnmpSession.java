/*
 * Wraps one snmp4j session. A set*Param call picks the version, the address on UDP port 161 and
 * the timeout. start builds the transport once and registers any v3 user. get and getNext then
 * send the listed OIDs asynchronously and hand the CallbackContext to the listener with each
 * event, while synGetNext waits for its reply. Callbacks pass each event to response, which
 * cancels the request and either returns the payload or reports the failure to the caller's
 * handler. stop closes the session so that a later start builds a new one.
 */
package ixnovia;

import com.intel.dcm.intf.plugin.helpers.SnmpAlgorithm;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import ni.snmplib.SnmpPayloadRespBase;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;

public class SnmpSession {

	/**
	 * Maps the host's algorithm names to snmp4j protocol IDs. MD5 and SHA serve authentication and
	 * DES and AES serve privacy, so setV3Param looks up both authAlg and privAlg in this one
	 * table.
	 */
	static final Map<SnmpAlgorithm, OID> protocols = Map.of(SnmpAlgorithm.MD5, AuthMD5.ID,
			SnmpAlgorithm.SHA, AuthSHA.ID, SnmpAlgorithm.DES, PrivDES.ID, SnmpAlgorithm.AES, PrivAES128.ID);

	private Snmp snmp;
	private AbstractTarget<UdpAddress> target;
	private UsmUser usmUser;

	/**
	 * Sets up SNMP v1 with a community string. Like the other two setters, it only stores the
	 * target, which the next request uses.
	 */
	public void setParam(String address, String community, int timeout) throws UnknownHostException {
		setTarget(new CommunityTarget<>(udpAddress(address), new OctetString(community)),
				SnmpConstants.version1, timeout);
	}

	public void setV2CParam(String address, String community, int timeout) throws UnknownHostException {
		setTarget(new CommunityTarget<>(udpAddress(address), new OctetString(community)),
				SnmpConstants.version2c, timeout);
	}

	public void setV3Param(String address, String user, SnmpAlgorithm authAlg, String authPass,
			SnmpAlgorithm privAlg, String privPass, int timeout) throws UnknownHostException {
		OctetString name = new OctetString(user);
		// Each protocol and its password are set only when the matching password is given, so a
		// null password leaves that half of the user empty.
		usmUser = new UsmUser(name, authPass == null ? null : protocols.get(authAlg),
				authPass == null ? null : new OctetString(authPass),
				privPass == null ? null : protocols.get(privAlg),
				privPass == null ? null : new OctetString(privPass));
		// The security level follows the passwords: no authPass gives noAuthNoPriv even if
		// privPass is set, authPass alone gives authNoPriv, and both give authPriv.
		int level = authPass == null ? SecurityLevel.NOAUTH_NOPRIV
				: privPass == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV;
		setTarget(new UserTarget<>(udpAddress(address), name, new byte[0], level),
				SnmpConstants.version3, timeout);
	}

	private void setTarget(AbstractTarget<UdpAddress> target, int version, int timeout) {
		target.setVersion(version);
		// The timeout arrives in seconds and snmp4j takes milliseconds, so 5 becomes 5000 ms. The
		// long multiply keeps large values from overflowing int.
		target.setTimeout(timeout * 1000L);
		this.target = target;
	}

	private static UdpAddress udpAddress(String address) throws UnknownHostException {
		// The host name is resolved here, so an unknown name fails in the setter with
		// UnknownHostException. Requests always go to the standard SNMP port 161.
		return new UdpAddress(InetAddress.getByName(address), 161);
	}

	public void start() {
		try {
			// The session is built only once; later calls to start skip straight to adding the
			// user.
			if (snmp == null) {
				// Adds snmp4j's maxCompatibility set of security protocols to the shared registry
				// before the USM below is built from that registry.
				SecurityProtocols.getInstance().addPredefinedProtocolSet(
						SecurityProtocols.SecurityProtocolSet.maxCompatibility);
				snmp = new Snmp(new DefaultUdpTransportMapping());
				MessageDispatcher dispatcher = snmp.getMessageDispatcher();
				// Replaces the default v3 model with one whose USM has this session's own local
				// engine ID. That USM must exist before addUser runs below.
				dispatcher.removeMessageProcessingModel(dispatcher.getMessageProcessingModel(MPv3.ID));
				dispatcher.addMessageProcessingModel(new MPv3(new USM(
						SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0)));
				// listen starts the UDP transport so that responses reach the listeners. A
				// transport failure comes out of start as UncheckedIOException.
				snmp.listen();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// This runs on every start, so a v3 user set after the first start is still registered
		// before the next request.
		if (usmUser != null)
			snmp.getUSM().addUser(usmUser);
	}

	public void stop() {
		// Close failures are ignored. Clearing snmp lets a later start build a fresh session.
		try {
			if (snmp != null)
				snmp.close();
		} catch (IOException e) {
		}
		snmp = null;
	}

	/**
	 * Blocks until the reply arrives or the target's timeout expires. A timeout gives a null
	 * response, which becomes an IOException naming the address. start and a set*Param call must
	 * come first, or snmp or target is null.
	 */
	public SnmpPayloadRespBase synGetNext(int[][] oids) throws IOException {
		ResponseEvent<UdpAddress> event = snmp.getNext(pdu(oids), target);
		if (event.getResponse() == null)
			throw new IOException("No response from " + target.getAddress());
		return new SnmpPayloadRespBase(event.getResponse());
	}

	/**
	 * Returns at once. snmp4j later calls callback with an event whose user object is context,
	 * which is how response finds the caller's handler.
	 */
	public void get(int[][] oids, ResponseListener callback, CallbackContext context) throws IOException {
		snmp.get(pdu(oids), target, context, callback);
	}

	public void getNext(int[][] oids, ResponseListener callback, CallbackContext context) throws IOException {
		snmp.getNext(pdu(oids), target, context, callback);
	}

	private PDU pdu(int[][] oids) {
		// The factory picks the PDU kind for the version, a ScopedPDU for v3. Each OID gets an
		// empty binding for the agent to fill.
		PDU pdu = DefaultPDUFactory.createPDU(target.getVersion());
		for (int[] oid : oids)
			pdu.add(new VariableBinding(new OID(oid)));
		return pdu;
	}

	// Ends the request, then gives the answer a callback takes on, or null once the failure is handed to the caller.
	static SnmpPayloadRespBase response(ResponseEvent<?> event, ResponseListener listener) {
		((Snmp) event.getSource()).cancel(event.getRequest(), listener);
		// The request was cancelled just above because snmp4j keeps an asynchronous request
		// pending, with its retries, until the listener cancels it.
		CallbackContext context = (CallbackContext) event.getUserObject();
		PDU response = event.getResponse();
		// A null response means the request timed out. The caller gets a
		// PluginOperationFailedException, and null tells the callback to stop.
		if (response == null) {
			context.callerCallback.handleEvent(null,
					new PluginOperationFailedException("No response"));
		} else if (response.getErrorIndex() > 0 || response.getErrorStatus() > 0) {
			// A nonzero error status or index, such as noSuchName from a v1 agent, is reported to
			// the caller with the status number.
			context.callerCallback.handleEvent(null,
					new PluginOperationFailedException("Response error:" + response.getErrorStatus()));
		} else {
			return new SnmpPayloadRespBase(response);
		}
		return null;
	}
}
