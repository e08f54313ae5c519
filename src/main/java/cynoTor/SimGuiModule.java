package cynoTor;

import core.AbstractGui;

import modules.Module;

/** Base of the windows of simulation modules. */
@SuppressWarnings("serial")
public class SimGuiModule extends AbstractGui {
    private final Module module;

    /**
     * Creates the window of a module.
     * @param module the module shown
     * @param modal whether the window is modal
     * @param resizable whether the window can be resized
     */
    public SimGuiModule(Module module, boolean modal, boolean resizable) {
        super(null, modal);
        this.module = module;
        setTitle(module.getName());
        setResizable(resizable);
        initComponents();
        pack();
    }

    public Module getBaseModule() {
        return module;
    }

    /** Resets the window to the module's initial state. */
    public void resetSimGui() {
    }
}
