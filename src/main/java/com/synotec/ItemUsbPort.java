/*
 * Pairs a display name with a serial port from the usb-serial driver library, through plain
 * getters and setters.
 */
package com.synotec;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.Serializable;

public class ItemUsbPort implements Serializable{

	private static final long serialVersionUID = 1L;
	private String name;
	private UsbSerialPort usbPort;

	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public UsbSerialPort getUsbPort() {
		return usbPort;
	}
	public void setUsbPort(UsbSerialPort usbPort) {
		this.usbPort = usbPort;
	}

	
}
