package media;

import appGui.ApplicationGui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javafx.scene.Group;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that plays a sound, video or GIF file in a SoundVideoPanel, with playing controls, a
 * choice of sound fade and a line that shows the status, the current time and the duration.
 */
@SuppressWarnings("serial")
public class MediaPanel extends JPanel {

    /**
     * Sound fades: the volume changes by the fade step (volume percent) every 50 ms.
     */
    public enum FadePatterns {
        NO_FADE("No fade", 0),
        FAST_FADE("Fast fade (0.5 s)", 10),
        SLOW_FADE("Slow fade (2.5 s)", 2);

        private final String text;
        private final int fadeStep;

        FadePatterns(String text, int fadeStep) {
            this.text = text;
            this.fadeStep = fadeStep;
        }

        /**
         * Gets the volume percent by which the volume changes every 50 ms.
         */
        public int getFadeStep() {
            return fadeStep;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** File name extensions of the media files that can be played. */
    public static final String[] FILE_EXTENSIONS = {"wav", "aif", "aiff", "mp3", "m4a", "mp4", "m4v", "flv", "gif"};

    private final JLabel statusLabel = new JLabel(SoundVideoPanel.UNKNOWN_TEXT);
    private final JComboBox<FadePatterns> fadePatternComboBox = new JComboBox<>(FadePatterns.values());
    private SoundVideoPanel soundVideoPanel;
    private String statusText = SoundVideoPanel.UNKNOWN_TEXT;
    private float currentTimeSeconds;
    private float duration;

    /**
     * Creates the panel and its SoundVideoPanel for a media file.
     *
     * @param filePathName Media file path name.
     * @param applicationGui Main window, which shows the error messages in simulation mode.
     */
    public MediaPanel(String filePathName, ApplicationGui applicationGui) {
        super(new BorderLayout());
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton(controls, "Play", () -> soundVideoPanel.startPlaying());
        addButton(controls, "Pause", () -> soundVideoPanel.pausePlaying());
        addButton(controls, "Resume", () -> soundVideoPanel.resumePlaying());
        addButton(controls, "Stop", () -> soundVideoPanel.stopPlaying());
        fadePatternComboBox.setToolTipText("Sound fade when playing starts and ends");
        controls.add(fadePatternComboBox);
        // The node classes are loaded here first: when the window's JavaFX panel and the JavaFX
        // thread load them at the same time, the two threads deadlock.
        new Group();
        // The media is as wide as the controls, so the window does not stretch it when packed.
        int width = Math.max(320, controls.getPreferredSize().width);
        soundVideoPanel = new SoundVideoPanel(new SoundVideoSettings(filePathName), width, width * 3 / 4, this, false, applicationGui) {
            @Override
            public void onStatusChanged(SoundVideoStatus newStatus) {
                if (newStatus == SoundVideoStatus.READY) {
                    onPlayMediaReady(this);
                } else {
                    statusText = newStatus.toString();
                    MediaPanel.this.onCurrentTimeSecondsUpdate(this, getCurrentTimeSeconds());
                }
            }

            @Override
            public void onCurrentTimeSecondsUpdate(float newCurrentTimeSeconds) {
                super.onCurrentTimeSecondsUpdate(newCurrentTimeSeconds);
                MediaPanel.this.onCurrentTimeSecondsUpdate(this, newCurrentTimeSeconds);
            }
        };
        add(soundVideoPanel, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(controls, BorderLayout.CENTER);
        bottom.add(statusLabel, BorderLayout.PAGE_END);
        add(bottom, BorderLayout.PAGE_END);
    }

    private static void addButton(JPanel controls, String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(event -> action.run());
        controls.add(button);
    }

    /**
     * Opens a media file in a window of its own, which stops the media when closed.
     *
     * @param applicationGui Main window, owner of the new window.
     * @param filePathName Media file path name.
     * @return the MediaPanel of the new window
     */
    public static MediaPanel showMediaWindow(ApplicationGui applicationGui, String filePathName) {
        JDialog window = new JDialog(applicationGui, new File(filePathName).getName());
        MediaPanel mediaPanel = new MediaPanel(filePathName, applicationGui);
        window.add(mediaPanel);
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                mediaPanel.soundVideoPanel.stopPlaying();
                mediaPanel.soundVideoPanel.dispose();
            }
        });
        window.pack();
        window.setLocationRelativeTo(applicationGui);
        window.setVisible(true);
        return mediaPanel;
    }

    /**
     * Gets the SoundVideoPanel that plays the media.
     */
    public SoundVideoPanel getSoundVideoPanel() {
        return soundVideoPanel;
    }

    /**
     * Gets the chosen sound fade.
     */
    public FadePatterns getCurrentFadePattern() {
        return (FadePatterns) fadePatternComboBox.getSelectedItem();
    }

    /**
     * Shows that the media is ready to play, with its duration.
     *
     * @param panel Panel of the media.
     */
    public void onPlayMediaReady(SoundVideoPanel panel) {
        duration = panel.getDuration();
        statusText = SoundVideoPanel.READY_TEXT;
        onCurrentTimeSecondsUpdate(panel, panel.getCurrentTimeSeconds());
    }

    /**
     * Shows the current time of the media (may be called from any thread).
     *
     * @param panel Panel of the media.
     * @param seconds Current time, in seconds.
     */
    public void onCurrentTimeSecondsUpdate(SoundVideoPanel panel, float seconds) {
        currentTimeSeconds = seconds;
        SwingUtilities.invokeLater(() -> statusLabel.setText(getStatusLine()));
    }

    /**
     * Gets the status line: the status, the current time and the duration.
     */
    public String getStatusLine() {
        return String.format("%s   %.1f / %.1f s", statusText, currentTimeSeconds, duration);
    }

    /**
     * Pauses a playing medium and resumes a paused one (on a double click on a video).
     */
    public void executeDoubleClickAction() {
        if (soundVideoPanel.getStatus() == SoundVideoPanel.SoundVideoStatus.PLAYING) {
            soundVideoPanel.pausePlaying();
        } else if (soundVideoPanel.getStatus() == SoundVideoPanel.SoundVideoStatus.PAUSED) {
            soundVideoPanel.resumePlaying();
        }
    }
}
