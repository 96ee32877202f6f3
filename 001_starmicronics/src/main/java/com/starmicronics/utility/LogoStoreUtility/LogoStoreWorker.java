/*
 * Uploads image files as logos to a printer reached through a StarJSharedPort port, and can print
 * each stored logo afterwards as a check. The storeLogos overloads fill in defaults (contrast 100,
 * confirmation on) and all end in the six-argument version. That version checks out the port and
 * loads every file onto a white background. It then sends a store command, one packed bitmap per
 * image from storeLogo, and the trailing command sequence. storeLogo packs pixels eight rows to a
 * byte using convertColor2Mono, which applies the same gray threshold as Logo. Once the port is
 * opened, a finally block checks it in and releases it.
 */
package com.starmicronics.utility.LogoStoreUtility;

import com.starmicronics.jsharedport.StarCommPort;
import com.starmicronics.jsharedport.StarCommPortReferenceHolder;
import com.starmicronics.jsharedport.StarJSharedPort;
import com.starmicronics.jsharedport.StarJSharedPortException;
import com.starmicronics.utility.BMPImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class LogoStoreWorker {

    /**
     * Private, so the class is only used through its static methods.
     */
    private LogoStoreWorker() {
    }

    /**
     * One instance shared by the class, obtained at class initialization; every call gets its port
     * through it.
     */
    static StarJSharedPort starJSharedPort = StarJSharedPort.getInstance();

    /**
     * Lưu vào logo store có in xác nhận
     * @param portName
     * @param portSettings
     * @param maxWidth
     * @param logos
     * @throws Exception 
     */
    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] logos) throws Exception {
        // Delegates with printConfirmation set to true.
        storeLogos(portName, portSettings, maxWidth, logos, true);
    }

    /**
     * Lưu vào logo store
     * @param portName
     * @param portSettings
     * @param maxWidth
     * @param logos
     * @param printConfirmation
     * @throws Exception 
     */
    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] logos,
            boolean printConfirmation) throws Exception {

        // mặc định contrast của một logo là 100
        int[] contrast = new int[logos.length];
        // Every logo gets contrast 100, the neutral threshold of convertColor2Mono.
        for (int i = 0; i < contrast.length; i++) {
            contrast[i] = 100;
        }

        storeLogos(portName, portSettings, maxWidth, logos, contrast, printConfirmation);
    }

    /**
     * Lưu vào logo store có in xác nhận
     * @param portName
     * @param portSettings
     * @param maxWidth
     * @param logos
     * @param contrast
     * @throws Exception 
     */
    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] logos, int[] contrast)
            throws Exception {
        storeLogos(portName, portSettings, maxWidth, logos, contrast, true);
    }

    /**
     * Lưu vào logo store
     * @param portName
     * @param portSettings
     * @param maxWidth
     * @param logos
     * @param contrast
     * @param printConfirmation
     * @throws Exception 
     */
    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] logos, int[] contrast,
            boolean printConfirmation) throws Exception {
        // Declared outside the try blocks so the finally below can hand them back.
        StarCommPortReferenceHolder referenceHolder = null;
        StarCommPort commPort = null;
        try {
            // Only StarJSharedPortException is turned into a plain "Can not open the port"
            // exception. Once this block succeeds, referenceHolder and commPort are non-null for
            // the finally below.
            referenceHolder = starJSharedPort.getStarCommPortReferenceHolder(portName, portSettings);
            commPort = referenceHolder.checkOut();
        } catch (StarJSharedPortException e) {
            throw new Exception("Can not open the port");
        }

        try {
            Image[] images = new Image[logos.length];
            try {   //load images
                for (int i = 0; i < images.length; i++) {
                    // A case-insensitive .bmp check selects the BMP reader, and any other path
                    // goes through ImageIcon. Any failure in the loop is reported as one generic
                    // exception without the file name.
                    if (logos[i].toLowerCase().endsWith(".bmp")) {  //bmp
                        images[i] = BMPImageProcessor.getImageFromBMPFile(
                                logos[i]);
                    } else {    //not bmp
                        images[i] = new ImageIcon(
                                logos[i]).getImage();
                    }
                }
            } catch (Exception e) {
                throw new Exception("Can not load 1 or more image files");
            }

            BufferedImage[] bufferedImages = new BufferedImage[logos.length];
            try { // tạo BufferedImage nền trắng
                for (int i = 0; i < bufferedImages.length; i++) {
                    // Each image is drawn onto a white TYPE_INT_RGB canvas of its own size, so
                    // transparent areas read as white and storeLogo can call getRGB on any pixel.
                    bufferedImages[i] = new BufferedImage(
                            images[i].getWidth(
                            null),
                            images[i].getHeight(
                            null),
                            BufferedImage.TYPE_INT_RGB);
                    Graphics g = bufferedImages[i].createGraphics();
                    g.setColor(
                            Color.white);
                    g.fillRect(
                            0,
                            0,
                            images[i].getWidth(
                            null),
                            images[i].getHeight(
                            null));
                    g.drawImage(images[i],
                            0,
                            0,
                            null);
                    g.dispose();
                }
            } catch (Exception e) {
                throw new Exception("Can not buffer 1 or more images");
            }

            // Index 3 is the n slot, overwritten with the logo count before sending.
            final byte[] command_LogoStore_StoreNLogos = new byte[]{
                0x1B,
                0x1C,
                0x71,
                0x6E};   //1B 1C 71 n
            byte[] command_PrinterInitialize = new byte[]{
                0x18};

            byte[] command_Confirmation = "Logo Store Confirmation\n".getBytes();
            // Positions 6, 7 and 8 hold the nnn placeholder, which the confirmation loop
            // overwrites with a three-digit logo number.
            byte[] command_LogoPrint_Identifier = "[Logo nnn]\n".getBytes();
            // Index 3 is rewritten with each logo number in the confirmation loop.
            final byte[] command_LogoPrint_Logo = new byte[]{
                0x1B,
                0x1C,
                0x70,
                0x6E,
                0x00,
                0x0A};   //"1B 1C 70 n 00 0A"

            byte[] command_PartialCut = new byte[]{
                0x1B,
                0x64,
                0x33};

            // 8192 zero bytes, sent between two copies of the one-byte command below.
            final byte[] command_NullData = new byte[8192];
            byte[] command_PrinterReset = new byte[]{
                0x1B,
                0x3F,
                0x40,
                0x0A,
                0x00};

            // The cast keeps the low 8 bits, so the count goes out as a single byte.
            command_LogoStore_StoreNLogos[3] = (byte) logos.length;
            try {
                commPort.sendData(command_LogoStore_StoreNLogos, command_LogoStore_StoreNLogos.length, 5000);
                // Images are sent in file order, one storeLogo bitmap each, so the first file
                // becomes logo 1. contrast needs at least logos.length entries.
                for (int i = 0; i < bufferedImages.length; i++) {
                    storeLogo(commPort, maxWidth, bufferedImages[i], contrast[i]);
                }

                commPort.sendData(command_PrinterInitialize, command_PrinterInitialize.length, 5000);
                commPort.sendData(command_NullData, command_NullData.length, 5000);
                commPort.sendData(command_PrinterInitialize, command_PrinterInitialize.length, 5000);

                //print confirmation
                if (printConfirmation) {
                    commPort.sendData(command_Confirmation, command_Confirmation.length, 5000);

                    int logoNumber;
                    for (int i = 0; i < logos.length; i++) {
                        logoNumber = i + 1;
                        // Splits logoNumber into decimal hundreds, tens and units and adds 48 to
                        // make ASCII digits: for 37 the three bytes become '0', '3', '7', giving
                        // [Logo 037]. The same array is reused, and all three positions are
                        // rewritten on each pass.
                        command_LogoPrint_Identifier[6] = (byte) ((logoNumber - logoNumber % 100) / 100 % 10 + 48);
                        command_LogoPrint_Identifier[7] = (byte) ((logoNumber - logoNumber % 10) / 10 % 10 + 48);
                        command_LogoPrint_Identifier[8] = (byte) ((logoNumber - logoNumber % 1) / 1 % 10 + 48);
                        commPort.sendData(command_LogoPrint_Identifier,
                                command_LogoPrint_Identifier.length, 5000);

                        // Numbers start at 1 and follow the order in which the images were stored.
                        command_LogoPrint_Logo[3] = (byte) logoNumber;
                        commPort.sendData(command_LogoPrint_Logo, command_LogoPrint_Logo.length, 5000);
                    }

                    //partial cut
                    commPort.sendData(command_PartialCut, command_PartialCut.length, 5000);
                }

                //printer reset
                commPort.sendData(command_PrinterReset, command_PrinterReset.length, 5000);
                // Waits 2000 ms after the last command before the finally block hands the port
                // back.
                Thread.sleep(2000);
            } catch (StarJSharedPortException e) {
                // Only port errors are rewrapped here; other exceptions from this block pass
                // straight out.
                throw new Exception("Can not send data to the printer");
            }

        } catch (Exception e) {
            // Rethrows unchanged, so callers see the specific message chosen above.
            throw e;
        } finally {
            // Checks the port back in before releasing the holder. This runs on success and on
            // every failure after the port was opened.
            referenceHolder.checkIn(commPort);
            commPort = null;
            starJSharedPort.releaseStarCommPortReferenceHolder(referenceHolder);
            referenceHolder = null;
        }
    }

    /**
     * Packs one image into a 4-byte size header followed by bitmap bytes and sends it with a 30000
     * timeout. Only the top-left area, up to maxWidth columns and 2304 rows, is read.
     */
    private static void storeLogo(StarCommPort starCommPort, int maxWidth, BufferedImage image, int contrast)
            throws Exception {
        int width = 0;
        int height = 0;

        // check width
        if (image.getWidth(
                null) <= maxWidth) {
            width = image.getWidth(
                    null);
        } else {
            width = maxWidth;
        }
        // check height
        if (image.getHeight(
                null) <= 256 * 9) { // max height = 2304
            height = image.getHeight(
                    null);
        } else {
            height = 256 * 9;   // max height = 2304
        }

        //check kBufferSize
        int length = 0;
        // Rounds the width up to a multiple of 8 and the height up to whole 8-row bands. For 100
        // by 20 pixels this gives 13 width groups and 3 bands, so length is 4 + 13 * 8 * 3 = 316,
        // while the loop below writes 100 * 3 = 304 bitmap bytes and the rest stay zero.
        if (width % 8 != 0) {
            if (height % 8 != 0) {
                length = 4 + (width / 8 + 1) * 8 * (height / 8 + 1);
            } else {
                length = 4 + (width / 8 + 1) * 8 * (height / 8);
            }
        } else {
            if (height % 8 != 0) {
                length = 4 + width * (height / 8 + 1);
            } else {
                length = 4 + width * (height / 8);
            }
        }

        byte[] buffer = new byte[length];
        int idx = 0;

        //width
        if (width % 8 != 0) {
            // Both header values are little-endian 16-bit counts of 8-pixel units rounded up:
            // width 100 gives 13, then 0.
            buffer[idx++] = (byte) ((width / 8 + 1) % 256);
            buffer[idx++] = (byte) ((width / 8 + 1) / 256);
        } else {
            buffer[idx++] = (byte) (width / 8 % 256);
            buffer[idx++] = (byte) (width / 8 / 256);
        }

        //height
        if (height % 8 != 0) {
            buffer[idx++] = (byte) ((height / 8 + 1) % 256);
            buffer[idx++] = (byte) ((height / 8 + 1) / 256);
        } else {
            buffer[idx++] = (byte) (height / 8 % 256);
            buffer[idx++] = (byte) (height / 8 / 256);
        }

        int i;
        // Column-major: for each column j, each 8-row band from the top becomes one byte, with row
        // i in bit 128 down to row i + 7 in bit 1.
        for (int j = 0; j < width; j++) {
            for (i = 0; i < height; i += 8) {
                //cases fall through: only the rows that remain in the image are read
                switch (height - i) {
                    // height - i is at least 1 here. Entering at case k reads only the k - 1 rows
                    // below row i that still exist, and default covers a full band of 8 or more.
                    // Row i is read after the switch, so a 1-row band sets only bit 128.
                    case 1:
                        break;
                    default:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 7),
                                contrast)) {
                            buffer[idx] |= 1;
                        }
                    case 7:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 6),
                                contrast)) {
                            buffer[idx] |= 2;
                        }
                    case 6:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 5),
                                contrast)) {
                            buffer[idx] |= 4;
                        }
                    case 5:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 4),
                                contrast)) {
                            buffer[idx] |= 8;
                        }
                    case 4:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 3),
                                contrast)) {
                            buffer[idx] |= 16;
                        }
                    case 3:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 2),
                                contrast)) {
                            buffer[idx] |= 32;
                        }
                    case 2:
                        if (convertColor2Mono(image.getRGB(
                                j,
                                i + 1),
                                contrast)) {
                            buffer[idx] |= 64;
                        }
                        break;
                }
                if (convertColor2Mono(image.getRGB(
                        j,
                        i),
                        contrast)) {
                    buffer[idx] |= 128;
                }
                // One byte per column per band, advancing even when no bit was set.
                idx++;
            }
        }
        starCommPort.sendData(buffer,
                buffer.length,
                30000);
    }

    /**
     * Chuyển đổi màu sang đen trắng (trả về true nếu pixel được chuyển thành đen và ngược lại)
     * @param pixel
     * @param contrast
     * @return 
     */
    private static boolean convertColor2Mono(int pixel, int contrast) {
        int oPixelGray;
        int oR, oG, oB;
        oR = ((pixel >> 16) & 0xff);
        oG = ((pixel >> 8) & 0xff);
        oB = (pixel & 0xff);

        // Turns contrast into 200 minus contrast, the same inversion Logo uses. At 150 this gives
        // a threshold of 128 * 50 = 6400, so a pure red pixel at 7650 stays white.
        contrast = 100 - (contrast - 100);  //đảo ngược giá trị contrast
        oPixelGray = oR * 30 + oG * 59 + oB * 11;
        // true means black. Weighted gray spans 0 to 25500, so contrast 0 makes every pixel black
        // and 200 makes none black.
        if (oPixelGray < 128 * 100 * contrast / 100) {
            return true;  //màu đen
        } else {
            return false;  //màu trắng
        }
    }

    /**
     * 
     * @param args commPortName commSetting maxWidth [file file file ...]
     */
    public static void main(String[] args) {
        System.out.println(
                "LogoStoreIOHandler");

        // Needs port name, port settings, maxWidth and at least one file.
        if (args.length < 4) {
            System.out.println(
                    "invalid usage - bad parameters");
            System.out.println(
                    "correct parameter format: portName portSettings maxWidth file1 file2 ...");
            System.exit(
                    1);
        }

        int maxWidth = 0;
        // read max width
        try {
            // If parsing fails, a message is printed and the program exits.
            maxWidth = Integer.parseInt(
                    args[2]);
        } catch (Exception e) {
            System.out.println(
                    "invalid usage - bad maxWidth parameter");
            System.out.println(
                    "maxWidth must be an integer");
            System.exit(
                    1);
        }

        // Every argument after the third is a file path, kept in order so the first becomes logo
        // 1.
        String[] logos = new String[args.length - 3];
        System.arraycopy(args,
                3,
                logos,
                0,
                args.length - 3);

        try {
            // Uses default contrast 100 and prints the confirmation.
            LogoStoreWorker.storeLogos(args[0],
                    args[1],
                    maxWidth,
                    logos);
        } catch (Exception e) {
            // Failures are only printed; the process still exits with status 0 below.
            System.out.println(e);
        }

        System.exit(
                0);
    }
}
