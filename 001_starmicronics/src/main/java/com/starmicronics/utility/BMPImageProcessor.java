package com.starmicronics.utility;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads Windows .bmp files into images for printing and logo storing.
 */
public class BMPImageProcessor {

    public static Image getImageFromBMPFile(String fileName) throws IOException {
        Image image = ImageIO.read(new File(fileName));
        // ImageIO.read returns null instead of throwing when no installed reader recognises the
        // file, so callers only ever see an IOException.
        if (image == null) {
            throw new IOException("Not a readable BMP file: " + fileName);
        }
        return image;
    }
}
