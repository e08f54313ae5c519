/*
 * Extends the PEPE-16 processor window with tabs for a micro-programmed processor: a microcode
 * editor for each family, the mapping ROM, a normal or pipeline schematic, and an optional code
 * cache. getNewControlPanelView creates the tabbed pane with the inherited control panel as its
 * first tab, and addPane and removePane work on that pane, so it must exist before any tab is
 * added. updateGui rebuilds the tabs through addMicrocodePanel whenever the module returns a
 * different microcode object, then switches the schematic and code cache tabs by comparing stored
 * state with the module's pipeType and getAux(2) values. The Microcode menu stores a file name on
 * the module, asks it to load or save, and calls updateGui after loads and resets.
 */
package cynoTor;

import guis.MicroPepe.GuiMicroPepeCache;
import guis.MicroPepe.MicroCodePanel;
import guis.MicroPepe.MicroPepeNormalSchematic;
import guis.MicroPepe.MicroPepePipelineSchematic;
import guis.MicroPepe.MicroPepeSchematic;
import guis.MicroPepe.PepeRoms;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import modules.MicroPepe.PepeMicroCode;
import modules.ModuleMicroPEPE;

import toolbars.SimulationToolBarMicroProgrammedProcessor;

/**
 * GUI of a micro-programmed PEPE-16 processor. It extends SimGuiPEPE16 with
 * tabs for the microcode, the mapping ROM, the schematics and the code cache.
 */
public class SimGuiMicroPEPE16 extends SimGuiPEPE16 {

    /**
     * Created in getNewControlPanelView; addPane, removePane and setTabbedSize all act on it.
     */
    JTabbedPane controlTabbedPane;
    
    /**
     * Microcode object the tabs were built for, compared by reference in updateGui; null until the
     * first build.
     */
    protected PepeMicroCode mcode = null;
    protected PepeRoms pPepeRoms = null;
    protected MicroPepeSchematic pNormalSchema = null;
    /**
     * addMicrocodePanel fills the indices below PepeMicroCode.getNFamilies(), one panel per
     * family.
     */
    protected MicroCodePanel[] pMicroPanel = new MicroCodePanel[10];
    
    protected MicroPepeNormalSchematic normalPane;
    protected MicroPepePipelineSchematic pipedPane;
    protected GuiMicroPepeCache codeCachePane;
    /**
     * Last getAux(2) value seen; bit 0 set means the Code Cache tab is present. Starts at -1.
     */
    protected int codeCacheState = -1;
    /**
     * Last pipeType applied to the schematic tabs; addMicrocodePanel resets it to 0.
     */
    protected int oldPipedState = -1;
    
    // ******************************************************
    /** Creates the GUI for a MicroPEPE16 module.
    @param module the MicroPEPE16 module shown by this GUI
     */
    public SimGuiMicroPEPE16(ModuleMicroPEPE module) {
        super(module);
    }

    @Override
    public ModuleMicroPEPE getBaseModule() {
        return (ModuleMicroPEPE) super.getBaseModule();
    }
    
    @Override
    public SimulationToolBarMicroProgrammedProcessor getNewSimulationToolBar() {
        return new SimulationToolBarMicroProgrammedProcessor(this);
    }
    
    @Override
    public void resetSimGui() {
        super.resetSimGui();
        // Before the first build mcode is null and no panels exist, so nothing is reset.
        if( this.mcode != null ) for( int i=0 ; i<PepeMicroCode.getNFamilies() ; i++ ) pMicroPanel[i].reset();
        if( this.pPepeRoms != null ) pPepeRoms.reset();
    }
    
