/*
 * Stores a list of image files in a printer as numbered logos, then prints a confirmation page
 * that shows each one. storeLogos checks a port out of the shared StarJSharedPort and loads every
 * file. It redraws each image onto a white RGB buffer and sends the store command carrying the
 * logo count. It then hands each buffer to storeLogo, which crops the image and packs it into
 * column bytes thresholded by convertColor2Mono. Once the port has opened, the finally block
 * checks the port back in and releases its holder whatever happens; main drives all of this from
 * the command line.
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

    private LogoStoreWorker() {
    }


    // ------------------------------------------------------------------------------------
    // Gather STIO References

    static StarJSharedPort starJSharedPort = StarJSharedPort.getInstance();

    // ------------------------------------------------------------------------------------
    // storeLogos - stores logos with the default contrast

    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] fileNames) throws Exception {

        /* default each logo to 100% contrast */
        int[] iContrastList = new int[fileNames.length];
        // Gives every file a contrast of 100, which convertColor2Mono maps to its middle
        // threshold; the array matches fileNames in length so the other overload can index both
        // with the same i.
        for (int i = 0; i < iContrastList.length; i++) {
            iContrastList[i] = 100;
        }

        storeLogos(portName, portSettings, maxWidth, fileNames, iContrastList);
    }


    // ------------------------------------------------------------------------------------
    // storeLogos - stores logos with a contrast per logo

    public static void storeLogos(String portName, String portSettings, int maxWidth, String[] fileNames, int[] iContrastList) throws Exception {

        // 1. Get port reference holder
        StarCommPortReferenceHolder starCommPortReferenceHolder = null;
        StarCommPort starCommPort = null;

        // 2. Open port
        try {
            // A StarJSharedPortException from either call is replaced by a plain Exception with a
            // fixed message.
            starCommPortReferenceHolder = starJSharedPort.getStarCommPortReferenceHolder(portName, portSettings);
            starCommPort = starCommPortReferenceHolder.checkOut();
        } catch (StarJSharedPortException e) {
            throw new Exception("Can not open the port");
        }

        // Everything from here runs under the finally below, so the checked-out port is returned
        // even if loading, buffering or sending fails.
        try {
            // 3. Load Images
            Image[] image = new Image[fileNames.length];
            try {
                for (int i = 0; i < image.length; i++) {
                    // Files ending in .bmp, in any letter case, are read by BMPImageProcessor;
                    // every other file is loaded through ImageIcon.
                    if (fileNames[i].toLowerCase().endsWith(".bmp")) {
                        image[i] = BMPImageProcessor.getImageFromBMPFile(fileNames[i]);
                    } else {
                        image[i] = new ImageIcon(fileNames[i]).getImage();
                    }
                }
            } catch (Exception e) {
                throw new Exception("Can not load 1 or more image files");
            }

            // 4. Buffer Images
            BufferedImage[] bufferedImage = new BufferedImage[fileNames.length];
            try {
                for (int i = 0; i < bufferedImage.length; i++) {
                    // Each image is drawn onto an RGB buffer that is first filled white, so
                    // transparent pixels come out white rather than the buffer's initial black,
                    // and getRGB works the same whatever the source image type.
                    bufferedImage[i] = new BufferedImage(image[i].getWidth(null), image[i].getHeight(null), BufferedImage.TYPE_INT_RGB);

                    Graphics bufferGraphics = bufferedImage[i].createGraphics();
                    bufferGraphics.setColor(Color.white);
                    bufferGraphics.fillRect(0, 0, image[i].getWidth(null), image[i].getHeight(null));
                    bufferGraphics.drawImage(image[i], 0, 0, null);
                    bufferGraphics.dispose();
                }
            } catch (Exception e) {
                throw new Exception("Can not buffer 1 or more images");
            }

            // 5. Store Logos and Print Test Page

            // Printer Command Sequences
            byte[] command_LogoStore_StoreNLogos = {
                0x1b, 0x1c, 0x71, (byte)0x6e};
            byte[] command_PrinterInitialize = {
                0x18};
            byte[] command_Confirmation = "Logo Store Confirmation\n".getBytes();
            byte[] command_LogoPrint_Identifier = "[Logo nnn]\n".getBytes();
            byte[] command_LogoPrint_Logo = {
                0x1b, 0x1c, 0x70, (byte)0x6e, 0x00, 0x0a};
            byte[] command_PartialCut = {
                0x1b, 0x64, 0x33};
            byte[] command_NullData = new byte[8192];
            byte[] command_PrinterReset = {
                0x1b, 0x3f, 0x40, 0x0a, 0x00};

            // Edit print command sequences
            command_LogoStore_StoreNLogos[3] = (byte)fileNames.length;

            // The store command's last byte already holds the file count cast to a byte, so the
            // printer expects that many logo blocks, which the loop sends in file order;
            // iContrastList must have at least as many entries as fileNames.
            try {
                // Send print commands
                starCommPort.sendData(command_LogoStore_StoreNLogos, command_LogoStore_StoreNLogos.length, 5000);

                for (int i = 0; i < bufferedImage.length; i++) {
                    storeLogo(starCommPort, maxWidth, bufferedImage[i], iContrastList[i]);
                }

                starCommPort.sendData(command_PrinterInitialize, command_PrinterInitialize.length, 5000);

                starCommPort.sendData(command_NullData, command_NullData.length, 5000);

                starCommPort.sendData(command_PrinterInitialize, command_PrinterInitialize.length, 5000);

                starCommPort.sendData(command_Confirmation, command_Confirmation.length, 5000);

                // Logos are numbered from 1 in file order, so logo i+1 is the image from
                // fileNames[i].
                for (int i = 0; i < fileNames.length; i++) {
                    int iLogo = i + 1;
                    // Writes the three decimal digits of iLogo over the nnn at indexes 6 to 8; for
                    // iLogo 42 the hundreds digit is 0, the tens digit is (42-2)/10 = 4 and the
                    // units digit is 2, giving [Logo 042].
                    command_LogoPrint_Identifier[6] = (byte)(((iLogo - (iLogo % 100)) / 100 % 10) + '0');
                    command_LogoPrint_Identifier[7] = (byte)(((iLogo - (iLogo % 10)) / 10 % 10) + '0');
                    command_LogoPrint_Identifier[8] = (byte)(((iLogo - (iLogo % 1)) / 1 % 10) + '0');

                    starCommPort.sendData(command_LogoPrint_Identifier, command_LogoPrint_Identifier.length, 5000);

                    // Byte 3 of the print command selects the stored logo, the same 1-based number
                    // shown in the identifier line.
                    command_LogoPrint_Logo[3] = (byte)iLogo;
                    starCommPort.sendData(command_LogoPrint_Logo, command_LogoPrint_Logo.length, 5000);
                }

                starCommPort.sendData(command_PartialCut, command_PartialCut.length, 5000);

                starCommPort.sendData(command_PrinterReset, command_PrinterReset.length, 5000);

                // Delay
                Thread.sleep(2000);
            } catch (StarJSharedPortException e) {
                // Only port send failures get this message; other exceptions, such as an
                // interrupted sleep, pass on unchanged.
                throw new Exception("Can not send data to the printer");
            }
        } catch (Exception e) {
            // 6. If an error has occurred, pass on the exception
            throw e;
        } finally {
            // 7. Close port and release port reference holder
            starCommPortReferenceHolder.checkIn(starCommPort);
            starCommPort = null;

            starJSharedPort.releaseStarCommPortReferenceHolder(starCommPortReferenceHolder);
            starCommPortReferenceHolder = null;
        }
    }


    // ------------------------------------------------------------------------------------
    // storeLogo - converts an image to monochrome logo data and sends it to the printer

    private static void storeLogo(StarCommPort starCommPort, int maxWidth, BufferedImage bufferedImage, int contrast) throws Exception {

        /*---------------------------------------------+
        | determine the width and height of the image  |
        +---------------------------------------------*/
        int maxHeight = 2304;
        // Width is clamped to maxWidth and height to 2304 rows, and pixels beyond those limits are
        // never read, so an oversized image is cropped to its top-left corner.
        int width = 0;
        int height = 0;

        if (bufferedImage.getWidth(null) <= maxWidth) {
            width = bufferedImage.getWidth(null);
        } else {
            width = maxWidth;
        }

        if (bufferedImage.getHeight(null) <= maxHeight) {
            height = bufferedImage.getHeight(null);
        } else {
            height = maxHeight;
        }

        /*----------------------+
        |              allocate |
        +----------------------*/
        int length = 0;

        // Four header bytes, then one byte per column for each 8-row band, with height rounded up
        // to whole bands; when width is not a multiple of 8 the column count is rounded up to the
        // next multiple of 8. For width 100 and height 50 that is 4 + 104*7 = 732 bytes, while
        // packing fills only 100*7 = 700, so the last 28 stay zero.
        if ((width % 8) != 0) {
            if ((height % 8) != 0) {
                length = 4 + ((width / 8) + 1) * 8 * ((height / 8) + 1);
            } else {
                length = 4 + ((width / 8) + 1) * 8 * (height / 8);
            }
        } else {
            if ((height % 8) != 0) {
                length = 4 + width * ((height / 8) + 1);
            } else {
                length = 4 + width * (height / 8);
            }
        }

        byte[] buffer = new byte[length];

        int idx = 0;

        /*----------------------+
        | set image dimensions |
        +----------------------*/
        if ((width % 8) != 0) {
            // Header: width in bytes (width/8 rounded up), then height in 8-row bands, each
            // written low byte first; width 100 gives 13 then 0.
            buffer[idx++] = (byte)((width / 8 + 1) % 256);
            buffer[idx++] = (byte)((width / 8 + 1) / 256);
        } else {
            buffer[idx++] = (byte)(width / 8 % 256);
            buffer[idx++] = (byte)(width / 8 / 256);
        }

        if ((height % 8) != 0) {
            buffer[idx++] = (byte)((height / 8 + 1) % 256);
            buffer[idx++] = (byte)((height / 8 + 1) / 256);
        } else {
            buffer[idx++] = (byte)(height / 8 % 256);
            buffer[idx++] = (byte)(height / 8 / 256);
        }

        /*----------------+
        | pack image data |
        +----------------*/
        for (int j = 0; j < width; j++) {

            // Each column j is cut into 8-row bands, one byte per band, so the data runs column by
            // column, top band first.
            for (int i = 0; i < height; i += 8) {

                // Cases fall through: a full band enters at case 8 and tests all eight rows, while
                // the last partial band enters at the number of rows left. The band's top row is
                // bit 0x80; with height 50, the band at i = 48 enters case 2 and sets only 0x40
                // (row 49) and 0x80 (row 48).
                switch (height - i) {

                    default:
                    case 8: if (convertColor2Mono(bufferedImage.getRGB(j, i + 7), contrast)) { buffer[idx] |= 0x1; }
                    case 7: if (convertColor2Mono(bufferedImage.getRGB(j, i + 6), contrast)) { buffer[idx] |= 0x2; }
                    case 6: if (convertColor2Mono(bufferedImage.getRGB(j, i + 5), contrast)) { buffer[idx] |= 0x4; }
                    case 5: if (convertColor2Mono(bufferedImage.getRGB(j, i + 4), contrast)) { buffer[idx] |= 0x8; }
                    case 4: if (convertColor2Mono(bufferedImage.getRGB(j, i + 3), contrast)) { buffer[idx] |= 0x10; }
                    case 3: if (convertColor2Mono(bufferedImage.getRGB(j, i + 2), contrast)) { buffer[idx] |= 0x20; }
                    case 2: if (convertColor2Mono(bufferedImage.getRGB(j, i + 1), contrast)) { buffer[idx] |= 0x40; }
                    case 1: if (convertColor2Mono(bufferedImage.getRGB(j, i), contrast)) { buffer[idx] |= 0x80; }

                }

                idx++;

            }
        }

        // Logo data is sent with a timeout of 30000, where the short commands use 5000.
        starCommPort.sendData(buffer, buffer.length, 30000);
    }


    // ------------------------------------------------------------------------------------
    // convertColor2Mono - this routine accepts an RGB pixel and returns TRUE or FALSE
    //                     indicating whether the pixel should be mono-chrome (black)

    private static boolean convertColor2Mono(int rgb, int contrast) {

        boolean bPixel = false;
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb) & 0xff;

        // Mirrors contrast around 100, so 100 stays 100 and 120 becomes 80; a higher contrast
        // lowers the threshold and leaves fewer pixels black.
        contrast = 100 - (contrast - 100);

        // The weighted sum 30r+59g+11b runs from 0 to 25500 and the threshold is 128 times the
        // mirrored contrast. At contrast 100 that is 12800, so grey (128,128,128) sums to exactly
        // 12800 and stays unset while (127,127,127) at 12700 sets a bit; at contrast 120 the
        // threshold is 10240.
        if ((((r * 30) + (g * 59) + (b * 11)) < (50 * 256 * (contrast)) / 100)) {
            bPixel = true;
        }

        return bPixel;
    }


    public static void main(String[] args) {

        System.out.println("LogoStoreIOHandler");

        // Needs a port name, port settings, maxWidth and at least one file name.
        if (args.length < 4) {
            System.out.println("invalid usage - bad parameters");
            System.out.println("correct parameter format: portName portSettings maxWidth file1 file2 ...");

            System.exit(1);
        }

        int maxWidth = 0;
        // A bad maxWidth prints a message and ends the program before any logo is stored.
        try {
            maxWidth = Integer.parseInt(args[2]);
        } catch (Exception e) {
            System.out.println("invalid usage - bad maxWidth parameter");
            System.out.println("maxWidth must be an integer");

            System.exit(1);
        }

        // Every argument after the third is a file name, kept in order, so the first becomes logo
        // 1.
        String[] fileNames = new String[args.length - 3];
        System.arraycopy(args, 3, fileNames, 0, args.length - 3);

        // A failure in storeLogos is only printed, and the program still exits with status 0; only
        // bad arguments exit with 1.
        try {
            storeLogos(args[0], args[1], maxWidth, fileNames);
        } catch (Exception e) {
            System.out.println(e);
        }

        System.exit(0);
    }

}
