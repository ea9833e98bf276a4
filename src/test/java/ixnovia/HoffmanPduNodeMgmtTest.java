/*
 * Runs the plug-in against two local SNMP agents started once for the class: one loaded with the
 * unit's data, and one with the same settings but no objects. Each test builds a
 * HoffmanPduNodeMgmt from a node properties file under stubs, adjusted by node(). It then calls a
 * job and reads the answer that HostExample queued, waiting up to 30 seconds for it. The expected
 * figures assume the agent serves currents of 52, 38 and 71 tenths of an amp.
 */
package ixnovia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import example.HostExample;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pdu.PduAgent;

class HoffmanPduNodeMgmtTest {

	/**
	 * Two distinct loopback addresses give each agent its own port 161.
	 */
	static final String ADDRESS = "127.0.0.3";
	static final String EMPTY_ADDRESS = "127.0.0.4";

	final HostExample host = new HostExample();

	@BeforeAll
	static void startPdu() throws IOException {
		new PduAgent(ADDRESS, "stubs/pdu.properties");
		// A PDU with the same settings and no objects, so that v1 reads end in noSuchName.
		Path settings = Files.createTempFile("pdu", ".properties");
		// Keeps the settings lines, such as the community, user and passwords, and drops every
		// line that starts with a digit, since those are the OID=value entries.
		Files.write(settings, Files.lines(Path.of("stubs/pdu.properties"))
				.filter(line -> !line.matches("\\d.*")).collect(Collectors.toList()));
		new PduAgent(EMPTY_ADDRESS, settings.toString());
	}

