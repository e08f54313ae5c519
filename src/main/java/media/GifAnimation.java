package media;

import core.AbstractGui;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * Animation Transition for GIF images.
 *
 */
public class GifAnimation extends Transition {

    /**
     * Image view.
     */
    protected ImageView imageView;
    
    /**
     * Number of frames.
     */
    protected int count;
    
    /**
     * Duration (milliseconds).
     */
    protected int durationMillis;
    
    /**
     * Elapsed time (milliseconds).
     */
    protected int currentTimeMillis;
    
    /**
     * Index of last frame.
     */
    protected int lastIndex;
    
     /**
     * Gif decoder.
     */
    protected GifDecoder gifDecoder;
   
    /**
     * Images sequence.
     */
    protected Image[] sequence;
    
    /**
     * Animation error flag.
     */
    protected boolean error;
    
    /**
     * Gif panel
     */
    protected SoundVideoPanel gifPanel;
    
    
    /**
     * Full constructor.
     * 
     * @param gifFilename Gif filename
     * @param width Width
     * @param height Height
     * @param gifPanel Gif panel 
     */
    public GifAnimation(String gifFilename, int width, int height, SoundVideoPanel gifPanel) {
    	// The error flag is reset before loading, so a failed load can set it and leave it set for
    	// the life of this animation.
    	this.gifPanel = gifPanel;
    	error = false; 	
    	try {
            
            // Load frames with the GIF decoder
    		gifDecoder = new GifDecoder();
            gifDecoder.read(gifFilename);
            
            
            // The cycle length is the sum of every frame's delay; for delays 100, 100 and 200 ms
            // it is 400 ms.
            durationMillis = 0;
            count = gifDecoder.getFrameCount();
            sequence = new Image[count];
            for (int i = 0; i < count; i++) {
                sequence[i] = SwingFXUtils.toFXImage(gifDecoder.getFrame(i), null);
                durationMillis += gifDecoder.getDelay(i);
            }
    	}
    	catch (OutOfMemoryError e) {
            // After this, getView returns null, and interpolate, playFromStart and stop do nothing
            // because the error flag is set.
            imageView = null;
            count = 0;
            error = true;
            AbstractGui.showErrorMessageWithBeep("Remaining free memory is not enough to load GIF file \"" + gifFilename + "\"!"
                    + " It is recommended to restart the simulator.", "Out of memory");
            return;
    	}
        // A missing, unreadable or corrupt file gives no frames, and sets the error flag too.
        if (count == 0) {
            error = true;
            return;
        }
      
        // imageView
        imageView = new ImageView(sequence[0]);

        // Create animation
        setCycleCount(1);
        setCycleDuration(Duration.millis(durationMillis));
        setInterpolator(Interpolator.LINEAR);

        // Cosmetics
        imageView.setSmooth(true);
        imageView.setPreserveRatio(false);
        imageView.setFitHeight(height);
        imageView.setFitWidth(width);
        
        // On finish handler
        setOnFinished((e) -> {
        	// The full duration is reported at the end because the running total in interpolate
        	// never includes frame 0's delay (300 ms of 400 in the example).
        	gifPanel.getMediaPanel().onCurrentTimeSecondsUpdate(gifPanel, durationMillis / 1000f);
            System.err.println("Acabei!!!!   Tempo = " + System.currentTimeMillis());
        });
    }

    /**
     * Interpolate the frames.
     * 
     * @param k Progress – value between 0.0 and 1.0
     */
    @Override
    protected void interpolate(double k) {
       if (error)
    	   return;
        
       // Each frame gets an equal share of progress. With 4 frames, k = 0.6 gives index 2, and k =
       // 1.0 would give 4, so it is clamped to 3.
       int index = Math.min((int) Math.floor(k * count), count - 1);
        // Frame 0 is shown from the constructor and lastIndex starts at 0, so only a change of
        // frame updates the view and the time.
        if (index != lastIndex) {
            imageView.setImage(sequence[index]);
            lastIndex = index;
            
            // Adds the delay of the frame just entered. With delays 100, 100, 200, index 1 gives
            // 100 ms and index 2 gives 300 ms.
            currentTimeMillis += gifDecoder.getDelay(index);
            // Update simulation time
            gifPanel.setCurrentTimeSeconds(currentTimeMillis / 1000f);
            gifPanel.getMediaPanel().onCurrentTimeSecondsUpdate(gifPanel, currentTimeMillis / 1000f);
        }
    }

    /**
     * Gets Image view.
     * 
     * @return ImageView Image View.
     */
    public ImageView getView() {
        return imageView;
    }
    
    
    /**
     * @return true if error occurred during load of gif file.
     */
    public boolean isError() {
    	return error;
    }

    
    /**
     * Duration
     * @return total gif duration in milliseconds
     */
    public int getDurationMillis() {
    	return durationMillis;
    }
    
    /**
     * Starts playing from start.
     */
    @Override
    public void playFromStart() {
    	if (error)
    		return;
    	// A replay starts again from frame 0 at time zero, in the view and in the panel.
    	lastIndex = 0;
    	currentTimeMillis = 0;
    	imageView.setImage(sequence[0]);
    	gifPanel.setCurrentTimeSeconds(0);
		super.playFromStart();
    }
    
    /**
     * Stops the transition. This pauses the Animation and discards any "pulses"
     * that would have been sent during the current frame.
     * 
     * @throws IllegalStateException if this method is called on a thread other
     * than the JavaFX Application Thread.
     */
    @Override
    public void stop() {
    	if (error)
    		return;
    	
    	super.stop();
    }
      
}
