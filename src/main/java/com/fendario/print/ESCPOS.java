/*
 * Builds ESC/POS command byte sequences for text layout, character styling, Code128 and QR
 * barcodes, raster bitmaps and real-time status queries, and pushes each one through sendEqual to
 * the native nSend inherited from Pipe. Each constructor makes sure a transport is connected and
 * registers it with Pipe, and the command methods assume that live connection. Most command
 * methods check their arguments with checkRange and return false before sending anything when a
 * value is out of range. Otherwise the result is true only if the transport accepted every byte.
 * Bitmaps are reduced to black and white with the mGray threshold and sent in bands of at most 96
 * rows.
 */
package com.fendario.print;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * ESC/POS
 */
public class ESCPOS extends BasePrint {
    /* bitmap二值化的阈值 */
    private int mGray = 170;

    /**
     * Connects the Bluetooth socket only if it is not already connected, then registers it; a
     * failed connect or a refused native registration surfaces as an exception.
     */
    public ESCPOS(BluetoothSocket btSocket) throws Exception {
        if (!btSocket.isConnected()) {
            btSocket.connect();
        }
        setBluetoothSocket(btSocket);
    }

    /**
     * Connects the TCP socket to address with a timeout in milliseconds, but only when it is not
     * yet connected, then registers it.
     */
    public ESCPOS(Socket socket, SocketAddress address, int timeout) throws Exception {
        if (!socket.isConnected()) {
            socket.connect(address, timeout);
        }
        setWifiSocket(socket);
    }

    /**
     * Only an already connected socket is registered; an unconnected socket is left alone, so
     * nothing is registered and isConnected() stays false.
     */
    public ESCPOS(Socket socket) throws Exception {
        if (socket.isConnected()) {
            setWifiSocket(socket);
        }
    }

    /**
     * Passes straight to Pipe.setUsbConnect; responseSize is handed on to the native layer
     * unchanged.
     */
    public ESCPOS(UsbDeviceConnection connection, UsbDevice device,
                  int responseSize) throws Exception {
        setUsbConnect(connection, device, responseSize);
    }

