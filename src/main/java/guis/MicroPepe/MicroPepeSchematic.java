package guis.MicroPepe;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import media.ImagePanel;

import modules.ModuleMicroPEPE;

/**
 * A schematic tab of the processor: the schematic image of the resources.
 */
@SuppressWarnings("serial")
public class MicroPepeSchematic extends ImagePanel {

    /** Shows the image of the resources' images folder named imageName. */
    public MicroPepeSchematic(ModuleMicroPEPE mp, String imageName) {
        super(readImage(imageName), "No schematic", 540, 560, true, null);
    }

    private static BufferedImage readImage(String imageName) {
        try {
            return ImageIO.read(MicroPepeSchematic.class.getResource("/images/" + imageName));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Repaints the schematic. */
    public void updateSimGui() {
        repaint();
    }
}
