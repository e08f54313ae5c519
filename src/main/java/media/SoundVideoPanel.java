package media;

import appGui.ApplicationGui;

import core.AbstractGui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.AudioClip;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * Panel for sound and video playback, with (optional) image in the panel background.
 */
@SuppressWarnings("serial")
public class SoundVideoPanel extends ImagePanel {
    
    public static final String UNKNOWN_TEXT = "Unknown";
    public static final String READY_TEXT = "Ready";
    public static final String PLAYING_TEXT = "Playing";
    public static final String PAUSED_TEXT = "Paused";
    public static final String STOPPED_TEXT = "Stopped";
    public static final String ENDED_TEXT = "Ended";
    public static final String STALLED_TEXT = "Stalled";
    public static final String MEDIA_ERROR_TEXT = "Error";

    public enum SoundVideoStatus {
        UNKNOWN(UNKNOWN_TEXT, 0),
        READY(READY_TEXT, 1),
        PLAYING(PLAYING_TEXT, 2),
        PAUSED(PAUSED_TEXT, 3),
        STOPPED(STOPPED_TEXT, 4),
        ENDED(ENDED_TEXT, 5),
        STALLED(STALLED_TEXT, 6),
        MEDIA_ERROR(MEDIA_ERROR_TEXT, 7);

        private String enumStatus;
        private int statusNumber;
        
        SoundVideoStatus(String status, int statusNum) {
            this.enumStatus = status;
            this.statusNumber = statusNum;
        }

        public int getStatusNumber() {
            return this.statusNumber;
        }

        public String toString() { 
            return this.enumStatus;
        }
    };

    protected SoundVideoSettings soundVideoSettings;
    protected MediaPanel mediaPanel;
    protected JFXPanel jFXPanel;

    protected float duration;
    protected int mediaWidth, mediaHeight;

    protected Media media = null;
    protected MediaPlayer mediaPlayer = null;
    protected MediaView mediaView = null;
    protected AudioClip audioClip = null;

    protected boolean mediaOK;
    protected SoundVideoStatus status;

    protected boolean autoHidePanel;
    protected boolean mute;
    
    protected float currentTimeSeconds;
    protected Thread currentTimeSecondsThread;
    protected int currentTimeSecondsThreadCounter;
    protected boolean stopRequested;

    protected boolean soundVolumeIsFading;
    protected int currentVolumeInFading;
    protected ApplicationGui applicationGui;

