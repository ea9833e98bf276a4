// Stand-in for the host's part: creates the plug-in with a node's properties and calls its jobs in turn.
package example;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import ixnovia.HoffmanPduNodeMgmt;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Loads node properties from the file named by the first argument and runs each plug-in job in
 * turn. After each job it prints the answer that handleEvent queued, waiting at most 30 seconds,
 * so a missing answer prints null.
 */
public class HostExample implements NodeCommEventHandler {

	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

	@Override
	public void handleEvent(Object result, Exception error) {
		answers.add(error != null ? error : result);
	}

	public Object answer() throws InterruptedException {
		return answers.poll(30, TimeUnit.SECONDS);
	}

	private void print(String call) throws InterruptedException {
		Object answer = answer();
		System.out.println(call + ": " + (answer instanceof Object[] ? Arrays.toString((Object[]) answer) : answer));
	}

	public static void main(String[] args) throws Exception {
		Properties nodeProperties = new Properties();
		try (Reader reader = new FileReader(args[0])) {
			nodeProperties.load(reader);
		}
		HoffmanPduNodeMgmt pdu = new HoffmanPduNodeMgmt(nodeProperties);
		HostExample host = new HostExample();
		pdu.connect(host);
		host.print("connect");
		pdu.getNodeSysInfo(host);
		host.print("getNodeSysInfo");
		pdu.getNodeCapabilities(host);
		host.print("getNodeCapabilities");
		pdu.getNodeInstantaneousPowerData(host);
		host.print("getNodeInstantaneousPowerData");
		pdu.getRealTimePduData(host);
		host.print("getRealTimePduData");
		pdu.getOutletState(1, host);
		host.print("getOutletState");
		pdu.disconnect(host);
		host.print("disconnect");
	}
}
