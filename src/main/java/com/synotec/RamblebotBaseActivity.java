/*
 * Base activity that defines intent action and extra names for data broadcasts, plus helpers that
 * wrap a string as a terminated byte packet. sendBroadcastString sets the package on the intent,
 * so only receivers inside this app get it.
 */
package com.synotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RamblebotBaseActivity extends Activity {

	// Intent actions
	static final String SEND_DATA_INTENT = "com.ramblebot.intent.action.SEND_DATA";
	static final String DATA_SENT_INTERNAL_INTENT = "com.ramblebot.internal.intent.action.DATA_SENT";
	static final String DATA_RECEIVED_INTENT = "com.ramblebot.intent.action.DATA_RECEIVED";

	// Intent extras
	static final String DATA_EXTRA_REC = "com.ramblebot.intent.extra.DATA_REC";
	static final String DATA_EXTRA_SEND = "com.ramblebot.intent.extra.DATA_SEND";
	static final String DATA_EXTRA_SERIAL_PORT = "com.ramblebot.intent.extra.DATA_EXTRA_SERIAL_PORT";
		
	public static void sendBroadcastString(String sMessage, Context context) {
		Intent i = new Intent();
		i.setAction(SEND_DATA_INTENT);
		i.setPackage(context.getPackageName());
		// If packet building fails, the extra is null but the broadcast is still sent.
		i.putExtra(DATA_EXTRA_SEND, messagePacketFromString(sMessage));
		context.sendBroadcast(i);
	}

	// ASCII bytes of the string followed by an ETX (0x03) terminator
	public static byte[] messagePacketFromString(String stringVal) {
		try {
			// Characters outside ASCII become '?'; for example, "go" gives {0x67, 0x6F} and the
			// packet {0x67, 0x6F, 0x03}, three bytes long.
			byte[] start = stringVal.getBytes("US-ASCII");
			byte[] end = { 0x03 };
			byte[] bBuf = new byte[start.length + 1];
			System.arraycopy(start, 0, bBuf, 0, start.length);
			System.arraycopy(end, 0, bBuf, start.length, 1);
			return bBuf;
		} catch (Exception e) {
			// A null input throws inside the try and also ends here with null.
			return null;
		}
	}
}
