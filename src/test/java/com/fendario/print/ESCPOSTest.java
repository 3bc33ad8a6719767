/*
 * Checks the ESCPOS driver byte for byte. Each test sends commands over a socket to a
 * PrinterStandIn on the local host and compares printer.received() with the expected ESC/POS
 * sequence. setUp builds a new printer and driver for every test, and tearDown closes both, so
 * each test sees only its own bytes. Most tests end with a getOfflineStatus call, because its
 * answer comes back only after the printer has read everything sent before it. The last test
 * repeats a short job over Robolectric's Bluetooth socket and USB connection shadows.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import com.fendario.print.standin.PrinterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ESCPOSTest {
    private PrinterStandIn printer;
    private ESCPOS pos;

    @Before
    public void setUp() throws Exception {
        printer = new PrinterStandIn(0);
        // the constructor connects the unconnected socket to the address
        pos = new ESCPOS(new Socket(), new InetSocketAddress("127.0.0.1", printer.getPort()), 2000);
    }

    @After
    public void tearDown() throws Exception {
        pos.close();
        printer.close();
    }

    /** 10 x 2 dots: row 0 alternates black and white, row 1 is black */
    private static Bitmap pattern() {
        // At 8 dots per byte, high bit first, as the expected rasters show, row 0's dots
        // 1010101010 pack into 0xAA 0x80. Row 1's ten black dots pack into 0xFF 0xC0. The unused
        // low bits of each second byte stay white.
        Bitmap bm = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            bm.setPixel(x, 0, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            bm.setPixel(x, 1, Color.BLACK);
        }
        return bm;
    }

    /**
     * Casts each int to a byte, so values above 127 such as 0xAA or 255 wrap to their negative
     * byte forms and can be written unsigned in the expected arrays.
     */
    private static byte[] bytes(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return r;
    }

    @Test
    public void printsOverSocket() throws Exception {
        // The && chain stops at the first call that returns false, which fails the assert and
        // leaves the later commands unsent.
        assertTrue(pos.initializePrinter() && pos.printText("你好\n") && pos.printFeed(300)
                && pos.printQRCode("ab") && pos.printBitmap(pattern(), 8, 0));
        int status = pos.getOfflineStatus(); // answered after the printer has read all that came before
        assertEquals("上盖关闭;纸张没有通过进纸按钮进纸;有纸,可以打印;没有错误情况", pos.getOfflineStatusDescription(status));

        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write(bytes(27, 64));
        // The Chinese text, newline included, is expected to go out encoded as GBK.
        want.write("你好\n".getBytes("GBK"));
        // A feed of 300 is expected as two ESC J steps, 255 then 45, because a single count byte
        // cannot exceed 255.
        want.write(bytes(27, 74, 255, 27, 74, 45));
        // The QR code is expected as a block carrying 'ab', whose length bytes 5, 0 count three
        // command bytes plus the two data bytes, followed by a 3-byte block with no data.
        want.write(bytes(29, 40, 107, 5, 0, 49, 80, 48, 'a', 'b', 29, 40, 107, 3, 0, 49, 81, 48));
        // ESC J 0, ESC $ 8 0, GS v 0 with 2 bytes x 2 rows, raster
        want.write(bytes(27, 74, 0, 27, 36, 8, 0, 29, 118, 48, 0, 2, 0, 2, 0, 0xAA, 0x80, 0xFF, 0xC0));
        // The three bytes that getOfflineStatus sends come last, after all printing commands.
        want.write(bytes(16, 4, 2));
        assertArrayEquals(want.toByteArray(), printer.received());
    }

    @Test
    public void nativeBitmapThresholdAndPrinterInfo() throws Exception {
        Bitmap bm = pattern();
        bm.setPixel(1, 0, Color.GRAY); // grey 136: black under the default threshold 170, white under 100
        // Here the third argument becomes ESC J 255 and ESC J 45 before the image, and the second
        // argument becomes the ESC $ position, as the first expected line shows.
        assertTrue(pos.nPrintBitmap(bm, 8, 300));
        pos.nSetBitmapGrayThreshold(100);
        assertTrue(pos.nPrintBitmap(bm, 0, 0));
        assertEquals(printer.maker, pos.nGetManufactory());
        assertEquals(printer.firmware, pos.nGetFirmwareVersion());
        assertEquals(printer.model, pos.nGetPrinterModel());
        assertEquals(printer.number, pos.nGetPrinterNumber());
        assertEquals(printer.fonts, pos.nGetPrinterMsg());

        ByteArrayOutputStream want = new ByteArrayOutputStream();
        // The grey dot at x = 1 counts as black, so row 0 reads 1110101010 and packs as 0xEA 0x80
        // instead of 0xAA 0x80.
        want.write(bytes(27, 74, 255, 27, 74, 45, 27, 36, 8, 0, 29, 118, 48, 0, 2, 0, 2, 0, 0xEA, 0x80, 0xFF, 0xC0));
        // Once the threshold drops to 100, the grey dot is white again and the row gives 0xAA.
        // With a feed of 0 this call sends no ESC J at all, unlike printBitmap in the first test,
        // which sends ESC J 0.
        want.write(bytes(27, 36, 0, 0, 29, 118, 48, 0, 2, 0, 2, 0, 0xAA, 0x80, 0xFF, 0xC0));
        // Each of the five information getters sends one three-byte query, in the order the
        // getters were called.
        want.write(bytes(29, 73, 66, 29, 73, 65, 29, 73, 67, 29, 73, 68, 29, 73, 69));
        assertArrayEquals(want.toByteArray(), printer.received());
    }

    @Test
    public void refusesValuesOutOfRangeAndSendsNothing() {
        // || stops at the first call that returns true, so the assert passes only if every call
        // refuses its value.
        assertFalse(pos.printFeed(-1) || pos.printFeedLines(256) || pos.setLineSpacing(-1)
                || pos.setCharacterSize(8, 0) || pos.setAbsolutePosition(65536) || pos.setRelativePosition(-32769)
                || pos.setKanjiSpacing(0, 256) || pos.setJustification((byte) 0x33)
                || pos.printCode128((byte) 66, new String(new char[254])) || pos.printQRCode(""));
        // The status round trip makes sure the printer has read anything the refused calls might
        // have sent before received() is checked; only the status request may arrive.
        pos.getOfflineStatus();
        assertArrayEquals(bytes(16, 4, 2), printer.received());
    }

    @Test
    public void kanjiPrintModeSetsDoubleWidthAndDoubleHeight() {
        // The second flag is expected to send value 4 and the third flag value 8, each in its own
        // three-byte command.
        assertTrue(pos.setKanjiPrintMode(false, true, false) && pos.setKanjiPrintMode(false, false, true));
        pos.getOfflineStatus();
        assertArrayEquals(bytes(28, 33, 4, 28, 33, 8, 16, 4, 2), printer.received());
    }

    @Test
    public void describesEachStatusBit() {
        // A status of 0 is described as a failed read, not as a status with all bits clear.
        assertEquals("获取状态值出错", pos.getOfflineStatusDescription(0));
        // Adding 8, 32 and 64 to 0x12 changes the last three clauses of the description, while the
        // cover clause stays as in the first test.
        assertEquals("上盖关闭;纸张正在通过进纸按钮进纸;无纸,停止打印;有错误情况",
                pos.getOfflineStatusDescription(0x12 | 8 | 32 | 64));
        assertEquals("获取状态值出错", pos.getRollPaperSensorStatusDescription(0));
        // In its default state the printer's roll-paper sensor reports enough paper and paper
        // present.
        assertEquals("纸张充足;有纸", pos.getRollPaperSensorStatusDescription(pos.getRollPaperSensorStatus()));
        // Setting paperOut changes the next sensor answer, and both clauses switch.
        printer.paperOut = true;
        assertEquals("纸张将要用完;纸张已用完", pos.getRollPaperSensorStatusDescription(pos.getRollPaperSensorStatus()));
        printer.coverOpen = true;
        // With coverOpen set, the description holds only the cover clause.
        assertEquals("上盖打开", pos.getOfflineStatusDescription(pos.getOfflineStatus()));
    }

    @Test
    public void printsOverBluetoothAndUsb() throws Exception {
        BluetoothSocket bt = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadow = shadowOf(bt);
        ESCPOS bp = new ESCPOS(bt);
        // The status byte is queued on the socket's input before it is asked for, so
        // getOfflineStatus finds it waiting.
        shadow.getInputStreamFeeder().write(0x12);
        assertTrue(bp.printText("A"));
        assertEquals(0x12, bp.getOfflineStatus());
        byte[] sent = new byte[4];
        // The sink must hold exactly 'A' followed by the status request, four bytes in all.
        assertEquals(4, shadow.getOutputStreamSink().read(sent));
        assertArrayEquals(bytes('A', 16, 4, 2), sent);
        bp.close();

        // USB: the shadow hands back what goes out (and treats reads as writes, so no status here)
        UsbInterface printerClass = new UsbInterface(0, 0, "printer", 7, 1, 2);
        // By USB convention, endpoint address 0x81 is an IN endpoint and 0x01 an OUT endpoint,
        // both with a 64-byte maximum packet.
        printerClass.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 0);
        config.setInterfaces(new Parcelable[]{printerClass});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, null, null, "1",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbDeviceConnection connection = new UsbDeviceConnection(device);
        ESCPOS up = new ESCPOS(connection, device, 64);
        // printFeedLines(2) is expected as the bytes 27, 100, 2.
        assertTrue(up.isConnected() && up.printText("A") && up.printFeedLines(2));
        sent = new byte[4];
        // No status is read over USB here, so the outgoing data holds only the text and feed
        // bytes.
        shadowOf(connection).readOutgoingData(sent);
        assertArrayEquals(bytes('A', 27, 100, 2), sent);
        up.close();
    }
}
