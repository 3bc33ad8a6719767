/*
 * Holds one active printer transport, which is USB bulk endpoints, a Bluetooth socket or a TCP
 * socket, and hands it to the native library loaded as "fendario", whose nSend, nRead and related
 * calls do the actual I/O. Each setter closes any existing connection first, stores the new
 * handle, registers it natively and sets isConnected only on success; a native refusal closes
 * again and throws. close() tears down the handle that is present and always resets the flag and
 * calls nClose. The constructor and mylog both use sendCount.txt on external storage.
 */
package com.fendario.print;

import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Pipe {

	static {
		// Runs once when the class loads, before any constructor, so the native methods below are
		// bound before use.
		System.loadLibrary("fendario");
	}

	private FileOutputStream os;
	protected boolean isConnected = false;
	protected BluetoothSocket btSocket; // 经典蓝牙（Classic Bluetooth）/蓝牙双模（Bluetooth
										// Smart Ready）
	protected Socket socket; // 网络
	protected UsbDeviceConnection usbConnection; // USB连接
	protected UsbInterface usbInterface; // USB连接

	public Pipe() {
		nSetPath(Environment.getExternalStorageDirectory().toString() + "/"
				+ "sendCount.txt");
	}

	/**
	 * A null connection is ignored. Only interface 0 is used, and a connection is made only when
	 * that interface reports the printer class. Otherwise the method returns with isConnected
	 * false, although any previous connection was already closed and the fields replaced.
	 */
	protected void setUsbConnect(UsbDeviceConnection connection,
			UsbDevice device, int responseSize) throws Exception {
		if (connection == null) {
			return;
		}
		if (isConnected) {
			close();
		}
		usbConnection = connection;
		usbInterface = device.getInterface(0);

		// USB类特征码
		boolean forceClaim = UsbConstants.USB_CLASS_PRINTER == usbInterface
				.getInterfaceClass();

		if (forceClaim) {
			UsbEndpoint in = null;
			UsbEndpoint out = null;

			int epCount = usbInterface.getEndpointCount();
			// If several bulk endpoints share a direction, the last one found wins.
			for (int i = 0; i < epCount; i++) {
				UsbEndpoint ep = usbInterface.getEndpoint(i);
				if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
						in = ep;
					} else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
						out = ep;
					}
				}
			}

			// Without both a bulk IN and a bulk OUT endpoint, the method returns before claiming
			// the interface and leaves isConnected false.
			if (null == in || null == out) {
				return;
			}
			connection.claimInterface(usbInterface, forceClaim);

			if (!nSetUsbConnect(connection, in, out, responseSize)) {
				close();
				throw new Exception("");
			}
			isConnected = true;
		}
	}

	/**
	 * 为经典蓝牙（Classic Bluetooth）/蓝牙双模（Bluetooth Smart Ready）设备打印建立连接
	 * 
	 * @param btSocket
	 *            Bluetooth socket 设备已经配对、连接
	 * @throws Exception
	 *            连接失败
	 */
	public void setBluetoothSocket(BluetoothSocket btSocket) throws Exception {
		if (isConnected) {
			close();
		}
		this.btSocket = btSocket;

		if (!nSetBluetoothSocket(this.btSocket)) {
			close();
			throw new Exception("");
		}
		isConnected = true;
	}

	/**
	 * 为WiFi、以太网设备打印建立连接
	 * 
	 * @param socket
	 *            Socket TCP协议 Socket 设备已建立连接
	 * @throws Exception
	 *            连接失败
	 */
	public void setWifiSocket(Socket socket) throws Exception {
		if (isConnected) {
			close();
		}
		this.socket = socket;

		if (!nSetWifiSocket(this.socket)) {
			close();
			throw new Exception("");
		}
		isConnected = true;
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		// Only the first non-null handle is closed, in the order USB, Bluetooth, socket. The
		// finally block resets the flag and calls nClose even when closing throws IOException.
		try {
			if (usbConnection != null) {
				usbConnection.releaseInterface(usbInterface);
				usbConnection.close();
				usbConnection = null;
				usbInterface = null;
			} else if (btSocket != null) {
				btSocket.close();
				btSocket = null;
			} else if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			isConnected = false;
			nClose();
		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	protected int send(byte[] data) {
		return data.length;
	}

	protected byte[] read(int count) {
		return new byte[0];
	}

	/**
	 * Appends the bytes to sendCount.txt and closes the stream in finally; any failure is printed
	 * and returns false.
	 */
	public boolean mylog(byte str[]) {

		File f = new File(Environment.getExternalStorageDirectory().toString()
				+ "/" + "sendCount.txt");
		try {
			os = new FileOutputStream(f, true);
			try {
				os.write(str);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
		return true;
	}

	protected native void nSetPath(String source);

	/**
	 * 设置打印线程休眠时间
	 * 
	 * @param time
	 *            毫秒
	 */
	public native void nSetThreadSleepTime(int time);

	protected native void nSetInt(int source);

	protected native boolean nSetUsbConnect(UsbDeviceConnection connection,
			UsbEndpoint in, UsbEndpoint out, int byteCount);

	protected native boolean nSetBluetoothSocket(BluetoothSocket socket);

	protected native boolean nSetWifiSocket(Socket socket);

	protected native int nControlTransfer(int requestType, int request,
			int value, int index, byte[] buffer, int length);

	protected native int nSend(byte[] data, int length);

	protected native int nRead(byte[] data, int length);

	protected native int nAvailable();

	protected native void nClose();
}