    // ******************************************************
    /** Updates the user GUI according to the current simulation state.
     */
    @Override
    public void updateGui() {
        // Rebuilds the microcode, ROM and schematic tabs only when the module's microcode changed
        // (first update, or a load that replaced it), leaving the normal schematic shown and
        // oldPipedState at 0.
        if( mcode != getBaseModule().getMicrocode() ) addMicrocodePanel();
        if( mcode != null ) for( int i=0 ; i<PepeMicroCode.getNFamilies() ; i++ ) pMicroPanel[i].updateSimGui();
        if( pPepeRoms != null ) pPepeRoms.updateSimGui();
        if( pipedPane!= null && normalPane != null ) {
            // After a rebuild this compares against 0, so a pipeType of 1 swaps in the pipeline
            // schematic again.
            if( oldPipedState != getBaseModule().mpRB.pipeType() ) {
                if( getBaseModule().mpRB.pipeType() == 1 ) {
                    removePane("Normal Schematic");
                    addPane("Pipeline Schematic", pipedPane);
                } else {
                    addPane("Normal Schematic", normalPane);
                    removePane("Pipeline Schematic");
                }
            }
            oldPipedState = getBaseModule().mpRB.pipeType();
        }
        // Only a change of getAux(2) adds or removes the tab: going from 1 to 0 removes it, and
        // going from 0 to 3 adds a new cache pane because bit 0 is set.
        if( codeCacheState != getBaseModule().mpRB.getAux(2) ) {
            // The old tab is removed only if bit 0 of the previous state was set.
            if( (codeCacheState & 1) != 0 )
                removePane("Code Cache");
            codeCacheState = getBaseModule().mpRB.getAux(2);
            if( (codeCacheState & 1) != 0 ) {
                // A fresh pane is created over the module's mpCC each time the tab is added.
                codeCachePane = new GuiMicroPepeCache(getBaseModule().mpCC);
                addPane("Code Cache", codeCachePane);
            }
        } else if( codeCachePane != null ) {
            // With the state unchanged, an existing cache pane is only refreshed.
            codeCachePane.updateSimGui();
        }
        if( normalPane != null ) { normalPane.updateSimGui(); }
        if( pipedPane != null ) { pipedPane.updateSimGui(); }
        // The inherited update runs after all tab contents are refreshed.
        super.updateGui();
    }
    
    /**
     * These simulation actions are overridden with empty bodies, so calls to them do nothing in
     * this window.
     */
    @Override
    public void startAction() { }

    @Override 
    public void stepSimulation() { }
    
    @Override 
    public void pauseSimulation() { } 
    
    @Override 
    public void stopAction(ActionEvent evt) { }

    // ******************************************************
    /** Initializes GUI components.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        JMenu microMenu = new JMenu("Microcode");
        // Each item calls one private handler below through a method reference.
        addMenuItem(microMenu, "Load microcode...", this::loadMicroCode);
        addMenuItem(microMenu, "Save microcode...", this::saveMicroCode);
        addMenuItem(microMenu, "Reset microcode", this::resetMicroCode);
        microMenu.addSeparator();
        addMenuItem(microMenu, "Load mapping ROM...", this::loadMap);
        addMenuItem(microMenu, "Save mapping ROM...", this::saveMap);
        addMenuItem(microMenu, "Reset mapping ROM", this::resetMap);
        // setJMenuBar replaces any bar the window already had, so the bar holds only the Microcode
        // menu.
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(microMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Creates a menu item, wires its listener and appends it to the menu.
     */
    private void addMenuItem(JMenu menu, String text, ActionListener action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(action);
        menu.add(item);
    }