    GifAnimation gifAnimation;
    boolean isGif;
    
    
    /**
     * Constructor
     * @param  initialSoundVideoSettings  initial sound settings
     */
    public SoundVideoPanel(SoundVideoSettings initialSoundVideoSettings,
                           int initialWidth, int initialHeight, 
                           MediaPanel mPanel, boolean autoHide, ApplicationGui appGui) {
        super(null, "Audio only", initialWidth, initialHeight, true, mPanel);  // image=null
        this.applicationGui = appGui;
        this.mediaPanel = mPanel;
        this.soundVideoSettings = initialSoundVideoSettings;
        this.autoHidePanel = autoHide;
        this.mute  = false;
        this.soundVolumeIsFading = false;
        this.status = SoundVideoStatus.UNKNOWN;
        this.currentTimeSecondsThread = null;
        this.currentTimeSecondsThreadCounter = 0;
        this.mediaOK = false;
        this.mediaView = null;
        
        // set panel to be transparent, so that image in background (if present) can be seen:
        jFXPanel = new JFXPanel();
        jFXPanel.setOpaque(false);
        add(jFXPanel, BorderLayout.CENTER);

        this.addComponentListener(new ComponentAdapter() {  
            public void componentResized(ComponentEvent e) {
                // Scene nodes are changed on the JavaFX thread. The view is refitted to the new
                // panel size without keeping the aspect ratio.
                Platform.runLater(() -> {
                    jFXPanel.setPreferredSize(new Dimension(width, height));
                    jFXPanel.setBounds(0, 0, width, height);
                    if (mediaView != null) {
                        mediaView.setFitWidth(width);
                        mediaView.setFitHeight(height);
                    }
                });
            }
        });
        
        Platform.setImplicitExit(false); // keep the JavaFX runtime alive

        // check if it's a GIF image
        isGif = soundVideoSettings.getFilePathName().toLowerCase().endsWith(".gif");
        if (isGif) { 
            showImageFile(soundVideoSettings.getFilePathName(), null);

            Platform.runLater(() -> {
                Group root = new Group();
                Scene scene = new Scene(root, initialWidth, initialHeight, Color.TRANSPARENT);    
                gifAnimation = new GifAnimation(soundVideoSettings.getFilePathName(), initialWidth, initialHeight, this);
                if (! gifAnimation.isError()) {
                    // For example, 2500 ms gives 2.5 s.
                    duration = gifAnimation.getDurationMillis() / 1000.0f;
                    // The media panel is notified only when the animation loaded without error.
                    mediaPanel.onPlayMediaReady(this);
                    root.getChildren().add(gifAnimation.getView());
                    jFXPanel.setScene(scene);
                    jFXPanel.setVisible(true);
                }
            });

        } else { // handle non-GIF files
            Platform.runLater(() -> {
                try {
                    Group root = new Group();
                    Scene scene = new Scene(root, initialWidth, initialHeight, Color.TRANSPARENT);

                    mediaView = new MediaView();
                    mediaView.setSmooth(true);
                    mediaView.setPreserveRatio(false);  // does not preserve the original media aspect ratio
                    mediaView.setFitHeight(initialHeight);
                    mediaView.setFitWidth(initialWidth);
                    root.getChildren().add(mediaView);
                
                    jFXPanel.setScene(scene);        
                    scene.addEventFilter(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent mouseEvent) {
                            // The filter sees the release before any node can consume it. Only the
                            // second click of a double click triggers the action.
                            if (mouseEvent.getClickCount() == 2) {
                                mediaPanel.executeDoubleClickAction();
                            }
                        }
                    });
                
                    // The first initialization is silent. Later retries through
                    // initializePlayerAgain() report errors.
                    initializePlayer(true);

                } catch (MediaException exception) {
                    // With no view, no player is ever created, so mediaOK stays false for this
                    // panel.
                    mediaView = null; // in case of errors, no view is used
                    showErrorMessage(false,
                                     "ERROR when creating a view for file \"" + getFilePathName() + "\" " +
                                     getErrorMessage(exception));
                }
            });
        }
    }

    
    /**
     * Initialize the player.
     * If errorIsSilent is true, any occurring error message is suppressed
     * (unless the application is in simulation mode).
     * This is the case on the first initialization.
     * @param  errorIsSilent  if true, any occurring error message is suppressed
     */
    public void initializePlayer(boolean errorIsSilent) {
        
        // Everything is reset first, so a failed attempt leaves mediaOK false and no stale player
        // or clip. mediaOK becomes true only in the player's onReady callback.
        mediaOK = false;
        duration = 0;
        mediaWidth = 0; mediaHeight = 0;
        media = null;
        mediaPlayer = null;
        audioClip = null;
        
        String fName = getFilePathName(); 
        if (fName == null) { return; }
            
        // A missing file leaves mediaOK false, and later control calls retry the initialization.
        if (! Files.exists(Paths.get(fName))) {
            showErrorMessage(errorIsSilent, "ERROR: File \"" + fName + "\" could not be found.");
            return;
        }
        
        // Media and AudioClip take a URI string, such as one starting with "file:", and not a
        // plain path.
        String resourceURIFormat = new File(fName).toURI().toString();
        
        try {
            media = new Media(resourceURIFormat);
            // Media errors can arrive after construction, so mediaOK is cleared again here.
            media.setOnError(() -> { 
                mediaOK = false;
                showErrorMessage(errorIsSilent, "ERROR when opening file \"" + fName + "\" " + getErrorMessage(media.getError()));
            });
            
        } catch (MediaException exception) {
            showErrorMessage(errorIsSilent, "ERROR when opening file \"" + fName + "\" " + getErrorMessage(exception));
            return;
        }

        createNewMediaPlayer(errorIsSilent);
        
        // The clip is created alongside the player, which still provides readiness, duration and
        // size.
        if (soundVideoSettings.isPlayAsClip()) {
            audioClip = new AudioClip(resourceURIFormat);
        }
    }

    
    /**
     * Initialize the player again on the JavaFX thread, e.g. after errors.
     */
    public void initializePlayerAgain() {
         // Media objects are created on the JavaFX thread, and errors are shown this time.
         Platform.runLater(() -> { initializePlayer(false); });
    }

        
    /**
     * Create a new MediaPlayer for the current media; this is also done when the player halts.
     * If errorIsSilent is true, any occurring error message is suppressed.
     * @param  errorIsSilent  if true, any occurring error message is suppressed
     */
    private void createNewMediaPlayer(boolean errorIsSilent) {
        try {
            // Without a view (the view creation failed), no player is made, so mediaOK stays
            // false.
            if (media == null || mediaView == null) { return; }
            
            mediaPlayer = new MediaPlayer(media);
            mediaView.setMediaPlayer(mediaPlayer);

            mediaPlayer.setOnError(() -> { 
                setStatus(SoundVideoStatus.MEDIA_ERROR);
                showErrorMessage(errorIsSilent, 
                                       "ERROR when opening or playing file \"" + getFilePathName() + "\" " +
                                       getErrorMessage(mediaPlayer.getError()));
            });

            mediaPlayer.setOnReady(() -> {
                mediaOK = true;
                duration = (float) media.getDuration().toSeconds();
                mediaWidth = media.getWidth();
                mediaHeight = media.getHeight();
                // Swing components are changed through invokeLater because this callback runs on
                // the JavaFX thread.
                if (autoHidePanel) { SwingUtilities.invokeLater(() -> { setVisible(false); }); }
                if (isAudioOnly()) {
                    SwingUtilities.invokeLater(() -> { setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK)); });
                }
                setStatus(SoundVideoStatus.READY);
            });
            
            mediaPlayer.setOnPlaying(() -> {
                // Position, stop time and volume are applied here, once the player is actually
                // playing. This keeps them current after pauses and settings changes.
                mediaPlayer.seek(Duration.seconds(getCurrentTimeSeconds()));
                mediaPlayer.setStopTime(Duration.seconds(getStopTimeSeconds()));
                mediaPlayer.setVolume(getSoundVolume());
                setStatus(SoundVideoStatus.PLAYING);
            });

            mediaPlayer.setOnPaused(() -> {
                setStatus(SoundVideoStatus.PAUSED);
            });
            
            mediaPlayer.setOnStopped(() -> {
                if (autoHidePanel) { 
                    SwingUtilities.invokeLater(() -> { setVisible(false); });
                }
                // The stop that ends the media keeps the status Ended.
                if (status != SoundVideoStatus.ENDED) { setStatus(SoundVideoStatus.STOPPED); }
            });

            mediaPlayer.setOnEndOfMedia(() -> {
                // End of media is signalled after every cycle. Only after the last one are the
                // panel hidden and playback stopped. With the indefinite count of -1 this
                // condition never holds.
                if (mediaPlayer.getCurrentCount() == mediaPlayer.getCycleCount()) {
                    if (autoHidePanel) { SwingUtilities.invokeLater(() -> { setVisible(false); }); }
                    stopPlaying();
                    setStatus(SoundVideoStatus.ENDED);
                }
            });

            // A halted player cannot be reused, so a new one is bound to the same media and view.
            // Its errors are no longer silent.
            mediaPlayer.setOnHalted(() -> {
                setStatus(SoundVideoStatus.MEDIA_ERROR);
                createNewMediaPlayer(false); // creates a new MediaPlayer
            });

        } catch (MediaException exception) {
            showErrorMessage(errorIsSilent, 
                                   "ERROR when opening or playing file \"" + getFilePathName() + "\" " + getErrorMessage(exception));
        }
    }

    
    /**
     * Return the media settings.
     */
    public SoundVideoSettings getSoundVideoSettings() {
        return soundVideoSettings;
    }


    /**
     * Return true if the media file is audio-only
     */
    public boolean isAudioOnly() {
        // Before the player is ready, both sizes are 0, so the media counts as audio-only until
        // then.
        return (mediaWidth == 0 || mediaHeight == 0);
    }


    /**
     * Get the file pathname of the loaded file.
     * @return  file pathname
     */
    public String getFilePathName() {
        return soundVideoSettings.getFilePathName();
    }
    
    
    /**
     * Get the MediaPanel of this SoundVideoPanel. 
     * @return  MediaPanel of this SoundVideoPanel
     */
    public MediaPanel getMediaPanel() {
        return mediaPanel;
    }


    /**
     * Get the sound volume (a float value in the interval [0..1]).
     */
    public float getSoundVolume() {
        // An animation has no sound, so its volume is 0.
        if (isGif) { return 0; }
        return soundVideoSettings.getSoundVolume();
    }

    
    /**
     * Set the sound volume (a float value in the interval [0..1]).
     * @param  soundVol  sound volume
     */
    public void setSoundVolume(float soundVol) {
        if (isGif) { return; }
        // Changes are stored only when the media is ready. Otherwise the value is dropped and
        // reinitialization is started. The other setters follow the same rule.
        if (mediaOK) {
            soundVideoSettings.setSoundVolume(soundVol);
            // When not playing, the stored volume is applied by the onPlaying callback or by
            // resumePlaying().
            if (status == SoundVideoStatus.PLAYING) {
                Platform.runLater(() -> { 
                    if (isPlayAsClip()) { audioClip.setVolume(soundVol); }
                    else                { mediaPlayer.setVolume(soundVol); }
                });
            }
        } else { 
            initializePlayerAgain();
        }
    }


    /**
     * Get the value of the 'mute' parameter (true: the sound is off).
     */
    public boolean isMute() {
        if (isGif) { return false; }
        return mute;
    }


    /**
     * Set the 'mute' parameter (true: the sound is off).
     * @param  mute  if true, the sound is turned off
     */
    public void setMute(boolean mute) {
        if (isGif) { return; }
        if (mediaOK) {
            this.mute = mute;
            Platform.runLater(() -> { mediaPlayer.setMute(mute); });
        } else { 
            initializePlayerAgain();
        }
    }

   
    /**
     * Return the width in pixels of the media file (0 if the file is audio only).
     */
    public int getMediaWidth() { 
        return mediaWidth; 
    }

    
    /**
     * Return the height in pixels of the media file (0 if the file is audio only).
     */
    public int getMediaHeight() { 
        return mediaHeight; 
    }

   
    /**
     * Return the duration in seconds.
     */
    public float getDuration() { 
        return duration; 
    }

    
    /**
     * Get the playing time (in seconds) of the recording that corresponds to the current playing position.
     */
    public float getCurrentTimeSeconds() { 
        return currentTimeSeconds; 
    }


    /**
     * Set the playing time (in seconds) of the recording that corresponds to the current playing position.
     * @param  newCurrentTimeSeconds  the new playing time (in seconds) of the recording 
     */
    public void setCurrentTimeSeconds(float newCurrentTimeSeconds) { 
        currentTimeSeconds = newCurrentTimeSeconds; 
    }

    
    /**
     * Get the start time (in percentage: 0.0 = start of the media, 1.0 = end) to start playing.
     */
    public float getStartTime() { 
        if (isGif) { return 0; }
        return soundVideoSettings.getStartTime(); 
    }


    /**
     * Get the start time in seconds to start playing.
     */
    public float getStartTimeSeconds() { 
        // For example, 120 s × 0.25 = 30 s.
        return duration * getStartTime(); 
    }


    /**
     * Set the start time (in percentage: 0.0 = start of the media, 1.0 = end) to start playing.
     * @param  startT  the start time in percentage
     */
    public void setStartTime(float startT) { 
        soundVideoSettings.setStartTime(startT); 
    }

    
    /**
     * Get the stop time (in percentage: 0.0 = start of the media, 1.0 = end) to stop playing.
     */
    public float getStopTime() { 
        return soundVideoSettings.getStopTime(); 
    }
    

    /**
     * Get the stop time in seconds to stop playing.
     */
    public float getStopTimeSeconds() { 
        // For example, 120 s × 0.5 = 60 s.
        return duration * getStopTime(); 
    }


    /**
     * Set the stop time (in percentage: 0.0 = start of the media, 1.0 = end) to stop playing.
     * @param  stopT  the stop time in percentage
     */
    public void setStopTime(float stopT) { 
        if (isGif) { return; }
        if (mediaOK) {
            soundVideoSettings.setStopTime(stopT); 
            // The new stop fraction is converted to seconds with the current duration.
            Platform.runLater(() -> { mediaPlayer.setStopTime(Duration.seconds(duration * stopT)); });
        } else { 
            initializePlayerAgain();
        }
    }


    /**
     * Get how many times the media will be played for a timeline.
     * @return  one of these three possible values: 0 (=CYCLE_COUNT_INDEFINITE), 1, or > 1
     */
    public int getCycleCount() {
        // The caller blocks until the JavaFX thread has run the query, so this must not be called
        // from that thread. On interruption or failure, 1 is returned.
        if (isGif) { 
            FutureTask<Integer> query;
            query = new FutureTask<>( () -> {
                // The indefinite count -1 is reported as 0, the convention of this class;
                // setCycleCount() maps it back.
                return (gifAnimation.getCycleCount() == Animation.INDEFINITE ? 0 : gifAnimation.getCycleCount());
            });
            Platform.runLater(query);
            try {
                return query.get().intValue();
            } catch (InterruptedException|ExecutionException exc) { }
            return 1;
        }
        if (mediaOK) {
            FutureTask<Integer> query;
            query = new FutureTask<>( () -> {
                return (mediaPlayer.getCycleCount() == MediaPlayer.INDEFINITE ? 0 : mediaPlayer.getCycleCount());
            });
            Platform.runLater(query);
            try {
                return query.get().intValue();
            } catch (InterruptedException|ExecutionException exc) { }
            return 1;
        } else { 
            initializePlayerAgain();
            return 1;
        }
    }

    
    /**
     * Set how many times the media will be played for a timeline.
     * @param  cycleCount  one of these values: 0 (=CYCLE_COUNT_INDEFINITE), 1, or > 1
     */
    public void setCycleCount(int cycleCount) {
        if (isGif) { 
            // 0 means indefinite here and becomes -1 for the animation.
            Platform.runLater(() -> { gifAnimation.setCycleCount(cycleCount == 0 ? Animation.INDEFINITE : cycleCount); });
            return;
        }
        if (mediaOK) {
            // 0 means indefinite here and becomes -1 for the player.
            Platform.runLater(()-> { mediaPlayer.setCycleCount(cycleCount == 0 ? MediaPlayer.INDEFINITE : cycleCount); });
        } else { 
            initializePlayerAgain();
        }
    }


    /**
     * Return the value of the "playAsClip" parameter.
     */
    public boolean isPlayAsClip() {
        if (isGif) { return false; }
        return soundVideoSettings.isPlayAsClip();
    }


    /**
     * Set the value of the "playAsClip" parameter.
     * @param clip  if true, the media is played as an audio clip
     */
    public void setPlayAsClip(boolean clip) {
        if (isGif) { return; }
        if (mediaOK) {
            soundVideoSettings.setPlayAsClip(clip);
            if (audioClip == null) {
                String resourceURIFormat = new File(getFilePathName()).toURI().toString();
                // The clip is created later on the JavaFX thread, so playAsClip may already be set
                // before the clip exists.
                Platform.runLater(() -> { audioClip = new AudioClip(resourceURIFormat); });
            }
        } else { 
            initializePlayerAgain();
        }
    }


    /**
     * Start a Thread that updates the current time of the recording during the playback of the sound.
     * When the end of the timeline is reached, the thread is terminated.
     * IMPORTANT: this thread must be stopped by haltCurrentTimeSecondsThread() when the sound is paused or stopped.
     */
    public void startCurrentTimeSecondsThread() {
        // At most one time thread runs at a time. The counter goes back to 0 when the thread
        // finishes, and the loop also ends if the counter is no longer 1.
        if (currentTimeSecondsThreadCounter > 0) { return; }
        currentTimeSecondsThreadCounter++;
        currentTimeSecondsThread = new Thread(() -> {
            try { 
                // Each 100 ms sleep advances the time by 0.1 s. A clip runs to the full duration,
                // while the player stops at the stop time.
                while (currentTimeSeconds < (isPlayAsClip() ? duration : getStopTimeSeconds()) && 
                       currentTimeSecondsThreadCounter == 1) {
                    Thread.sleep(100); 
                    currentTimeSeconds += 0.1;
                    onCurrentTimeSecondsUpdate(currentTimeSeconds);
                }
                // for playing the media as a sound clip, the status is set to ready again:
                if (isPlayAsClip() && audioClip != null) { setStatus(SoundVideoStatus.READY); }
                // After a normal end, the time is set to the exact end, since 0.1 s steps can
                // overshoot it.
                currentTimeSeconds = (isPlayAsClip() ? duration : getStopTimeSeconds());
                currentTimeSecondsThread = null;
            } catch (InterruptedException e) { 
                // This path is reached through haltCurrentTimeSecondsThread(). A stop request
                // rewinds to the start time (0 for a clip), and a pause keeps the reached
                // position.
                currentTimeSecondsThread = null;
                if (stopRequested) { 
                    stopRequested = false;
                    currentTimeSeconds = (isPlayAsClip() ? 0 : getStartTimeSeconds());
                }
            }
            onCurrentTimeSecondsUpdate(currentTimeSeconds);
            if (currentTimeSecondsThreadCounter > 0) { currentTimeSecondsThreadCounter--; }
        });
        currentTimeSecondsThread.setDaemon(true);
        currentTimeSecondsThread.start();
    }

    
    /**
     * Halt currentTimeSecondsThread, if present: if stopReq is true, a stop is requested,
     * and the current time is reset to the start time.
     */
    public void haltCurrentTimeSecondsThread(boolean stopReq) {
        // The flag must be set before the interrupt, because the time thread reads it in its catch
        // block to decide whether to reset the position.
        stopRequested = stopReq;
        Thread thread = currentTimeSecondsThread;
        if (thread != null) {
            thread.interrupt(); // NOTE: this causes an InterruptedException in currentTimeSecondsThread
            // Waiting for its end lowers the counter, so that a resume can start a new thread.
            try { thread.join(); } catch (InterruptedException e) { }
            currentTimeSecondsThread = null;
        }
    }

    
    /**
     * Resume playing the media (if it is paused or playing, but not if it is stopped).
     */
    public void resumePlaying() {
        if (isGif) {
            Platform.runLater(() -> {
                gifAnimation.play();
            });
            return;
        }
        if (mediaOK) {
            Platform.runLater(() -> {
                try {
                    if (isPlayAsClip()) {
                        // The clip repeats as often as the player is set to. When muted, it plays
                        // at volume 0.
                        audioClip.setCycleCount(mediaPlayer.getCycleCount());
                        audioClip.play(mute ? 0 : getSoundVolume());
                    } else if (mediaPlayer != null) {
                        // onPlaying fires only on a state change. When already playing, position,
                        // stop time and volume are applied directly.
                        if (mediaPlayer.getStatus() != MediaPlayer.Status.PLAYING) {
                            mediaPlayer.play();
                            // NOTE: mediaPlayer.seek(), mediaPlayer.setStopTime(), and mediaPlayer.setVolume() must be invoked inside mediaPlayer.setOnPlaying()
                        } else {
                            mediaPlayer.seek(Duration.seconds(getCurrentTimeSeconds()));
                            mediaPlayer.setStopTime(Duration.seconds(getStopTimeSeconds()));
                            mediaPlayer.setVolume(getSoundVolume());
                        }
                    }
                    setStatus(SoundVideoStatus.PLAYING);

                } catch (MediaException exception) {
                    showErrorMessage(false, "ERROR when playing file \"" + getFilePathName() + "\" " + getErrorMessage(exception));
                }
                // This is started after each play; the counter guard keeps it from running twice.
                startCurrentTimeSecondsThread();
            });
        } else { 
            initializePlayerAgain();
        }
    }

    
    /**
     * Start playing the media from relativeTime (a percentage: 0.0 = beginning, 1.0 = end).
     * @param  relativeTime  a value in the range [0..1].
     */
    public void startPlayingFromTime(float relativeTime) {
        if (isGif) { 
            startPlaying();
            return; 
        }
        if (mediaOK) {
            // For example, 0.5 × 90 s = 45 s. It is set before resuming, because the player seeks
            // to this time when it starts playing.
            currentTimeSeconds = relativeTime * duration;
            resumePlaying();
        } else { 
            initializePlayerAgain();
        }
    }
    
    
    /**
     * Start playing the media from the start time (getStartTimeSeconds()).
     */
    public void startPlaying() {
        if (isGif) { 
            Platform.runLater(() -> { 
                gifAnimation.playFromStart();
                // An animation whose file could not be read does not play.
                setStatus(gifAnimation.isError() ? SoundVideoStatus.MEDIA_ERROR : SoundVideoStatus.PLAYING);
            });
            return; 
        }
        if (mediaOK) {
            // A clip always starts from the beginning. Otherwise playback starts at the start
            // time.
            startPlayingFromTime(isPlayAsClip() ? 0 : getStartTime());
            
            MediaPanel.FadePatterns currentFadePattern = mediaPanel.getCurrentFadePattern();
            // Fading in applies only to player playback and never starts while a fade is already
            // running.
            if (! isPlayAsClip() && 
                ! soundVolumeIsFading && currentFadePattern != MediaPanel.FadePatterns.NO_FADE) {
                    soundFadeIn(currentFadePattern.getFadeStep());
            }
        } else { 
            initializePlayerAgain();
        }
    }
    
    
    /**
     * Pause playing the media.
     */
    public void pausePlaying() {
        if (isGif) {
            Platform.runLater(() -> { 
                gifAnimation.pause();
                setStatus(SoundVideoStatus.PAUSED);
            });
            return; 
        }
        if (mediaOK) {
            // clip is never paused by pausePlaying()
            Platform.runLater(() -> { 
                try {
                    if (! isPlayAsClip() && 
                        mediaPlayer != null && 
                        (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING || 
                         mediaPlayer.getStatus() == MediaPlayer.Status.STALLED)) {
                        // Pausing halts the time thread without a stop request, so the reached
                        // position is kept for resuming.
                        mediaPlayer.pause();
                        haltCurrentTimeSecondsThread(false); // 'false' means: no stop request
                    }
                } catch (MediaException exception) {
                    showErrorMessage(false, "ERROR when pausing file \"" + getFilePathName() + "\" " + getErrorMessage(exception));
                }
            });

        } else { 
            initializePlayerAgain();
        }
    }
    
    
    /**
     * Stop playing the media.
     */
    public void stopPlaying() {
        if (isGif) { 
            Platform.runLater(() -> { 
                gifAnimation.stop();
                setStatus(SoundVideoStatus.STOPPED);
            });
            return; 
        }
        if (mediaOK) {
            Platform.runLater(() -> { 
                if (isPlayAsClip() && audioClip != null) {
                    audioClip.stop();
                    setStatus(SoundVideoStatus.STOPPED);
                } else if (mediaPlayer != null &&
                           (mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING ||
                            mediaPlayer.getStatus() == MediaPlayer.Status.PAUSED  || 
                            mediaPlayer.getStatus() == MediaPlayer.Status.STALLED)) {
                    mediaPlayer.stop();
                }
                // Without a running time thread, the position is reset here. Otherwise the thread
                // resets it when it sees the stop request.
                if (currentTimeSecondsThread != null) { haltCurrentTimeSecondsThread(true); } // 'true' means: with stop request
                else { currentTimeSeconds = getStartTimeSeconds(); }
            });
        }
    }


    /**
     * Get the status of the MediaPlayer.
     */
    public SoundVideoStatus getStatus() {
        return status;
    }


    /**
     * Set the status of the MediaPlayer.
     * @param  newStatus  the new status
     */
    private void setStatus(SoundVideoStatus newStatus) {
        status = newStatus; 
        // The field is updated at once on the calling thread, and listeners are notified on the
        // Swing event thread.
        SwingUtilities.invokeLater(() -> { onStatusChanged(newStatus); });
    }


    /**
     * Actions to be executed when the media player status changes.
     * (Meant to be overridden.)
     * @param  newStatus  the new status
     */
    public void onStatusChanged(SoundVideoStatus newStatus) { }
    

    /**
     * Actions to be executed when the current playing time is updated:
     * the sound fades out shortly before the end of the media.
     * @param  newCurrentTimeSeconds  the new current time (in seconds)
     */
    public void onCurrentTimeSecondsUpdate(float newCurrentTimeSeconds) {
        MediaPanel.FadePatterns currentFadePattern = mediaPanel.getCurrentFadePattern();
        if (! soundVideoSettings.isPlayAsClip() && 
            ! soundVolumeIsFading && 
            currentFadePattern != MediaPanel.FadePatterns.NO_FADE) {
            // The fade-out starts as many seconds before the end as the fade takes: 100 volume
            // percent divided by the step gives the number of 50 ms steps. For example, step 5
            // gives 20 steps × 50 ms = 1.0 s, so with a 60 s duration the fade starts at 59.0 s.
            if (newCurrentTimeSeconds >= 
                getDuration() - 100.0f / currentFadePattern.getFadeStep() * 
                50.0f/*milliseconds*/ / 1000.0f) {
                soundFadeOut(currentFadePattern.getFadeStep());
            } 
        }
    }
    
    
    /**
     * Make the sound volume increase to full sound.
     */
    public void soundFadeIn(int soundVolumeStep) {
        if (isGif) { return; }
        if (mediaOK) {
            soundVolumeIsFading = true;
            currentVolumeInFading = 0;
            Platform.runLater(() -> { 
                mediaPlayer.setVolume(0.0);
            });
            Thread soundThread = new Thread(() -> {
                try {
                    // The volume rises by the step every 50 ms up to the set volume. For example,
                    // 0.8 with step 10 takes 8 steps, 400 ms. The setVolume after the loop sets
                    // the exact value even when the last step overshoots.
                    while (currentVolumeInFading < getSoundVolume() * 100) {
                        Thread.sleep(50);  // milliseconds
                        currentVolumeInFading += soundVolumeStep;
                        Platform.runLater(() -> { mediaPlayer.setVolume(currentVolumeInFading / 100.0f); });
                    }
                } catch (InterruptedException e) {
                }
                Platform.runLater(() -> { mediaPlayer.setVolume(getSoundVolume()); });
                soundVolumeIsFading = false;
            });
            soundThread.setDaemon(true);
            soundThread.start();
        } else {
            initializePlayerAgain();
        }
    }


    /**
     * Make the sound volume decrease to zero.
     */
    public void soundFadeOut(int soundVolumeStep) {
        if (isGif) return;
        if (mediaOK) {
            soundVolumeIsFading = true;
            // For example, 0.8 becomes 80. Steps continue until the value is 0 or below, and the
            // final setVolume sets exactly 0.
            currentVolumeInFading = Math.round(getSoundVolume() * 100);
            Thread soundThread = new Thread(() -> {
                try {
                    while (currentVolumeInFading > 0) {
                        Thread.sleep(50);  // milliseconds
                        currentVolumeInFading -= soundVolumeStep;
                        Platform.runLater(() -> { mediaPlayer.setVolume(currentVolumeInFading / 100.0f); });
                    }
                } catch (InterruptedException e) {
                }
                Platform.runLater(() -> { mediaPlayer.setVolume(0.0); });
                soundVolumeIsFading = false;
            });
            soundThread.setDaemon(true);
            soundThread.start();
        } else { 
            initializePlayerAgain();
        }
    }


    /**
     * Get the readable error message generated by the MediaException exception.
     */
    private String getErrorMessage(MediaException exception) {
        return "(" + exception.getType() + ": " + exception.getMessage() + ")";                                         
    }


    /**
     * Show an error message in a dialog (if errorIsSilent is false) or
     * a simulation message (if the application is in simulation mode). 
     * In all other cases, no message is shown.
     */
    private void showErrorMessage(boolean errorIsSilent, String message) {
        // Simulation mode always prints the message, even when errors are silent.
        if (this.applicationGui.getApplicationController().isApplicationModeSimulation()) {
            this.applicationGui.printSimulationMessage(message);
        } else if (! errorIsSilent) {
            AbstractGui.showErrorMessageWithBeep(message, "Error");
        }
    }
    
    
    /**
     * Dispose this SoundVideoPanel.
     */
    public void dispose() {
        if (isGif) { 
            gifAnimation = null;
            return; 
        }
        // The player is disposed on the JavaFX thread. For an animation, only the reference is
        // dropped.
        Platform.runLater(() -> { if (mediaPlayer != null) { mediaPlayer.dispose(); mediaPlayer = null; } });
    }

}
