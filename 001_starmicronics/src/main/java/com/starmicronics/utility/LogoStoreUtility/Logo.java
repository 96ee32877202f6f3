/*
 * Loads one image file and keeps two views of it: its pixels flattened onto white as a packed RGB
 * array, and a black-and-white copy made by thresholding each pixel's weighted gray value. The
 * constructor reads the file, captures the flattened pixels once and calls convertLogo.
 * setContrast reruns convertLogo against that same stored array, so the file is not read again.
 * Width and height times a per-pixel size give physical dimensions and area.
 */
package com.starmicronics.utility.LogoStoreUtility;

import com.starmicronics.utility.BMPImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

public class Logo {

    private File file;
    private String filePath;
    private Image originalLogo = null;
    private int[] originalLogoRGBMatrix = null;
    private BufferedImage convertedLogo = null;
    /**
     * Assigned on every construction, not at class load, and read by convertLogo when it writes
     * output pixels.
     */
    public static int BLACK_RGB;
    public static int WHITE_RGB;
    private int contrast = 100; //0%-200%
    private int width;
    private int height;

    public Logo(File file) throws Exception {
        this.file = file;
        filePath = file.getAbsolutePath();
        BLACK_RGB = Color.BLACK.getRGB();
        WHITE_RGB = Color.WHITE.getRGB();

        // The extension check is case-insensitive, so LOGO.BMP also goes through the BMP reader.
        if (filePath.toLowerCase().endsWith(".bmp")) {  //bmp
            this.originalLogo = BMPImageProcessor.getImageFromBMPFile(
                    filePath);
        } else {    //not bmp
            this.originalLogo = new ImageIcon(
                    filePath).getImage();
        }

        // Read with a null observer; a non-positive width or height makes the BufferedImage
        // constructor below throw, and that exception leaves the constructor.
        width = originalLogo.getWidth(
                null);
        height = originalLogo.getHeight(
                null);

        BufferedImage bufOriginalLogo = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_RGB);
        // Filling white before drawing makes transparent areas of the source come out as white
        // pixels in the TYPE_INT_RGB buffer.
        Graphics g = bufOriginalLogo.createGraphics();
        g.setColor(
                Color.white);
        g.fillRect(
                0,
                0,
                width,
                height);
        g.drawImage(originalLogo,
                0,
                0,
                null);
        g.dispose();

        // Row-major with stride width, so pixel (i, j) sits at j * width + i, the index
        // convertLogo uses.
        originalLogoRGBMatrix = new int[width * height];
        bufOriginalLogo.getRGB(
                0,
                0,
                width,
                height,
                originalLogoRGBMatrix,
                0,
                width);

        convertedLogo = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_RGB);
        g = convertedLogo.createGraphics();
        g.setColor(
                Color.white);
        g.fillRect(
                0,
                0,
                width,
                height);
        g.drawImage(originalLogo,
                0,
                0,
                null);
        g.dispose();

        convertLogo();
    }

    @Override
    public String toString() {
        // Keeps only the name after the last separator, for example /logos/shop.bmp gives
        // shop.bmp.
        String absPath = file.getAbsolutePath();

        return absPath.substring(
                absPath.lastIndexOf(File.separatorChar) + 1);
    }


    public String getFilePath() {
        return this.filePath;
    }

    public Image getOriginalLogo() {
        return originalLogo;
    }


    public Image getConvertedLogo() {
        return convertedLogo.getScaledInstance(
                this.width,
                this.height,
                Image.SCALE_DEFAULT);
    }

    public int getContrast() {
        return contrast;
    }

    /**
     * Pixel count times physical size per pixel, for example 200 pixels at 0.125 gives 25.0.
     */
    public float getWidth(float pixelWidth) {
        return this.width * pixelWidth;
    }

    public float getHeight(float pixelHeight) {
        return this.height * pixelHeight;
    }

    /**
     * Lấy kích thước diện tích của hình
     * @param pixelWidth chiều rộng mỗi pixel
     * @param pixelHeight chiều cao mỗi pixel
     * @return diện tích của hình
     */
    public float getArea(float pixelWidth, float pixelHeight) {
        return this.width * pixelWidth * (this.height * pixelHeight);
    }

    public void setContrast(int contrast) throws Exception {
        // The range is checked before assignment, so a rejected value leaves both contrast and the
        // converted image unchanged.
        if (contrast < 0 || contrast > 200) {
            throw new Exception(
                    "bad contrast value");
        }

        this.contrast = contrast;
        convertLogo();
    }

    /**
     * Chuyển đổi màu sang 2 màu đen trắng
     */
    private void convertLogo() {
        int[] convertedLogoRGBMatrix = new int[this.height * this.width];

        int oPixelGray;
        int oR, oG, oB;
        // printContrast is 200 minus contrast, so raising contrast lowers the threshold and gives
        // fewer black pixels.
        int printContrast = 100 - (contrast - 100);  //đảo ngược giá trị contrast
        for (int j = 0; j < this.height; ++j) {
            for (int i = 0; i < this.width; ++i) {
                // lấy giá trị màu xám
                oR = ((originalLogoRGBMatrix[j * this.width + i] >> 16) & 0xff);
                oG = ((originalLogoRGBMatrix[j * this.width + i] >> 8) & 0xff);
                oB = (originalLogoRGBMatrix[j * this.width + i] & 0xff);

                // The weights sum to 100, so gray runs from 0 to 25500, the same scale as the
                // threshold 128 * printContrast. At contrast 100 the threshold is 12800: a pure
                // red pixel scores 7650 and turns black, while at contrast 150 the threshold is
                // 6400 and the same pixel turns white. Contrast 0 gives 25600, above any gray, so
                // every pixel is black; contrast 200 gives 0, so none is.
                oPixelGray = oR * 30 + oG * 59 + oB * 11;
                if (oPixelGray < 128 * 100 * printContrast / 100) {  //nếu giá trị màu xám nhỏ hơn ngưỡng quy định là 128
                    convertedLogoRGBMatrix[j * this.width + i] = BLACK_RGB;  //màu đen
                } else {
                    convertedLogoRGBMatrix[j * this.width + i] = WHITE_RGB;  //màu trắng
                }
            }
        }

        this.convertedLogo.setRGB(
                0,
                0,
                this.width,
                this.height,
                convertedLogoRGBMatrix,
                0,
                this.width);
    }
}