    /**
     * Called from updateGui when the module's microcode changed. It removes tabs by name before
     * adding them again, so the microcode, ROM, schematic and cache tabs are replaced rather than
     * duplicated.
     */
    private void addMicrocodePanel() {
        JTabbedPane pMicroTabbedPanel;
        mcode = getBaseModule().getMicrocode();
        pMicroTabbedPanel = new JTabbedPane();
        // When the microcode tab is shown, the window is resized to the selected family panel.
        pMicroTabbedPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                pMicroTabbedPanelComponentShown(evt);
            }
        });
        for( int i=0 ; i<PepeMicroCode.getNFamilies() ; i++ ) {
            pMicroPanel[i] = new MicroCodePanel(this,mcode, getBaseModule(), i);
            pMicroTabbedPanel.addTab(PepeMicroCode.getFamilyName(i), pMicroPanel[i]);
            // Showing a family's panel resizes the window to that panel's preferred size.
            pMicroPanel[i].addComponentListener(new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent evt) {
                    pMicroPanelComponentShown(evt);
                }
            });
        }
        // addTab appends, so rebuilt tabs follow the control panel in the order added here.
        removePane("Microcode");
        addPane("Microcode", pMicroTabbedPanel);
        pPepeRoms = new PepeRoms(getBaseModule());
        removePane("Mapping ROM");
        this.addPane("Mapping ROM", pPepeRoms);
        removePane("Normal Schematic");
        // Only the normal schematic is added; the pipeline one is created but kept off the pane,
        // and oldPipedState 0 lets updateGui swap it in when pipeType is 1.
        normalPane = new MicroPepeNormalSchematic(getBaseModule(), "schematic-normal.gif");
        addPane("Normal Schematic", normalPane);
        removePane("Pipeline Schematic");
        pipedPane = new MicroPepePipelineSchematic(getBaseModule(), "schematic-pipeline.gif");
        oldPipedState = 0;
        removePane("Code Cache");
        // The cache tab follows the current getAux(2) bit 0, and the value is stored so updateGui
        // sees no change afterwards.
        codeCacheState = getBaseModule().mpRB.getAux(2);
        if( (codeCacheState & 1) != 0 ) {
            codeCachePane = new GuiMicroPepeCache(getBaseModule().mpCC);
            addPane("Code Cache", codeCachePane);
        }
        pack();
    }
    
    protected void addPane(String name, Component cpt) {
        controlTabbedPane.addTab(name,cpt);
    }
    
    protected void removePane(String name) {
        // indexOfTab returns -1 when no tab has this name, and the call then does nothing, which
        // lets addMicrocodePanel call it on the first build.
        int i = controlTabbedPane.indexOfTab(name);
        if( i < 0 ) return;
        controlTabbedPane.removeTabAt(i);
    }
    
    /**
     * Sets the preferred size of the whole tabbed pane; the callers below call pack afterwards to
     * apply it.
     */
    public void setTabbedSize(int x, int y) {
        controlTabbedPane.setPreferredSize(new RealDimension(x,y));
    }
    
    @Override
    public JComponent getNewControlPanelView() {
        controlTabbedPane = new JTabbedPane();
        controlTabbedPane.setMinimumSize(new RealDimension(500,500));
        controlTabbedPane.setPreferredSize(new RealDimension(560,628));
        
        // The inherited control panel becomes the first tab, and the tabbed pane is returned in
        // its place.
        controlTabbedPane.addTab("Control panel",super.getNewControlPanelView());
        return controlTabbedPane;
    }

    /**
     * Called after the window is made visible; does nothing here.
     */
    protected void setUserWindowSize() { }
    
    protected void pMicroPanelComponentShown(ComponentEvent evt) {
        // The cast holds because this listener is attached only to MicroCodePanel instances.
        setTabbedSize(((MicroCodePanel)evt.getComponent()).getWindowPreferedSizeX(), ((MicroCodePanel)evt.getComponent()).getWindowPreferedSizeY());
        pack();
    }
    
    protected void pMicroTabbedPanelComponentShown(ComponentEvent evt) {
        // Every tab of the microcode tabbed pane is a MicroCodePanel, so the selected one can be
        // cast.
        MicroCodePanel panel = (MicroCodePanel)((JTabbedPane)evt.getComponent()).getSelectedComponent();
        setTabbedSize(panel.getWindowPreferedSizeX(), panel.getWindowPreferedSizeY());
        pack();
    }

    @Override
    public void setVisible(boolean visible) {
        // The size hook runs after the window is shown.
        super.setVisible(visible);
        setUserWindowSize();
    }
    
    private void loadMicroCode(ActionEvent evt)                                          
    {                
        javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter("Microcode files","mic");
        // The chooser starts in the module's current program file directory; a cancelled chooser
        // returns null and nothing changes.
        java.io.File file = this.selectFilteredFile(
                                                    getBaseModule().getCurrentProgramFileDirectory(),
                                                    FileSelectionModes.OPEN_FILE, 
                                                    filter);
        if( file==null ) return;
        try {
            // The path is stored on the module first; loadMicro is then called with no arguments,
            // and updateGui rebuilds the tabs if the microcode object changed. Any exception is
            // shown as a message.
            getBaseModule().setMicroFileName(file.getAbsolutePath());
            getBaseModule().loadMicro();
            updateGui();
        } catch (Exception e) {
            showErrorMessage(e.toString(), "Exception");
        }
    }
    
    private void saveMicroCode(ActionEvent evt)                                          
    {                
        javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter("Microcode files","mic");
        java.io.File file = this.selectFilteredFile(
                                                    getBaseModule().getCurrentProgramFileDirectory(),
                                                    FileSelectionModes.SAVE_FILE, 
                                                    filter);
        if( file==null ) return;
        // A name without .mic gets it appended, so out becomes out.mic; the check ignores case, so
        // OUT.MIC is kept.
        if( !file.getName().toLowerCase().endsWith(".mic") )
            file = new File(file.getAbsolutePath() + ".mic");
        try {
            getBaseModule().setMicroFileName(file.getAbsolutePath());
            getBaseModule().saveMicro();
        } catch (Exception e) {
            showErrorMessage(e.toString(), "Exception");
        }
    }
    
    private void resetMicroCode(ActionEvent evt)                                          
    {                
        try {
            // The file name is set to null before loadMicro is called; updateGui then refreshes
            // the tabs.
            getBaseModule().setMicroFileName(null);
            getBaseModule().loadMicro();
            updateGui();
        } catch (Exception e) {
            showErrorMessage(e.toString(),"Exception");
        }
    }

    private void loadMap(ActionEvent evt)                                          
    {                
        javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter("Mapping rom files","map");
        // Same pattern as the microcode actions, using the module's mapping file name and .map
        // files.
        java.io.File file = this.selectFilteredFile(
                                getBaseModule().getCurrentProgramFileDirectory(),
                                FileSelectionModes.OPEN_FILE, 
                                filter);
        if( file==null ) return;
        try {
            getBaseModule().setMappingFileName(file.getAbsolutePath());
            getBaseModule().loadMap();
            updateGui();
        } catch (Exception e) {
            showErrorMessage(e.toString(), "Exception");
        }
    }
    
    private void saveMap(ActionEvent evt)                                          
    {                
        javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter("Mapping rom files","map");
        java.io.File file = this.selectFilteredFile(
                                getBaseModule().getCurrentProgramFileDirectory(),
                                FileSelectionModes.SAVE_FILE, 
                                filter);
        if( file==null ) return;
        // A name without .map gets the extension appended, with the check ignoring case.
        if( !file.getName().toLowerCase().endsWith(".map") )
            file = new File(file.getAbsolutePath() + ".map");
        try {
            getBaseModule().setMappingFileName(file.getAbsolutePath());
            getBaseModule().saveMap();
        } catch (Exception e) {
            showErrorMessage(e.toString(), "Exception");
        }
    }
    
    private void resetMap(ActionEvent evt)                                          
    {                
        try {
            // The mapping file name is set to null before loadMap, and updateGui then refreshes
            // the ROM tab.
            getBaseModule().setMappingFileName(null);
            getBaseModule().loadMap();
            updateGui();
        } catch (Exception e) {
            showErrorMessage(e.toString(),"Exception");
        }
    }

}
