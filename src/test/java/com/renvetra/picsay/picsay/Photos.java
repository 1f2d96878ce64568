package com.renvetra.picsay.picsay;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/** Photos for the tests: the top half one colour, the bottom half another, noise optional. */
public final class Photos {
    public static File write(File dir, String name, Color top, Color bottom, int side, int noise) throws IOException {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int y = 0; y < side; y++) {
            Color c = (y < side / 2) ? top : bottom;
            for (int x = 0; x < side; x++) {
                int d = (noise == 0) ? 0 : random.nextInt(2 * noise + 1) - noise;
                image.setRGB(x, y, new Color(clamp(c.getRed() + d), clamp(c.getGreen() + d), clamp(c.getBlue() - d)).getRGB());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** Orange above gray: labels Orange, Gray and Sunset, whose best proverb is "Red sky at night...". */
    public static File sunset(File dir, String name) throws IOException {
        return write(dir, name, new Color(255, 140, 0), new Color(128, 128, 128), 64, 0);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
