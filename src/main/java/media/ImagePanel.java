package media;

import core.Element;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Panel capable of displaying an image.
 *
 */
public class ImagePanel extends GraphicsPanel {

    /**
     * Image object.
     */
    protected BufferedImage bufferedImage;

    /**
     * Message shown in the panel in case image is null.
     */
    String emptyMessage;

    /**
     * Constructor, with specified image.
     *
     * @param image Image.
     * @param emptyMessage Message shown in the panel in case image is null.
     * @param width Initial panel width.
     * @param height Initial panel height.
     * @param hasOpaqueBackground Whether component has an opaque background (may impact on painting performance)
     * @param refComponent Reference component (null if there is no reference component).
     */
    public ImagePanel(BufferedImage image, String emptyMessage, int width, int height, 
            boolean hasOpaqueBackground, Component refComponent) {
        super(width, height, hasOpaqueBackground, refComponent);
        // setImage reads width and height, so it must run after the superclass constructor has set
        // them.
        this.setDoubleBuffered(true);
        this.setImage(image, emptyMessage);
    }

    /**
     * Gets the image object.
     *
     * @return BufferedImage Image object.
     */
    public BufferedImage getImage() {
        return bufferedImage;
    }

    /**
     * Sets the image object.
     *
     * @param image Image object.
     * @param emptyMessage Message shown in the panel in case image is null.
     */
    public void setImage(BufferedImage image, String emptyMessage) {
        this.emptyMessage = emptyMessage;
        if (image == null) {
            // A null image becomes a transparent image the size of the panel, so bufferedImage is
            // not null after this. The source size getters then return the panel size, not 0.
            bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            if (emptyMessage != null)
                writeEmptyImageMessage(bufferedImage, emptyMessage);
        }
        else {
            bufferedImage = image;
        }
        // Repainting is posted to the Swing event thread, so this method can be called from other
        // threads.
        SwingUtilities.invokeLater(() -> {
            repaint();
        });
    }

    /**
     * Shows an image file, if it exists.
     *
     * @param filename File name.
     * @param emptyMessage Message shown in the panel in case image is null.
     */
    public void showImageFile(String filename, String emptyMessage) {
        if (filename == null)
            setImage(null, emptyMessage);
        else {
            try {
                // ImageIO.read returns null when no registered reader accepts the file, and that
                // null shows this message.
                setImage(ImageIO.read(new File(filename)), "No adequate file reader");
            }
            catch (IOException ex) {
                setImage(null, "Error while reading file");
            }
        }
    }

    /**
     * Gets the width of the source image.
     *
     * @return int Image width.
     */
    public int getSourceImageWidth() {
        return bufferedImage == null ? 0 : bufferedImage.getWidth();
    }

    /**
     * Gets the height of the source image.
     *
     * @return int image height.
     */
    public int getSourceImageHeight() {
        return bufferedImage == null ? 0 : bufferedImage.getHeight();
    }

    /**
     * Writes centered text on an image.
     *
     * @param image Image.
     * @param text Text.
     */
    protected void writeEmptyImageMessage(BufferedImage image, String text) {
        // The text is drawn later on the event thread, after the repaint queued by setImage.
        // drawCenteredText therefore repaints again.
        SwingUtilities.invokeLater(() -> {
            drawCenteredText(image, text, Color.RED, true, true, 18);
        });
    }

    /**
     * Convenience method to draw centered text on an image.
     *
     * @param img Image.
     * @param text Text.
     * @param color Text color.
     * @param isBold false means normal.
     * @param isItalic false means normal.
     * @param fontSize Font size.
     */
    protected void drawCenteredText(BufferedImage img, String text, Color color, boolean isBold, boolean isItalic, 
            int fontSize) {
        int style = Font.PLAIN;
        if (isBold || isItalic)
            style = (isBold ? Font.BOLD : 0) | (isItalic ? Font.ITALIC : 0);
        Graphics graphics = img.getGraphics();
        graphics.setColor(color);
        graphics.setFont(new Font(graphics.getFont().getFontName(), style, 
                Element.getApplicationController().getApplicationGui().getRealFontSize(fontSize)));
        FontMetrics metrics = graphics.getFontMetrics();
        // Centering example: a 200x100 image, text width 80, ascent 14 and descent 4 give x = 60
        // and baseline y = 14 + 41 = 55.
        graphics.drawString(text, (img.getWidth() - metrics.stringWidth(text)) / 2,
                metrics.getAscent() + (img.getHeight() - (metrics.getAscent() + metrics.getDescent())) / 2);
        graphics.dispose();
        repaint();
    }

    /**
     * Paint component.
     *
     * @param g Graphics context.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bufferedImage != null)
            g.drawImage(bufferedImage, 0, 0, width, height, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
    }

}
