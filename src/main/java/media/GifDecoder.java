package media;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the frames of a GIF file and their delays. Each frame is drawn at its offset over the
 * previous ones, so that every frame holds the whole picture.
 */
public class GifDecoder {

    private final List<BufferedImage> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    /**
     * Reads a GIF file; on a read error, the frames read so far are kept (none for a missing file).
     *
     * @param filename File name.
     */
    public void read(String filename) {
        frames.clear();
        delays.clear();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream input = new FileImageInputStream(new File(filename))) {
            reader.setInput(input);
            BufferedImage canvas = null;
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                if (canvas == null) {
                    IIOMetadataNode screen = child(reader.getStreamMetadata(), "LogicalScreenDescriptor");
                    int width = Math.max(image.getWidth(), attribute(screen, "logicalScreenWidth"));
                    int height = Math.max(image.getHeight(), attribute(screen, "logicalScreenHeight"));
                    canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                }
                IIOMetadataNode metadata = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) metadata.getElementsByTagName("ImageDescriptor").item(0);
                Graphics2D graphics = canvas.createGraphics();
                graphics.drawImage(image, attribute(descriptor, "imageLeftPosition"), attribute(descriptor, "imageTopPosition"), null);
                graphics.dispose();
                BufferedImage frame = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
                frame.setData(canvas.getData());
                frames.add(frame);
                // The delay is kept in hundredths of a second in the file.
                IIOMetadataNode control = (IIOMetadataNode) metadata.getElementsByTagName("GraphicControlExtension").item(0);
                delays.add(10 * attribute(control, "delayTime"));
            }
        } catch (IOException e) {
            // the frames read so far are kept
        } finally {
            reader.dispose();
        }
    }

    private static IIOMetadataNode child(IIOMetadata metadata, String name) {
        if (metadata == null) {
            return null;
        }
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
        return (IIOMetadataNode) root.getElementsByTagName(name).item(0);
    }

    private static int attribute(IIOMetadataNode node, String name) {
        return node == null ? 0 : Integer.parseInt(node.getAttribute(name));
    }

    /**
     * Gets the number of frames read.
     */
    public int getFrameCount() {
        return frames.size();
    }

    /**
     * Gets a frame, whole.
     *
     * @param n Frame index.
     */
    public BufferedImage getFrame(int n) {
        return frames.get(n);
    }

    /**
     * Gets the delay of a frame, in milliseconds.
     *
     * @param n Frame index.
     */
    public int getDelay(int n) {
        return delays.get(n);
    }
}
