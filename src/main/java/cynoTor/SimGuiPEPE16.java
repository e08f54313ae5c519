package cynoTor;

import core.DynamicGroupLayoutPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import modules.ModuleMicroPEPE;

import toolbars.AbstractToolBar;

/**
 * Window of a PEPE-16 processor: its simulation tool bar and a control panel showing the
 * processor's state (MPC, pipeline type, auxiliary registers).
 */
@SuppressWarnings("serial")
public abstract class SimGuiPEPE16 extends SimGuiModule {

    // Set in initComponents, which the superclass constructor calls: no initialisers here.
    private JLabel mpcLabel;
    private JLabel pipeLabel;
    private JLabel[] auxLabels;

    /** Creates the window of a processor module. */
    public SimGuiPEPE16(ModuleMicroPEPE module) {
        super(module, false, true);
    }

    @Override
    public ModuleMicroPEPE getBaseModule() {
        return (ModuleMicroPEPE) super.getBaseModule();
    }

    /** Creates the simulation tool bar of this window. */
    public abstract AbstractToolBar getNewSimulationToolBar();

    /** Shows the processor's state. */
    @Override
    public void updateGui() {
        ModuleMicroPEPE module = getBaseModule();
        mpcLabel.setText(String.format("%02X", module.getMPC()));
        pipeLabel.setText(module.mpRB.pipeType() == 1 ? "Pipeline (1)" : "Normal (" + module.mpRB.pipeType() + ")");
        for (int i = 0; i < auxLabels.length; i++) auxLabels[i].setText(String.format("%04X", module.mpRB.getAux(i)));
        super.updateGui();
    }

    /** Starts the simulation of the processor. */
    public void startAction() {
    }

    /** Executes one step of the simulation. */
    public void stepSimulation() {
    }

    /** Pauses the simulation. */
    public void pauseSimulation() {
    }

    /** Stops the simulation. */
    public void stopAction(ActionEvent evt) {
    }

    /** Puts the simulation tool bar and the control panel view in the window. */
    @Override
    protected void initComponents() {
        super.initComponents();
        getContentPane().add(getNewSimulationToolBar(), BorderLayout.NORTH);
        getContentPane().remove(getMainPanel());
        getContentPane().add(getNewControlPanelView(), BorderLayout.CENTER);
    }

    /** Creates the control panel: the processor's state. */
    public JComponent getNewControlPanelView() {
        DynamicGroupLayoutPanel panel = new DynamicGroupLayoutPanel(false, true, "Processor state");
        mpcLabel = addValueLine(panel, "MPC:");
        pipeLabel = addValueLine(panel, "Pipeline type:");
        auxLabels = new JLabel[getBaseModule().mpRB.getNAux()];
        for (int i = 0; i < auxLabels.length; i++) auxLabels[i] = addValueLine(panel, "AUX" + i + ":");
        JPanel view = new JPanel(new BorderLayout());
        view.add(panel, BorderLayout.NORTH);
        return view;
    }

    private JLabel addValueLine(DynamicGroupLayoutPanel panel, String name) {
        panel.addLabel(name);
        panel.addHorizontalGap(10);
        JLabel value = panel.addLabel("");
        panel.gotoNextLine();
        return value;
    }
}
