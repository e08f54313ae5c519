package modules;

import cynoTor.SimGuiMemory;
import cynoTor.SimGuiModule;

import extensions.memories.ModuleExtensionMemory;

import javax.swing.Timer;

/** Base of the memory modules: their contents, the last data file and their window. */
public abstract class ModuleAbstractMemory extends Module {
    private final ModuleExtensionMemory addressableData;
    private String lastFilePath;

    /** Creates a memory module with the given contents. */
    protected ModuleAbstractMemory(String name, ModuleExtensionMemory addressableData) {
        super(name);
        this.addressableData = addressableData;
    }

    public ModuleExtensionMemory getAddressableData() {
        return addressableData;
    }

    /** Returns the path of the last data file loaded or saved, or null. */
    public String getLastFilePath() {
        return lastFilePath;
    }

    public void setLastFilePath(String lastFilePath) {
        this.lastFilePath = lastFilePath;
    }

    /** Updates the module's open window after the delay in milliseconds. */
    public void addUpdateEvent(int delay) {
        Timer timer = new Timer(delay, e -> {
            if (getGui() != null && getGui().isVisible()) {
                getGui().updateGui();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    @Override
    protected SimGuiModule createGui() {
        return new SimGuiMemory(this);
    }
}
