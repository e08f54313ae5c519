package core;

import appGui.ApplicationGui;

import org.tigris.gef.base.Editor;

/** Keeps the state of the application: its mode and its main window. */
public class ApplicationController {
    /** Version of this simulator, compared with the version a file was saved with. */
    private static final String SIMULATOR_VERSION = "2.0.0";

    /** Modes of the application. */
    public enum ApplicationMode { DESIGN, SIMULATION }

    private ApplicationMode applicationMode = ApplicationMode.DESIGN;
    private ApplicationGui applicationGui;
    private final Editor editor = new Editor();

    /** Creates the application controller, which every element then reaches through Element. */
    public ApplicationController() {
        Element.applicationController = this;
    }

    public ApplicationMode getApplicationMode() {
        return applicationMode;
    }

    public void setApplicationMode(ApplicationMode applicationMode) {
        this.applicationMode = applicationMode;
    }

    public boolean isApplicationModeDesign() {
        return applicationMode == ApplicationMode.DESIGN;
    }

    public boolean isApplicationModeSimulation() {
        return applicationMode == ApplicationMode.SIMULATION;
    }

    /** Returns the circuit editor, which the main window shows. */
    public Editor getEditor() {
        return editor;
    }

    public ApplicationGui getApplicationGui() {
        return applicationGui;
    }

    public void setApplicationGui(ApplicationGui applicationGui) {
        this.applicationGui = applicationGui;
    }

    /**
     * Returns the version of this simulator.
     * @return version as dotted numbers
     */
    public static String getCurrentSimulatorVersion() {
        return SIMULATOR_VERSION;
    }

    /**
     * Checks that a file was not saved with a newer simulator; tells the user if it was.
     * @param fileVersion version the file was saved with
     * @param currentVersion version of this simulator
     * @param what what the file holds, for the message
     * @return false if the file is newer than the simulator
     */
    public boolean checkSimulatorVersion(String fileVersion, String currentVersion, String what) {
        String[] fileParts = fileVersion.split("\\.");
        String[] currentParts = currentVersion.split("\\.");
        for (int i = 0; i < Math.max(fileParts.length, currentParts.length); i++) {
            int fileNumber = i < fileParts.length ? Integer.parseInt(fileParts[i]) : 0;
            int currentNumber = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (fileNumber != currentNumber) {
                if (fileNumber < currentNumber) {
                    return true;
                }
                AbstractGui.showErrorMessageWithBeep("The " + what + " file was saved with simulator version "
                        + fileVersion + ", newer than this simulator (version " + currentVersion + ").",
                        "Newer simulator version");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a zoom scale.
     * @param zoomScale zoom scale in percent
     * @return true if between 10 and 500
     */
    public boolean isZoomScaleValid(int zoomScale) {
        return zoomScale >= 10 && zoomScale <= 500;
    }
}
