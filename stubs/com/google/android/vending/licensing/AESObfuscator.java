// Stand-in for Google Play licensing: the obfuscator that the policy is made with; this stand-in
// keeps no licence answers, so it obfuscates nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
