package toolbars;

import cynoTor.SimGuiMicroPEPE16;

/**
 * Simulation tool bar of a micro-programmed processor's window: Start, Step, Pause and Stop.
 */
@SuppressWarnings("serial")
public class SimulationToolBarMicroProgrammedProcessor extends AbstractToolBar {

    /** Creates the tool bar, whose buttons call the window's simulation actions. */
    public SimulationToolBarMicroProgrammedProcessor(SimGuiMicroPEPE16 gui) {
        ToolBarButton start = new ToolBarButton("Start", "start.png", "startDisabled.png", "Start the simulation", true);
        start.addActionListener(e -> gui.startAction());
        ToolBarButton step = new ToolBarButton("Step", "step.png", "stepDisabled.png", "Execute one step", true);
        step.addActionListener(e -> gui.stepSimulation());
        ToolBarButton pause = new ToolBarButton("Pause", "pause.png", "pauseDisabled.png", "Pause the simulation", true);
        pause.addActionListener(e -> gui.pauseSimulation());
        ToolBarButton stop = new ToolBarButton("Stop", "stop.png", "stopDisabled.png", "Stop the simulation", true);
        stop.addActionListener(gui::stopAction);
        add(start);
        add(step);
        add(pause);
        add(stop);
    }
}
