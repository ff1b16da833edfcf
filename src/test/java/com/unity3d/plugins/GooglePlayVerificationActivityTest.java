/*
 * Checks that the verification activity logs NOT LICENSE when LicenseChecker.checkAccess answers
 * dontAllow, and that setPublicKey on its static instance logs the key under JAMSESSION. logs
 * joins every message under a tag with commas, so each equality also proves that nothing else was
 * logged under that tag.
 */
package com.unity3d.plugins;

import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayVerificationActivityTest {

	private static String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining(","));
	}

	@Test
	public void licenceCheckIsRefused() {
		Robolectric.buildActivity(GooglePlayVerificationActivity.class).setup().destroy();
		assertEquals("NOT LICENSE", logs("App Verify:"));
		GooglePlayVerificationActivity.instance().setPublicKey("public-key");
		assertEquals("public-key", logs("JAMSESSION"));
	}
}