    // /////////////////////////////////////////////////////////////////////////////
    // 打印控制指令
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * 打印文字
     *
     * @param str 打印内容
     * @return 结果
     */
    public boolean printText(String str) {
        try {
            // The text is encoded as GBK before sending; if that charset is unavailable the stack
            // trace is printed and the method returns false without sending.
            byte[] data = str.getBytes("GBK");
            return sendEqual(data, data.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打印文字
     *
     * @param str      要打印的文字
     * @param position 要设置的打印位置
     * @param units    点
     * @return 结果
     */
    public boolean printText(String str, int position, int units) {
        // Order matters: feed first, then set the horizontal position, then the text; && stops at
        // the first failed step so the later commands are not sent.
        return printFeed(units) && setAbsolutePosition(position)
                && printText(str);
    }

    /**
     * 进纸n units。<br>
     * 当前所设置的行距/unit
     *
     * @param units 进纸点，0~((2^31)-1)
     * @return 结果
     */
    public boolean printFeed(int units) {
        if (!checkRange(units, 0, Integer.MAX_VALUE))
            return false;

        // One feed command carries a single count byte, so the distance is split into full
        // 255-unit feeds plus a remainder: units 600 gives two commands with 255 and one with 90.
        // A multiple of 255 ends with a command carrying 0.
        int nNum = units / 255;
        int nRes = units % 255;
        byte[] data = {27, 74, (byte) 255};
        for (int i = 0; i < nNum; i++) {
            if (!sendEqual(data, data.length))
                return false;
        }
        // The same buffer is reused, with only the count byte replaced by the remainder.
        data[2] = (byte) nRes;
        return sendEqual(data, data.length);
    }

    /**
     * 进纸num行
     *
     * @param num 0~255
     * @return 结果
     */
    public boolean printFeedLines(int num) {
        if (!checkRange(num, 0, 255))
            return false;

        // The line count goes into the single parameter byte, so it must fit 0 to 255.
        byte[] data = {27, 100, (byte) num};
        return sendEqual(data, data.length);
    }

    /**
     * 打印并换行
     *
     * @return 结果
     */
    public boolean printLineFeed() {
        byte[] data = {10};
        return sendEqual(data, 1);
    }

    /**
     * 打印并回车
     *
     * @return 结果
     */
    public boolean printCarriageReturn() {
        byte[] data = {13};
        return sendEqual(data, 1);
    }

    /**
     * 设置默认行距
     *
     * @return 结果
     */
    public boolean setToDefaultLineSpacing() {
        byte[] data = {27, 50};
        return sendEqual(data, 2);
    }

    /**
     * 设置行间距
     *
     * @param units 0~255
     * @return 结果
     */
    public boolean setLineSpacing(int units) {
        if (!checkRange(units, 0, 255))
            return false;

        byte[] data = {27, 51, (byte) units};
        return sendEqual(data, data.length);
    }

    /**
     * 设置字间距
     *
     * @param n 字间距
     * @return 结果
     */
    public boolean setSpacing(int n) {
        if (!checkRange(n, 0, 255))
            return false;

        byte[] data = {27, 32, (byte) n};
        return sendEqual(data, data.length);
    }

    /**
     * 字体设置
     *
     * @param n A font (12 * 24)<br>B font (9 * 17)
     * @return 结果
     */
    public boolean setCharacterFont(byte n) {
        // Only 0x30 and 0x31 pass the check; the byte is sent unchanged as the command's last
        // byte.
        if (!checkRange(n, 0x30, 0x31))
            return false;

        byte[] data = {27, 77, n};
        return sendEqual(data, data.length);
    }

    /**
     * 设置加粗模式
     *
     * @param enabled true or false
     * @return 结果
     */
    public boolean setEmphasizedMode(boolean enabled) {
        byte[] data = {27, 69, (byte) (enabled ? 1 : 0)};
        return sendEqual(data, 3);
    }

    /**
     * 设置字符大小
     *
     * @param widthMultiple  0~7
     * @param heightMultiple 0~7
     * @return 结果
     */
    public boolean setCharacterSize(int widthMultiple, int heightMultiple) {
        if (!checkRange(widthMultiple, 0, 7) || !checkRange(heightMultiple, 0, 7))
            return false;

        // Width goes in the high nibble and height in the low nibble: widthMultiple 1 and
        // heightMultiple 2 give 0x12.
        byte[] data = {29, 33, (byte) ((widthMultiple << 4) | heightMultiple)};
        return sendEqual(data, 3);
    }

    /**
     * 设置下划线模式
     *
     * @param n {0x30：无下划线；0x31：1点下划线；0x32：2点下划线}
     * @return 结果
     */
    public boolean setUnderlineMode(byte n) {
        if (!checkRange(n, 0x30, 0x32))
            return false;

        byte[] data = {27, 45, n};
        return sendEqual(data, data.length);
    }

    /**
     * 设置国际字符
     *
     * @param n 字符编号 0~15(不同国家的字符用不同的编号)
     * @return 结果
     */
    public boolean setInternationalCharacter(int n) {
        if (!checkRange(n, 0, 15))
            return false;

        byte[] data = {(byte) 0x1b, (byte) 0x52, (byte) n};
        return sendEqual(data, data.length);
    }

    /**
     * 设置平滑模式
     *
     * @param enabled true or false
     * @return 结果
     */
    public boolean setSmoothingMode(boolean enabled) {
        byte[] data = {29, 98, (byte) (enabled ? 1 : 0)};
        return sendEqual(data, 3);
    }

    /**
     * 设置反白黑色模式
     *
     * @param enabled true or false
     * @return 结果
     */
    public boolean setWhiteBlackReverse(boolean enabled) {
        byte[] data = {29, 66, (byte) (enabled ? 1 : 0)};
        return sendEqual(data, 3);
    }

    /**
     * 设置汉字模式
     *
     * @return 结果
     */
    public boolean setKanjiMode() {
        byte[] data = {28, 38};
        return sendEqual(data, 2);
    }

    public boolean cancelKnajiMode() {
        byte[] data = {28, 46};
        return sendEqual(data, 2);
    }

    /**
     * 设置汉字打印模式
     *
     * @param emphasized true or false 加粗字体效果
     * @param doubleWidth true or false 倍宽效果
     * @param doubleHeight true or false 倍高效果
     * @return 结果
     */
    public boolean setKanjiPrintMode(boolean emphasized, boolean doubleWidth,
                                     boolean doubleHeight) {
        // The flags are ORed into one parameter byte; with all three false the byte sent is 0.
        byte n = 0x00;
        if (emphasized) {
            n |= 4;
        }
        if (doubleWidth) {
            n |= 4;
        }
        if (doubleHeight) {
            n |= 8;
        }
        byte[] data = {28, 33, n};
        return sendEqual(data, 3);
    }

    /**
     * 设置汉字下划线模式
     *
     * @param n {0x30：无下划线；0x31：1点粗的下划线；0x32：2点粗的下划线}
     * @return 结果
     */
    public boolean setKanjiUnderLine(byte n) {
        if (!checkRange(n, 0x30, 0x32))
            return false;

        byte[] data = {28, 45, n};
        return sendEqual(data, data.length);
    }

    /**
     * 设置汉字行间距和字间距
     *
     * @param n1 行间距 [0,255]
     * @param n2 字间距 [0,255]
     * @return 结果
     */
    public boolean setKanjiSpacing(int n1, int n2) {
        if (!checkRange(n1, 0, 255) || !checkRange(n2, 0, 255))
            return false;

        // Row spacing is sent before character spacing, each in its own byte.
        byte[] data = {28, 83, (byte) n1, (byte) n2};
        return sendEqual(data, data.length);
    }

    /**
     * 设置汉字四倍大小
     *
     * @param enabled true or false
     * @return 结果
     */
    public boolean setKanjiQuadrupleSize(boolean enabled) {
        byte[] data = {28, 87, (byte) (enabled ? 1 : 0)};
        return sendEqual(data, 3);
    }

    /**
     * 在页面内设置绝对打印位置
     *
     * @param position 0~65535
     * @return 结果
     */
    public boolean setAbsolutePosition(int position) {
        if (!checkRange(position, 0, 65535))
            return false;

        // The position is sent as a 16-bit little-endian value: 300 becomes the bytes 44 and 1.
        byte[] data = {27, 36, (byte) position, (byte) (position >> 8)};
        return sendEqual(data, 4);
    }

    /**
     * 在页面内设置相对对齐距离
     *
     * @param position -32768~32767
     * @return 结果
     */
    public boolean setRelativePosition(int position) {
        if (!checkRange(position, -32768, 32767))
            return false;

        // Negative values go out in two's complement through the byte casts: -1 gives 255, 255 and
        // -300 gives 212, 254.
        byte[] data = {27, 92, (byte) position, (byte) (position >> 8)};
        return sendEqual(data, 4);
    }

    /**
     * 设置水平与垂直的移动单位
     *
     * @param x 设置x水平方向上的移动单位，0~255
     * @param y 设置y垂直方向上的移动单位，0~255
     * @return 结果
     */
    public boolean setMotionUnit(int x, int y) {
        if (!checkRange(x, 0, 255) || !checkRange(y, 0, 255))
            return false;

        byte[] data = {29, 80, (byte) x, (byte) y};
        return sendEqual(data, data.length);
    }

    /**
     * 初始化打印机
     *
     * @return 结果
     */
    public boolean initializePrinter() {
        byte[] data = {27, 64};
        return sendEqual(data, 2);
    }

    /**
     * 设置文本对齐方式
     *
     * @param n 0x30~0x32
     * @return 结果
     */
    public boolean setJustification(byte n) {
        if (!checkRange(n, 0x30, 0x32))
            return false;

        byte[] data = {27, 97, n};
        return sendEqual(data, data.length);
    }

    /**
     * 打印code128设置
     *
     * @param height     1~255
     * @param width      2~6
     * @param printPos   HRI打印位置 0x30~0x33
     * @param fontMode HRI字体 0x30~0x33
     * @return 结果
     */
    public boolean printCode128Setting(int height, int width, byte printPos,
                                       byte fontMode) {
        // Each setting is sent only if its argument is in range, and nothing is sent for an
        // out-of-range one. result holds the outcome of the most recently sent command and stays
        // true if none was sent.
        boolean result = true;
        if (checkRange(height, 1, 255)) {
            byte[] data = {29, 104, (byte) height};
            result = sendEqual(data, data.length);
        }
        if (checkRange(width, 2, 6)) {
            byte[] data = {29, 119, (byte) width};
            result = sendEqual(data, data.length);
        }
        if (checkRange(printPos, 0x30, 0x33)) {
            byte[] data = {29, 72, printPos};
            result = sendEqual(data, data.length);
        }
        if (checkRange(fontMode, 0x30, 0x33)) {
            byte[] data = {29, 102, fontMode};
            result = sendEqual(data, data.length);
        }

        return result;
    }

    /**
     * 打印条码code128条码
     *
     * @param systemId 65(A), 66(B), 67(C)
     * @param data     内容
     * @return 结果
     */
    public boolean printCode128(byte systemId, String data) {
        boolean result = false;
        if (data != null) {
            // A code set outside 65 to 67 falls back to 66.
            if (!checkRange(systemId, 65, 67))
                systemId = 66;

            // The content is encoded with the platform default charset.
            byte[] str = data.getBytes();
            // The length byte counts the content plus the two prefix bytes 123 and systemId, so
            // the content is capped at 253 bytes to keep that sum within one byte; empty content
            // is allowed.
            if (checkRange(str.length, 0, 253)) {
                byte[] setdata = {29, 107, 73, (byte) (str.length + 2), 123, systemId};
                // The content is sent only if the whole six-byte header was accepted.
                if (sendEqual(setdata, 6))
                    result = sendEqual(str, str.length);
            }
        }
        return result;
    }

    /**
     * 打印QRCODE码设置
     *
     * @param model 49~50
     * @param size  1~16
     * @param corr  48~51
     * @return 结果
     */
    public boolean printQRCodeSetting(byte model, int size, byte corr) {
        // As in printCode128Setting, each out-of-range argument skips its command, and result
        // reflects the last command actually sent.
        boolean result = true;
        if (checkRange(model, 49, 50)) {
            byte[] data = {29, 40, 107, 4, 0, 49, 65, model, 0};
            result = sendEqual(data, data.length);
        }
        if (checkRange(size, 1, 16)) {
            byte[] data = {29, 40, 107, 3, 0, 49, 67, (byte) size};
            result = sendEqual(data, data.length);
        }
        if (checkRange(corr, 48, 51)) {
            byte[] data = {29, 40, 107, 3, 0, 49, 69, corr};
            result = sendEqual(data, data.length);
        }
        return result;
    }

    /**
     * 打印QRCODE码
     *
     * @param data 数据
     * @return 结果
     */
    public boolean printQRCode(String data) {
        boolean result = false;
        if (data != null) {
            try {
                // The content is sent as UTF-8, and its byte length, not its character count, must
                // lie in 1 to 7089.
                byte[] str = data.getBytes("UTF-8");
                if (checkRange(str.length, 1, 7089)) {
                    // The length field counts the content plus the three bytes 49, 80, 48 that
                    // follow it, little-endian: 100 bytes give 103 and 0, and 7089 bytes give 180
                    // and 27.
                    int len = str.length + 3;

                    byte[] setdata = {29, 40, 107, (byte) len, (byte) (len >> 8), 49, 80, 48};
                    // The store header and the data must both be fully sent before the separate
                    // print command goes out; otherwise result stays false.
                    if (sendEqual(setdata, 8) && sendEqual(str, str.length)) {
                        byte[] printdata = {29, 40, 107, 3, 0, 49, 81, 48};
                        result = sendEqual(printdata, 8);
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True only when the native nSend reports exactly count bytes; a partial or negative count
     * gives false.
     */
    protected boolean sendEqual(byte[] data, int count) {
        return nSend(data, count) == count;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // 图形打印相关
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * 设置bitmap二值化的阈值
     *
     * @param nGray 阙值 0-255
     */
    public void setBitmapGrayThreshold(int nGray) {
        // No range check: a value of 0 or below makes no pixel print, and one above 255 makes
        // every pixel print, because the computed gray never leaves 0 to 255.
        mGray = nGray;
    }

    /**
     * The pixel is an ARGB int; red, green and blue are weighted 0.3, 0.59 and 0.11 and alpha is
     * ignored. Pure red gives 76, below the default 170, so that pixel prints.
     */
    protected byte isPrintPoint(int pixel) {
        int gr = (int) (((0x00ff0000 & pixel) >> 16) * 0.3
                + ((0x0000ff00 & pixel) >> 8) * 0.59 + (pixel & 0xff) * 0.11);
        return (byte) (gr < mGray ? 1 : 0);
    }

    /**
     * Packs eight horizontal pixels starting at srcX into one byte, with the leftmost pixel in bit
     * 7. The caller must keep srcX + 7 inside the bitmap width.
     */
    protected byte calculateChar(Bitmap bm, int srcX, int srcY) {
        byte ch = 0x00;

        for (int k = 7; k >= 0; k--) {
            ch |= isPrintPoint(bm.getPixel(srcX, srcY)) << k;
            srcX++;
        }

        return ch;
    }

    /**
     * 打印图片
     *
     * @param bm       图片
     * @param position 点
     * @param units    点
     * @return 结果
     */
    public boolean printBitmap(Bitmap bm, int position, int units) {
        // The feed happens before any image data; if it fails, nothing of the image is sent.
        if (!printFeed(units))
            return false;

        int nW = bm.getWidth();
        int nH = bm.getHeight();
        int px, py;
        byte one = 0;
        // Computes the row width in bytes. Width 100 gives 12 full bytes (px 96) plus one partial
        // byte holding 4 pixels, so nlength is 13. At 576 pixels or wider the row is clipped to 72
        // bytes, and pixels beyond 576 are not printed.
        int nlength = nW / 8;
        if (nlength < 72) {
            px = nlength * 8;
            nlength = nW % 8 != 0 ? nlength + 1 : nlength;
            one = (byte) (nW % 8);
        } else {
            nlength = 72;
            px = 576;
            one = 0;
        }

        // The height is split into bands of 96 rows plus a remainder: height 250 gives two full
        // bands and one of 58 rows.
        int ny = nH / 96;
        int nmod = nH % 96;
        py = 0;
        // Raster header: bytes 4 and 5 hold the row width in bytes, little-endian, and bytes 6 and
        // 7 hold the band's row count, which is filled in per band.
        byte data[] = {29, 118, 48, 0, (byte) nlength, (byte) (nlength >> 8), 0, 0};
        if (ny > 0) {
            data[6] = (byte) 96;
            data[7] = (byte) 0;
        }
        for (int k = 0; k < ny; k++) {
            // Each row fills exactly nlength bytes (px / 8 full bytes plus the optional partial
            // one), so the buffer is filled completely.
            byte[] dataBuffer = new byte[nlength * 96];
            int bufferlen = 0;
            for (int y = py; y < py + 96; y++) {
                int x = 0;
                while (x < px) {
                    dataBuffer[bufferlen] = calculateChar(bm, x, y);
                    ++bufferlen;
                    x = x + 8;
                }
                // The leftover pixels of the row fill the partial byte from bit 7 down; its unused
                // low bits stay 0 and so print nothing.
                if (one > 0) {
                    dataBuffer[bufferlen] = 0;
                    for (int i = 0, bin = px; i < one; i++, bin++) {
                        dataBuffer[bufferlen] |= isPrintPoint(bm.getPixel(bin, y)) << (7 - i);
                    }
                    bufferlen++;
                }
            }
            // The position is re-sent before every band so that each band starts at the same
            // column. Any failure abandons the remaining bands, while bands already sent stay
            // sent.
            if (!setAbsolutePosition(position) || !sendEqual(data, 8)
                    || !sendEqual(dataBuffer, dataBuffer.length))
                return false;
            py = py + 96;
        }

        if (nmod > 0) {
            // The last band's header carries the remaining row count, little-endian.
            data[6] = (byte) (nmod & 0xff);
            data[7] = (byte) ((nmod >> 8) & 0xff);

            byte[] dataBuffer = new byte[nlength * nmod];
            int bufferlen = 0;

            for (int y = py; y < nH; y++) {
                int x = 0;
                while (x < px) {
                    dataBuffer[bufferlen] = calculateChar(bm, x, y);
                    ++bufferlen;
                    x = x + 8;
                }
                if (one > 0) {
                    dataBuffer[bufferlen] = 0;
                    for (int i = 0, bin = px; i < one; i++, bin++) {
                        dataBuffer[bufferlen] |= isPrintPoint(bm.getPixel(bin, y)) << (7 - i);
                    }
                    bufferlen++;
                }
            }
            return setAbsolutePosition(position) && sendEqual(data, 8)
                    && sendEqual(dataBuffer, dataBuffer.length);
        }
        // Reached when the height is a multiple of 96; a height of 0 sends only the feed.
        return true;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // 打印机状态
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * 实时查询打印机状态，用法参考 {@link #getOfflineStatusDescription(int)}
     *
     * @return 打印机状态
     */
    public int getOfflineStatus() {
        // The native status byte is widened to int; a value of 0 is treated as a query failure by
        // getOfflineStatusDescription.
        return nGetRTStatus((byte) 2, (byte) 0);
    }

    /**
     * 实时查询打印机联机状态<br>
     *
     * @param status 打印机状态
     */
    public String getOfflineStatusDescription(int status) {
        // An open cover (bit 4) is reported alone. Otherwise the feed-button bit 8, paper bit 32
        // and error bit 64 are reported in that order, joined by semicolons. Status 32, for
        // example, reads as cover closed, no button feed, no paper, no error.
        String msg = "";
        if (status == 0)
            msg = "获取状态值出错";
        else if ((status & 4) != 0)
            msg = "上盖打开";
        else {
            msg = msg + "上盖关闭";

            if (msg.length() > 0)
                msg = msg + ";";
            if ((status & 8) != 0)
                msg = msg + "纸张正在通过进纸按钮进纸";
            else
                msg = msg + "纸张没有通过进纸按钮进纸";

            if (msg.length() > 0)
                msg = msg + ";";
            if ((status & 32) != 0)
                msg = msg + "无纸,停止打印";
            else
                msg = msg + "有纸,可以打印";

            if (msg.length() > 0)
                msg = msg + ";";

            if ((status & 64) != 0)
                msg = msg + "有错误情况";
            else

                msg = msg + "没有错误情况";
        }
        return msg;
    }

    /**
     * 实时查询打印机纸卷状态，用法参考 {@link #getRollPaperSensorStatusDescription(int)}
     *
     * @return 打印机纸卷状态
     */
    public int getRollPaperSensorStatus() {
        // As with getOfflineStatus, a result of 0 is treated by the description method as a failed
        // query.
        return nGetRTStatus((byte) 4, (byte) 0);
    }

    /**
     * 打印机纸卷状态
     *
     * @param status 打印机状态
     */
    public String getRollPaperSensorStatusDescription(int status) {
        // Either bit of mask 12 means paper is near its end, and either bit of mask 96 means it is
        // out: status 36 gives 纸张将要用完;纸张已用完.
        String msg = "";
        if (status == 0)
            msg = "获取状态值出错";
        else {
            if ((status & 12) == 0)
                msg = msg + "纸张充足";
            else
                msg = msg + "纸张将要用完";
            if (msg.length() > 0)
                msg = msg + ";";
            if ((status & 96) == 0)
                msg = msg + "有纸";
            else
                msg = msg + "纸张已用完";
        }
        return msg;
    }

    /**
     * Both bounds are inclusive. Byte arguments widen to int, so a byte above 127 arrives negative
     * and fails a check such as 0x30 to 0x32.
     */
    protected boolean checkRange(int value, int start, int end) {
        return value >= start && value <= end;
    }

    protected native byte nGetRTStatus(byte n, byte m);

    public native boolean nPrintBitmap(Bitmap bm, int x, int y);

    public native void nSetBitmapGrayThreshold(int nGray);

    public native String nGetPrinterModel();

    public native String nGetPrinterMsg();

    public native String nGetPrinterNumber();

}
