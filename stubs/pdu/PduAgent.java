// Stand-in for the Hoffman PDU, a device that can't be had here: a plain SNMP agent on UDP port 161
// that answers GET and GETNEXT from a data file of OID=value lines beside its settings.
package pdu;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Serves GET and GETNEXT from a sorted map filled from the data file. Keys starting with a digit
 * become OIDs, whole-number values become Integer32 and the rest OctetString, while the community,
 * user, protocol and password keys set up access. Non-USM requests must carry the configured
 * community. A GETNEXT returns the next higher OID. A miss gives noSuchName under SNMPv1, and
 * otherwise noSuchObject or endOfMibView. Any other request type goes unanswered.
 */
public class PduAgent implements CommandResponder {

	static final Map<String, OID> protocols = Map.of("MD5", AuthMD5.ID, "SHA", AuthSHA.ID,
			"DES", PrivDES.ID, "AES", PrivAES128.ID);

	final TreeMap<OID, Variable> mib = new TreeMap<>();
	final OctetString community;
	final Snmp snmp;

	public PduAgent(String address, String dataFile) throws IOException {
		Properties data = new Properties();
		try (Reader reader = new FileReader(dataFile)) {
			data.load(reader);
		}
		for (String key : data.stringPropertyNames()) {
			String value = data.getProperty(key);
			if (Character.isDigit(key.charAt(0)))
				mib.put(new OID(key), value.matches("-?\\d+") ? new Integer32(Integer.parseInt(value))
						: new OctetString(value));
		}
		community = new OctetString(data.getProperty("community"));
		SecurityProtocols.getInstance().addPredefinedProtocolSet(
				SecurityProtocols.SecurityProtocolSet.maxCompatibility);
		USM usm = new USM(SecurityProtocols.getInstance(),
				new OctetString(MPv3.createLocalEngineID(new OctetString(address))), 0);
		usm.addUser(new UsmUser(new OctetString(data.getProperty("user")),
				protocols.get(data.getProperty("authProtocol")), new OctetString(data.getProperty("authPassword")),
				protocols.get(data.getProperty("privProtocol")), new OctetString(data.getProperty("privPassword"))));
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), 161)));
		MessageDispatcher dispatcher = snmp.getMessageDispatcher();
		dispatcher.removeMessageProcessingModel(dispatcher.getMessageProcessingModel(MPv3.ID));
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
		PDU pdu = event.getPDU();
		if (pdu.getType() != PDU.GET && pdu.getType() != PDU.GETNEXT
				|| event.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM
				&& !community.equals(new OctetString(event.getSecurityName())))
			return;
		for (int i = 0; i < pdu.size() && pdu.getErrorStatus() == 0; i++) {
			VariableBinding vb = pdu.get(i);
			OID oid = pdu.getType() == PDU.GETNEXT ? mib.higherKey(vb.getOid()) : vb.getOid();
			Variable value = oid == null ? null : mib.get(oid);
			if (value != null) {
				vb.setOid(oid);
				vb.setVariable(value);
			} else if (event.getMessageProcessingModel() == MessageProcessingModel.MPv1) {
				pdu.setErrorStatus(PDU.noSuchName);
				pdu.setErrorIndex(i + 1);
			} else {
				vb.setVariable(pdu.getType() == PDU.GETNEXT ? Null.endOfMibView : Null.noSuchObject);
			}
		}
		pdu.setType(PDU.RESPONSE);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), pdu,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			e.printStackTrace();
		}
		event.setProcessed(true);
	}

	public static void main(String[] args) throws Exception {
		new PduAgent(args[0], args[1]);
		System.out.println("PDU stand-in answering on " + args[0] + "/161");
		Thread.currentThread().join();
	}
}
