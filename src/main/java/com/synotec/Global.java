/*
 * Process-wide static state shared by the login helper, its listeners and the screens; strings
 * start empty and numbers zero until login or data fill them.
 */
package com.synotec;

public class Global {
	public static String USER_ID = "";
	public static String EMAIL = "";
	public static String PASSWORD = "";
	public static double LATITUDE = 0;
	public static double LONGITUDE = 0;

	/**
	 * FirebaseHelper writes only "on" or "off" here.
	 */
	public static String GPS_CAPTURE_LOCATION = "off";
	public static float BATTERY_LEVEL = 0;
	public static int BLUETOOTH = 0;
	public static int BT_STATE = 0;
	public static String QB_BOT_LOGIN = "";
	public static String QB_BOT_PASSWORD = "";
	public static String QB_ROOM = "";
}
