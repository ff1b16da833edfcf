// Stand-in for the CPI server (cpi-service.example): HTTPS on 127.0.0.1:443 with the key store
// that javax.net.ssl.trustStore names. It decrypts each request with the project's AES and answers
// gv_connect, gv_request_gift, gv_confirm and gv_offerwall; what it can't read gets status 400.
package com.example.cpiservice;

import android.util.Log;

import com.rentevo.nexus2.cpi.AES;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.json.JSONObject;

public class CpiServer implements Runnable {
	private final SSLServerSocket socket;

	public CpiServer() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		socket = (SSLServerSocket) context.getServerSocketFactory()
				.createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this, "CpiServer").start();
	}

	public void stop() throws Exception { socket.close(); }

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String target = reader.readLine().split(" ")[1];
				for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine())
					;
				String status = "200 OK", body;
				try {
					body = answer(target);
				} catch (Exception e) {
					status = "400 Bad Request";
					body = String.valueOf(e);
				}
				Log.i("CpiServer", target.split("\\?")[0] + " -> " + status + " " + body);
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				if (!socket.isClosed())
					Log.w("CpiServer", e);
			}
		}
	}

	private String answer(String target) throws Exception {
		Map<String, String> query = new HashMap<>();
		for (String pair : target.substring(target.indexOf('?') + 1).split("&"))
			query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		String[] k = query.get("k").split("\\|");
		String text = new String(new AES(k[0], k[1]).decrypt(query.get("put")), StandardCharsets.UTF_8);
		JSONObject json = new JSONObject(URLDecoder.decode(text.trim(), "UTF-8"));
		switch (target.substring(1, target.indexOf('?'))) {
			case "gv_connect":
				return json.has("app_key") ? "1|30" : "0|0";
			case "gv_request_gift":
				String iv = randomHex(), key = randomHex();
				JSONObject gift = new JSONObject().put("gid", json.getString("gid"))
						.put("item", "coin").put("count", 100);
				return AES.bytesToHex(new AES(iv, key).encrypt(gift.toString())) + "|" + iv + "|" + key;
			case "gv_confirm":
				Log.i("CpiServer", "confirmed gift " + json);
				return "OK";
			case "gv_offerwall":
				return "https://cpi-service.example/offerwall?app_key=" + json.getString("app_key");
		}
		throw new IllegalArgumentException("unknown request");
	}

	private static String randomHex() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return AES.bytesToHex(bytes);
	}
}
