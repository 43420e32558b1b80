package com.hoho.android.usbserial.driver;

/** Stand-in for usb-serial-for-android's port: ItemUsbPort only holds one. */
public interface UsbSerialPort {
}
