/*
 * Runs the system ping command on a pooled background thread against the host taken from a URL.
 * ping() stores host, count and callback in fields that pingAsync() reads. Each output line
 * reaches the callback with its line index as the code, and the closing summary or any error uses
 * code -1. While isRunning is set, further ping() calls return at once; stop() clears it, which
 * ends the read loop and suppresses the summary.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.executor.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Ping {


	private RequestDataCallback<String> callback;
	private String host = "";
	private int pingTimes = 30;
	private boolean isRunning = false;

	/**
	 * Sends 30 echo requests, the same count as the field default.
	 */
	public void ping(String url, RequestDataCallback<String> callback) {
		ping(url, 30, callback);
	}

	public void ping(String url, int pingTimes, RequestDataCallback<String> callback) {
		if (isRunning) {
			return;
		}
		this.host = Util.getHost(url);
		this.callback = callback;
		this.pingTimes = pingTimes;
		if (TextUtils.isEmpty(this.host)) {
			MLog.e("ping", "empty host");
			if (callback != null) {
				callback.dataCallback(-1, "empty host");
			}
			return;
		}
		ThreadPoolManager.getInstance().startThread(new Runnable() {
			@Override
			public void run() {
				pingAsync();
			}
		});
	}

	public void stop() {
		isRunning = false;
	}

	private void pingAsync() {
		Process process = null;
		try {
			String devCommand = "ping -c " + pingTimes + " " + host;
			process = Runtime.getRuntime().exec(devCommand);
			MLog.i("ping", devCommand);
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null) callback.dataCallback(-1, e.getMessage());
			return;
		}
		this.isRunning = true;
		// get the input stream
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				process.getInputStream()));
		int lineId = 0;
		String line = "";
		String packetLoss = "";
		String avg = "";
		try {
			// isRunning is checked only after each readLine returns, so stop() takes effect at the
			// next output line.
			while ((line = reader.readLine()) != null && isRunning) {
				MLog.i("ping", line);
				if (callback != null) callback.dataCallback(lineId, line);
				lineId++;
				if (line.contains("packet loss")) {
					// result of pack loss
					int end = line.indexOf("%");
					// For a line such as "30 packets transmitted, 30 received, 0% packet loss",
					// start+10 skips "received, " and end+1 keeps the percent sign, which gives
					// "0%".
					int start = line.indexOf("received");
					MLog.i("ping", "丢包率:" + line.substring(start + 10, end + 1));
					packetLoss = line.substring(start + 10, end + 1);
				}
				// For "rtt min/avg/max/mdev = 10.1/12.4/15.7/1.2 ms", the dot and slash searches
				// keep only the integer parts, which gives "min:10/avg:12/max:15".
				if (line.contains("avg")) {
					// get min/avg/max
					int i = line.indexOf("=", 20);
					int j = line.indexOf(".", i);
					String str_min = line.substring(i + 1, j);


					int k = line.indexOf("/", j);
					int g = line.indexOf(".", k);
					String str_avg = line.substring(k + 1, g);


					int k2 = line.indexOf("/", g);
					int g2 = line.indexOf(".", k2);
					String str_max = line.substring(k2 + 1, g2);

					avg = "min:" + str_min.trim() + "/avg:" + str_avg.trim() + "/max:" + str_max.trim();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		process.destroy();
		// Skipped after stop(), so a cancelled run sends no summary.
		if (isRunning) {
			String rs = host + "\r\n丢包率:" + packetLoss + "  延迟:" + avg;
			if (callback != null) callback.dataCallback(-1, rs);
		}
		this.isRunning = false;
		callback = null;
	}
}
