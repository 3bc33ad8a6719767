/*
 * Runs one complete print job against a local PrinterStandIn and prints the returned status and
 * the raw bytes the printer received, asserting nothing.
 */
package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.print.standin.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/** The README's example (not run by default): mvn test -Dtest=PrintExample */
@RunWith(RobolectricTestRunner.class)
public class PrintExample {
    @Test
    public void print() throws Exception {
        // try-with-resources closes the printer when the block ends; pos.close() runs inside the
        // block, before that.
        try (PrinterStandIn printer = new PrinterStandIn(0)) {
            ESCPOS pos = new ESCPOS(new Socket(), new InetSocketAddress("127.0.0.1", printer.getPort()), 2000);
            pos.initializePrinter();
            pos.printText("你好, ESC/POS\n");
            pos.printFeed(30);
            pos.printQRCode("https://example.com/");
            // A 16-dot-wide all-black bitmap fills exactly two bytes per raster row.
            Bitmap bm = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
            bm.eraseColor(Color.BLACK);
            pos.printBitmap(bm, 0, 0);
            int status = pos.getOfflineStatus();
            System.out.println("status " + status + ": " + pos.getOfflineStatusDescription(status));
            System.out.println("printer received " + Arrays.toString(printer.received()));
            pos.close();
        }
    }
}
