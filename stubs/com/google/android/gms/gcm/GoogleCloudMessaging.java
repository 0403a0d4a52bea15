/*
 * Stand-in for Google Cloud Messaging's push registration server (play-services-gcm is not served).
 * register works out the registration id from the app's package and the sender id, so the same
 * pair always gets the same id; an empty sender id is refused with an IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String senders = String.join(",", senderIds);
		if (senders.isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		return UUID.nameUUIDFromBytes((packageName + "/" + senders).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
