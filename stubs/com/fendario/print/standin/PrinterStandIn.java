/*
 * Stands for the ESC/POS receipt printer (a device on a TCP port): keeps every byte it receives and answers the
 * DLE EOT n status queries and GS I n information queries from its own state (paper present or out, cover open or shut).
 */
package com.fendario.print.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PrinterStandIn implements Closeable {
    public volatile boolean paperOut, coverOpen;
    public volatile String maker = "Stand-in", firmware = "1.0", model = "POS-80", number = "0001", fonts = "CHINA GB2312";
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** listens on the local port (0: a free one) */
    public PrinterStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        start(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    start(() -> serve(s));
                }
            } catch (IOException closed) {
            }
        });
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "printer stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** every byte received so far */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream())) {
            OutputStream out = c.getOutputStream();
            int a = -1, b = -1, n;
            while ((n = in.read()) >= 0) {
                synchronized (received) {
                    received.write(n);
                }
                if (a == 16 && b == 4 && n >= 1 && n <= 4)
                    out.write(status(n));
                else if (a == 29 && b == 73 && n >= 65 && n <= 69)
                    out.write(("_" + new String[]{firmware, maker, model, number, fonts}[n - 65] + "\0")
                            .getBytes(StandardCharsets.US_ASCII));
                a = b;
                b = n;
            }
        } catch (IOException closed) {
        }
    }

    /** DLE EOT n: 1 printer, 2 offline cause, 3 error cause, 4 roll paper sensor; bits 1 and 4 are always set */
    private int status(int n) {
        if (n == 1)
            return 0x12 | (paperOut || coverOpen ? 8 : 0);
        if (n == 2)
            return 0x12 | (coverOpen ? 4 : 0) | (paperOut ? 32 : 0);
        return 0x12 | (n == 4 && paperOut ? 12 | 96 : 0);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterStandIn printer = new PrinterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("printer stand-in on port " + printer.getPort() + "; Ctrl-C prints what it received");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(Arrays.toString(printer.received()))));
        Thread.currentThread().join();
    }
}
