package media;

/**
 * Settings of a sound or video: its file, volume, start and stop times and whether it plays as a clip.
 */
public class SoundVideoSettings {

    private String filePathName;
    private boolean playAsClip;
    private float soundVolume;
    private float startTime;
    private float stopTime;

    /**
     * Settings for a media file, played whole at full volume by a media player.
     *
     * @param filePathName Media file path name.
     */
    public SoundVideoSettings(String filePathName) {
        this.filePathName = filePathName;
        this.soundVolume = 1.0f;
        this.startTime = 0.0f;
        this.stopTime = 1.0f;
    }

    public String getFilePathName() {
        return filePathName;
    }

    public boolean isPlayAsClip() {
        return playAsClip;
    }

    public void setPlayAsClip(boolean playAsClip) {
        this.playAsClip = playAsClip;
    }

    /**
     * Gets the sound volume, in the range [0..1].
     */
    public float getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    /**
     * Gets the start time, a fraction of the media duration (0 = beginning, 1 = end).
     */
    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets the stop time, a fraction of the media duration (0 = beginning, 1 = end).
     */
    public float getStopTime() {
        return stopTime;
    }

    public void setStopTime(float stopTime) {
        this.stopTime = stopTime;
    }
}