	// A shipped node properties file pointed at the test's PDU, with key/value changes (null removes).
	static Properties node(String file, String... changes) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = new FileReader("stubs/" + file)) {
			properties.load(reader);
		}
		// Every node targets the loaded agent unless a change overrides SNMP_ADDRESS, because the
		// changes are applied after this line.
		properties.setProperty("SNMP_ADDRESS", ADDRESS);
		// changes is read as key, value pairs: node(f, "A", "1", "B", null) sets A to 1 and
		// removes B.
		for (int i = 0; i < changes.length; i += 2) {
			if (changes[i + 1] == null)
				properties.remove(changes[i]);
			else
				properties.setProperty(changes[i], changes[i + 1]);
		}
		return properties;
	}

	/**
	 * Returns a v2c node whose connect has already answered true, so that jobs run on a started
	 * session.
	 */
	HoffmanPduNodeMgmt connected() throws Exception {
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties"));
		pdu.connect(host);
		assertEquals(true, host.answer());
		return pdu;
	}

	@Test
	void setNodePropertiesTellsWhetherTheyChanged() throws Exception {
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties"));
		// setNodeProperties answers true only when the new properties differ: the same file gives
		// false, a switch to v3 gives true, repeating it gives false, and a changed privacy
		// password gives true again.
		assertFalse(pdu.setNodeProperties(node("node-v2c.properties")));
		assertTrue(pdu.setNodeProperties(node("node-v3.properties")));
		assertFalse(pdu.setNodeProperties(node("node-v3.properties")));
		assertTrue(pdu.setNodeProperties(node("node-v3.properties", "SNMP_ENCRYPTION_PASSWORD", "other")));
	}

	@Test
	void setNodePropertiesRefusesBadProperties() throws Exception {
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties"));
		// Each set lacks or spoils one required property: a missing address or protocol, an
		// unknown version, v1 without a community, an empty community, v3 without a user or
		// authentication password, or a distinguished name that is not of the plug-in's form.
		for (Properties properties : new Properties[] {
				node("node-v2c.properties", "SNMP_ADDRESS", null),
				node("node-v2c.properties", "SNMP_PROTOCOL", null),
				node("node-v2c.properties", "SNMP_PROTOCOL", "V4"),
				node("node-v2c.properties", "SNMP_PROTOCOL", "V1", "SNMP_COMMUNITY_STRING", null),
				node("node-v2c.properties", "SNMP_COMMUNITY_STRING", ""),
				node("node-v3.properties", "SNMP_USER", null),
				node("node-v3.properties", "SNMP_AUTHENTICATION_PASSWORD", null),
				node("node-v2c.properties", "DISTINGUISHED_NAME", "rack-a1") })
			assertThrows(PluginIllegalArgumentException.class, () -> pdu.setNodeProperties(properties));
	}

	@Test
	void connectAndDisconnectAnswerTrueOverEachProtocol() throws Exception {
		// Covers v2c, v3 and v1 in one loop. The shared host queue must hold exactly one answer
		// per call for the asserts to line up.
		for (Properties properties : new Properties[] { node("node-v2c.properties"), node("node-v3.properties"),
				node("node-v2c.properties", "SNMP_PROTOCOL", "V1") }) {
			HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(properties);
			pdu.connect(host);
			assertEquals(true, host.answer());
			pdu.disconnect(host);
			assertEquals(true, host.answer());
		}
	}

	@Test
	void jobsFailWithAWrongCommunity() throws Exception {
		// The agent ignores requests with an unknown community, so each job times out after one
		// second and reports a failure instead of throwing.
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(
				node("node-v2c.properties", "SNMP_COMMUNITY_STRING", "wrong", "REQUESTED_TIMEOUT", "1"));
		pdu.connect(host);
		assertInstanceOf(PluginOperationFailedException.class, host.answer());
		pdu.getNodeSysInfo(host);
		assertInstanceOf(PluginOperationFailedException.class, host.answer());
	}

	@Test
	void eachCallAnswersOnce() throws Exception {
		List<Object> answers = new CopyOnWriteArrayList<>();
		// Records each answer, the error or the result, in a CopyOnWriteArrayList, since answers
		// arrive on snmp4j's threads.
		NodeCommEventHandler handler = (result, error) -> answers.add(error != null ? error : result);
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties", "REQUESTED_TIMEOUT", "1"));
		pdu.connect(handler);
		pdu.getNodeInstantaneousPowerData(handler);
		new HoffmanPduNodeMgmt(node("node-v3.properties", "SNMP_AUTHENTICATION_PROTOCOL", null)).connect(handler);
		pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties", "SNMP_ADDRESS", EMPTY_ADDRESS, "SNMP_PROTOCOL", "V1"));
		pdu.connect(handler);
		pdu.getNodeInstantaneousPowerData(handler);
		pdu.getRealTimePduData(handler);
		// Leaves time for the slower answers, such as the one-second timeouts, before counting.
		// Six calls must give exactly six answers, four of them failures.
		Thread.sleep(2500);
		assertEquals(6, answers.size());
		assertEquals(4, answers.stream().filter(PluginOperationFailedException.class::isInstance).count());
	}

	@Test
	void getNodeSysInfoAnswersTheUnitsInfo() throws Exception {
		HoffmanPduNodeMgmt pdu = connected();
		pdu.getNodeSysInfo(host);
		// The cast holds only if GetSysInfoCallback answered with its Properties rather than an
		// error.
		Properties info = (Properties) host.answer();
		assertEquals("HPDU-3C", info.getProperty("MODEL"));
		assertEquals("2.1.4", info.getProperty("FIRMWARE_VERSION"));
		assertEquals("02:00:00:00:a1:00", info.getProperty("MAC_ADDRESS"));
		assertEquals("02:00:00:00:a1:01", info.getProperty("IF_MAC_ADDRESS_1"));
		assertEquals("02:00:00:00:a1:02", info.getProperty("IF_MAC_ADDRESS_2"));
		assertEquals("3", info.getProperty("CIRCUIT_COUNT"));
		assertEquals("Hoffman PDU - rack-a1", info.getProperty("DISTINGUISHED_NAME"));
		// The distinguished name that the plug-in builds is accepted back as a property, unlike
		// the bare "rack-a1" refused in setNodePropertiesRefusesBadProperties.
		assertTrue(pdu.setNodeProperties(node("node-v2c.properties", "DISTINGUISHED_NAME",
				info.getProperty("DISTINGUISHED_NAME"))));
	}

	@Test
	void getNodeInstantaneousPowerDataAnswersWatts() throws Exception {
		connected().getNodeInstantaneousPowerData(host);
		// The summed tenths are scaled at 120 V: 161 × 120 / 10 = 1932 watts, compared as an int.
		assertEquals((52 + 38 + 71) * 120 / 10, host.answer());
	}

	@Test
	void getRealTimePduDataAnswersEachCircuitsCurrent() throws Exception {
		connected().getRealTimePduData(host);
		// Each reading is divided by 10: 52 gives 5.2, 38 gives 3.8 and 71 gives 7.1.
		assertArrayEquals(new Double[] { 5.2, 3.8, 7.1 }, (Double[]) host.answer());
	}

	@Test
	void getNodeCapabilitiesAnswersPluginCapability() throws Exception {
		new HoffmanPduNodeMgmt(node("node-v2c.properties")).getNodeCapabilities(host);
		// assertSame checks that the very array from HoffmanConfig is handed over, not an equal
		// copy.
		assertSame(HoffmanConfig.pluginCapability, host.answer());
	}

	@Test
	void unsupportedCallsAnswerUnsupported() throws Exception {
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(node("node-v2c.properties"));
		// Outlet state is not offered, so the handler receives a
		// PluginUnsupportedOperationException instead of the call throwing.
		pdu.getOutletState(1, host);
		assertInstanceOf(PluginUnsupportedOperationException.class, host.answer());
		// A null handler makes the call throw PluginIllegalArgumentException at once, since there
		// is nothing to answer through.
		assertThrows(PluginIllegalArgumentException.class, () -> pdu.getOutletState(1, null));
	}
}
