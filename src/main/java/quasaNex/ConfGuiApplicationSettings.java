/*
 * Builds a modal dialog for editing application-wide defaults: where new circuit files are stored,
 * zoom scale, grid, auto start, connection colors and main window size percentages, plus two size
 * adjustments that are hidden but still loaded and saved. initComponents creates and lays out the
 * controls and wires each one to checkChanges, so it must run before updateGui or checkChanges
 * touch any field. updateGui copies the stored values from applicationGui into the controls. Each
 * checkChanges call compares every control with its stored value and checks the values that have
 * limits, then passes both results to the coloring helpers. updateElementData writes the control
 * values back to applicationGui, saves the configuration file and constructs a new ApplicationGui.
 */
package quasaNex;

import appGui.ApplicationGui;

import core.AbstractGui;
import core.DynamicGroupLayoutPanel;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import cynoTor.NumberField;

import toolbars.AbstractToolBar;

/** Implements methods that set default simualator settings into graphical interface. */
public class ConfGuiApplicationSettings extends ConfGui {
  // Constants
  private final static String RESET_SETTINGS_BUTTON_TOOL_TIP = "Reset simulator settings to default values";

  /* Components of the panel */
  protected DynamicGroupLayoutPanel circuitFileLocationGroup;
  /**
   * Its selection decides in checkChanges whether browseButton is enabled; only CUSTOM_LOCATION
   * enables it.
   */
  protected JComboBox<ApplicationGui.CircuitFileLocationTypes> circuitFileLocationTypeComboBox;
  /**
   * Holds the custom directory path, either typed or chosen with browseButton; the text is trimmed
   * before every comparison, validation and save.
   */
  protected JTextArea customCircuitFileDirectoryTextArea;
  protected AbstractToolBar.ToolBarButton browseButton;
  protected JLabel userHomeLocationLabel;
  protected JLabel simulationJarLocationLabel;
  protected DynamicGroupLayoutPanel otherCircuitSettingsGroup;
  protected JLabel zoomScaleLabel;
  protected JTextField zoomScaleTextField;
  protected JLabel gridLabel;
  protected JCheckBox gridCheckBox;
  protected JLabel autoStartLabel;
  protected JCheckBox autoStartCheckBox;
  protected JLabel showConnectionColorsLabel;
  protected JCheckBox showConnectionColorsCheckBox;
  protected JLabel defaultWidthLabel;
  protected JTextField defaultWidthTextField;
  protected JLabel defaultHeightLabel;
  protected JTextField defaultHeightTextField;
  protected JLabel fontSizeAdjustmentLabel;
  protected JComboBox<Integer> fontSizeAdjustmentComboBox;
  protected JLabel componentSizeAdjustmentLabel;
  protected JComboBox<Float> componentSizeAdjustmentComboBox;
  protected AbstractToolBar.ToolBarButton resetSettingsButton;
  
  /** Creates the application settings graphical interface. */
  public ConfGuiApplicationSettings() {
    // Create parent class with no parent gui
    super(null, true);  // Modal
  }

  /**
   * Creates the two groups and the reset button in display order; the starting values set here are
   * placeholders that updateGui replaces with the stored settings.
   */
  @Override
  protected void initComponents() {
    // The superclass setup runs first; the rest of this method adds its groups to getMainPanel().
    super.initComponents();
    // Circuit file location
    circuitFileLocationGroup = new DynamicGroupLayoutPanel(false, true, "Default location of new circuit files");
    circuitFileLocationGroup.addLabel("Location type:");
    circuitFileLocationTypeComboBox = getNewComboBox(ApplicationGui.CircuitFileLocationTypes.values());
    circuitFileLocationTypeComboBox.setToolTipText("Type of default location of new circuit files");
    // Setting the row count to the item count shows every location type in the popup without a
    // scroll bar.
    circuitFileLocationTypeComboBox.setMaximumRowCount(circuitFileLocationTypeComboBox.getItemCount());
    circuitFileLocationTypeComboBox.addActionListener(event -> checkChanges());
    circuitFileLocationGroup.addHorizontalGap(5);
    circuitFileLocationGroup.addComponent(circuitFileLocationTypeComboBox);
    circuitFileLocationGroup.gotoNextLine(20);
    circuitFileLocationGroup.addLabel("User home location: ");
    circuitFileLocationGroup.addHorizontalGap(10);
    // Both directory labels get their text only here, when the dialog is built; updateGui does not
    // refresh them.
    userHomeLocationLabel = new JLabel(applicationGui.getUserHomeDirectory());
    userHomeLocationLabel.setOpaque(true);
    userHomeLocationLabel.setBackground(LIGHT_YELLOW);
    circuitFileLocationGroup.addComponent(userHomeLocationLabel);
    circuitFileLocationGroup.gotoNextLine();
    circuitFileLocationGroup.addLabel("Simulator jar location: ");
    circuitFileLocationGroup.addHorizontalGap(10);
    simulationJarLocationLabel = new JLabel(applicationGui.getSimulatorJarDirectory());
    simulationJarLocationLabel.setOpaque(true);
    simulationJarLocationLabel.setBackground(LIGHT_YELLOW);
    circuitFileLocationGroup.addComponent(simulationJarLocationLabel);
    circuitFileLocationGroup.gotoNextLine();
    circuitFileLocationGroup.addLabel("Custom location:");
    // Directory chooser button
    browseButton = new AbstractToolBar.ToolBarButton(null, "open.png", "openDisabled.png", "Choose default directory to save new circuits", true);
    // The chooser opens in the current circuit file directory; a null result (no selection) leaves
    // the text unchanged. No listener is added to the text area here, so this handler calls
    // checkChanges itself after setting the path.
    browseButton.addActionListener(event -> {
      File file = selectFilteredFile(applicationGui.getCircuitFileDirectory(), AbstractGui.FileSelectionModes.SELECT_DIRECTORY, null);
      if (file != null) customCircuitFileDirectoryTextArea.setText(file.getAbsolutePath());
      checkChanges();
    });
    circuitFileLocationGroup.addComponent(browseButton);
    // Custom circuit file directory
    customCircuitFileDirectoryTextArea = new AbstractGui.CheckedTextArea("", 1, 45, false, false);
    // Shares the browse button's tool tip, since both set the same directory.
    customCircuitFileDirectoryTextArea.setToolTipText(browseButton.getToolTipText());
    // The text area is shown inside a checked scroll pane built by the inherited helper.
    circuitFileLocationGroup.addComponent(createCheckedScrollPane(customCircuitFileDirectoryTextArea, 21, 30));
    getMainPanel().addComponent(circuitFileLocationGroup);
    getMainPanel().gotoNextLine();
    // Other simulation settings
    otherCircuitSettingsGroup = new DynamicGroupLayoutPanel(false, true, "Default simulator settings of new circuit files");
    // Zoom scale
    String zoomScaleLimits = "10 to 500%";
    // The limits string is only display text; the actual range check is isZoomScaleValid, used in
    // checkChanges and areChangesValid.
    zoomScaleLabel = new JLabel("Default zoom scale (" + zoomScaleLimits + ")");
    zoomScaleLabel.setToolTipText("Sets the default zoom scale (" + zoomScaleLimits + ")");
    otherCircuitSettingsGroup.addComponent(zoomScaleLabel);
    // The starting value 100 is overwritten by updateGui with the stored default zoom scale.
    zoomScaleTextField = new NumberField(100, 10, 3, 4);
    zoomScaleTextField.setToolTipText(zoomScaleLabel.getToolTipText());
    // Every edit of the field's text, including the setText calls in updateGui, triggers
    // checkChanges, so colors follow each keystroke.
    zoomScaleTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override public void changedUpdate(DocumentEvent e) {checkChanges();}
      @Override public void removeUpdate(DocumentEvent e) {checkChanges();}
      @Override public void insertUpdate(DocumentEvent e) {checkChanges();}
    });  // Check changes if document changed
    // Binds Enter to the "enter" action key; the action below maps that key to checkChanges.
    zoomScaleTextField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "enter");
    zoomScaleTextField.getActionMap().put("enter", new AbstractAction(){
      @Override public void actionPerformed(ActionEvent evt){checkChanges();}
    });  // Check changes if enter pressed
    // Losing focus rechecks as well; focus gain needs no action.
    zoomScaleTextField.addFocusListener(new FocusListener() {
      @Override public void focusGained(FocusEvent focusEvent) {}
      @Override public void focusLost(FocusEvent focusEvent) {checkChanges();}
    });  // Check changes if focus lost
    otherCircuitSettingsGroup.addHorizontalGap(10);
    otherCircuitSettingsGroup.addComponent(zoomScaleTextField);
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addLabel("%");
    otherCircuitSettingsGroup.gotoNextLine();
    // Grid
    gridLabel = new JLabel("Grid visible by default");
    gridLabel.setToolTipText("Sets the default grid visibility status");
    otherCircuitSettingsGroup.addComponent(gridLabel);
    gridCheckBox = new JCheckBox();
    gridCheckBox.setToolTipText(gridLabel.getToolTipText());
    // Placeholder only; updateGui sets the stored grid default.
    gridCheckBox.setSelected(true);
    gridCheckBox.addActionListener(event -> checkChanges());
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addComponent(gridCheckBox);
    otherCircuitSettingsGroup.gotoNextLine();
    // Auto start
    autoStartLabel = new JLabel("Auto start simulation by default");
    // The same label, tool tip, checkbox and checkChanges wiring pattern as the grid row is
    // repeated for auto start.
    autoStartLabel.setToolTipText("Indicates whether simulation should start automatically when the Simulation tab is selected");
    otherCircuitSettingsGroup.addComponent(autoStartLabel);
    autoStartCheckBox = new JCheckBox();
    autoStartCheckBox.setToolTipText(autoStartLabel.getToolTipText());
    autoStartCheckBox.setSelected(true);
    autoStartCheckBox.addActionListener(event -> checkChanges());
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addComponent(autoStartCheckBox);
    otherCircuitSettingsGroup.gotoNextLine();
    // Show connection colors by default
    showConnectionColorsLabel = new JLabel("Show the color of connections by default (simulation may be slower)");
    // The connection colors option follows the same pattern; the stored value replaces the true
    // set here.
    showConnectionColorsLabel.setToolTipText("Indicates whether each connection should show a color according to its value (simulation may be slower)");
    otherCircuitSettingsGroup.addComponent(showConnectionColorsLabel);
    showConnectionColorsCheckBox = new JCheckBox();
    showConnectionColorsCheckBox.setToolTipText(showConnectionColorsLabel.getToolTipText());
    showConnectionColorsCheckBox.setSelected(true);
    showConnectionColorsCheckBox.addActionListener(event -> checkChanges());
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addComponent(showConnectionColorsCheckBox);
    otherCircuitSettingsGroup.gotoNextLine();
    // Default main window width percentage
    String percentageLimits = "40 to 100%";
    // The 40 to 100% range is display text; applicationGui.isDefaultMainWindowWidthPercentageValid
    // does the real check.
    defaultWidthLabel = new JLabel("Default width of the main simulator window (in percentage of the primary screen width: " + percentageLimits + ")");
    defaultWidthLabel.setToolTipText("Sets the default width of the main simulator window (in percentage of the primary screen width: " + percentageLimits + ")");
    otherCircuitSettingsGroup.addComponent(defaultWidthLabel);
    // Starts from the stored width percentage; updateGui sets it again from the same getter.
    defaultWidthTextField = new NumberField(applicationGui.getDefaultMainWindowWidthPercentage(), 10, 3, 4);
    defaultWidthTextField.setToolTipText(defaultWidthLabel.getToolTipText());
    // Same three triggers as the zoom field: document edits, Enter and focus loss all call
    // checkChanges.
    defaultWidthTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override public void changedUpdate(DocumentEvent e) {checkChanges();}
      @Override public void removeUpdate(DocumentEvent e) {checkChanges();}
      @Override public void insertUpdate(DocumentEvent e) {checkChanges();}
    });  // Check changes if document changed
    defaultWidthTextField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "enter");
    defaultWidthTextField.getActionMap().put("enter", new AbstractAction(){
      @Override public void actionPerformed(ActionEvent evt){checkChanges();}
    });  // Check changes if enter pressed
    defaultWidthTextField.addFocusListener(new FocusListener() {
      @Override public void focusGained(FocusEvent focusEvent) {}
      @Override public void focusLost(FocusEvent focusEvent) {checkChanges();}
    });  // Check changes if focus lost
    otherCircuitSettingsGroup.addHorizontalGap(10);
    otherCircuitSettingsGroup.addComponent(defaultWidthTextField);
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addLabel("%");
    otherCircuitSettingsGroup.gotoNextLine();
    // Default main window height percentage
    defaultHeightLabel = new JLabel("Default height of the main simulator window (in percentage of the primary screen height: " + percentageLimits + ")");
    defaultHeightLabel.setToolTipText("Sets the default height of the main simulator window (in percentage of the primary screen height: " + percentageLimits + ")");
    otherCircuitSettingsGroup.addComponent(defaultHeightLabel);
    // The height field mirrors the width field, with its own getter and validity check on
    // applicationGui.
    defaultHeightTextField = new NumberField(applicationGui.getDefaultMainWindowHeightPercentage(), 10, 3, 4);
    defaultHeightTextField.setToolTipText(defaultHeightLabel.getToolTipText());
    defaultHeightTextField.getDocument().addDocumentListener(new DocumentListener() {
      @Override public void changedUpdate(DocumentEvent e) {checkChanges();}
      @Override public void removeUpdate(DocumentEvent e) {checkChanges();}
      @Override public void insertUpdate(DocumentEvent e) {checkChanges();}
    });  // Check changes if document changed
    defaultHeightTextField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "enter");
    defaultHeightTextField.getActionMap().put("enter", new AbstractAction(){
      @Override public void actionPerformed(ActionEvent evt){checkChanges();}
    });  // Check changes if enter pressed
    defaultHeightTextField.addFocusListener(new FocusListener() {
      @Override public void focusGained(FocusEvent focusEvent) {}
      @Override public void focusLost(FocusEvent focusEvent) {checkChanges();}
    });  // Check changes if focus lost
    otherCircuitSettingsGroup.addHorizontalGap(10);
    otherCircuitSettingsGroup.addComponent(defaultHeightTextField);
    otherCircuitSettingsGroup.addHorizontalGap(5);
    otherCircuitSettingsGroup.addLabel("%");
    otherCircuitSettingsGroup.gotoNextLine();
    // Font size adjustment
    fontSizeAdjustmentLabel = new JLabel("Adjustment in font sizes");
    fontSizeAdjustmentLabel.setToolTipText("Sets the adjustment to be made on font sizes with respect to the default values");
    otherCircuitSettingsGroup.addComponent(fontSizeAdjustmentLabel);
    // The combo holds the Integer values returned by getIntegerArray; the selected Integer is
    // unboxed when it is compared and saved.
    fontSizeAdjustmentComboBox = getNewComboBox(AbstractGui.getIntegerArray(-4, 8));
    fontSizeAdjustmentComboBox.setToolTipText(fontSizeAdjustmentLabel.getToolTipText());
    fontSizeAdjustmentComboBox.setMaximumRowCount(fontSizeAdjustmentComboBox.getItemCount());
    fontSizeAdjustmentComboBox.addActionListener(event -> checkChanges());
    otherCircuitSettingsGroup.addHorizontalGap(10);
    otherCircuitSettingsGroup.addComponent(fontSizeAdjustmentComboBox);
    // Hidden, yet updateGui still loads it, checkChanges and areThereChanges still compare it, and
    // updateElementData still saves it.
    fontSizeAdjustmentLabel.setVisible(false);  // Font size adjustment is hidden
    fontSizeAdjustmentComboBox.setVisible(false);
    otherCircuitSettingsGroup.gotoNextLine();
    // Window sizes adjustment
    componentSizeAdjustmentLabel = new JLabel("Adjustment in window sizes");
    componentSizeAdjustmentLabel.setToolTipText("Sets the adjustment to be made on window sizes with respect to the default values");
    otherCircuitSettingsGroup.addComponent(componentSizeAdjustmentLabel);
    // Only these three Float factors can be chosen; each is compared as a float with the stored
    // adjustment in hasComponentSizeAdjustmentChanged.
    Float[] componentSizeAdjustments = {0.7F, 1.0F, 1.3F};
    componentSizeAdjustmentComboBox = getNewComboBox(componentSizeAdjustments);
    componentSizeAdjustmentComboBox.setToolTipText(componentSizeAdjustmentLabel.getToolTipText());
    componentSizeAdjustmentComboBox.setMaximumRowCount(componentSizeAdjustmentComboBox.getItemCount());
    componentSizeAdjustmentComboBox.addActionListener(event -> checkChanges());
    otherCircuitSettingsGroup.addHorizontalGap(10);
    otherCircuitSettingsGroup.addComponent(componentSizeAdjustmentComboBox);
    // Hidden in the same way as the font size row, and still loaded, compared and saved.
    componentSizeAdjustmentLabel.setVisible(false);  // Component size adjustment is hidden
    componentSizeAdjustmentComboBox.setVisible(false);
    getMainPanel().addComponent(otherCircuitSettingsGroup);
    // Reset settings button
    resetSettingsButton = new AbstractToolBar.ToolBarButton("Reset settings", "reset.png", "resetDisabled.png", RESET_SETTINGS_BUTTON_TOOL_TIP, true);
    // applicationGui resets its stored settings first, then updateGui reloads every control from
    // them; the order matters because updateGui reads the stored values.
    resetSettingsButton.addActionListener(event -> {
      applicationGui.resetSimulatorSettings();
      updateGui();
    });
    getMainPanel().gotoNextLine();
    getMainPanel().addComponent(resetSettingsButton);
  }

  /** Updates the dialog. */
  @Override public void updateGui() {
    // Set title
    setTitle("Application settings");
    // Set values
    circuitFileLocationTypeComboBox.setSelectedItem(applicationGui.getCurrentDefaultCircuitFileLocationType());
    // The stored custom directory may be null; hasCustomCircuitFileDirectoryChanged treats null as
    // equal to empty text.
    customCircuitFileDirectoryTextArea.setText(applicationGui.getCustomCircuitFileDirectory());
    // setText fires the document listener, and setSelectedItem fires the action listener when the
    // selection changes, so checkChanges can run several times here while later controls still
    // show older values.
    zoomScaleTextField.setText(String.valueOf(applicationGui.getDefaultZoomScale()));
    gridCheckBox.setSelected(applicationGui.getDefaultGridVisible());
    autoStartCheckBox.setSelected(applicationGui.getDefaultAutoStart());
    showConnectionColorsCheckBox.setSelected(applicationGui.getDefaultShowConnectionColors());
    defaultWidthTextField.setText(String.valueOf(applicationGui.getDefaultMainWindowWidthPercentage()));
    defaultHeightTextField.setText(String.valueOf(applicationGui.getDefaultMainWindowHeightPercentage()));
    fontSizeAdjustmentComboBox.setSelectedItem(applicationGui.getFontSizeAdjustment());
    componentSizeAdjustmentComboBox.setSelectedItem(applicationGui.getComponentSizeAdjustment());
    // The superclass update runs last, once every control holds the stored values.
    super.updateGui();
  }

  /** Updates application element data using gui data
   * @return True if save was successful */
  @Override protected boolean updateElementData() {
    // Set data into elements
    applicationGui.setCurrentDefaultCircuitFileLocationType((ApplicationGui.CircuitFileLocationTypes) circuitFileLocationTypeComboBox.getSelectedItem());
    // The trimmed path is stored, matching the trimming in the change and validity checks.
    applicationGui.setCustomCircuitFileDirectory(customCircuitFileDirectoryTextArea.getText().trim());
    // The three text fields are converted with the inherited getIntTextField, the same conversion
    // the change and validity checks use.
    applicationGui.setDefaultZoomScale(getIntTextField(zoomScaleTextField));
    applicationGui.setDefaultGridVisible(gridCheckBox.isSelected());
    applicationGui.setDefaultAutoStart(autoStartCheckBox.isSelected());
    applicationGui.setDefaultShowConnectionColors(showConnectionColorsCheckBox.isSelected());
    applicationGui.setDefaultMainWindowWidthPercentage(getIntTextField(defaultWidthTextField));
    applicationGui.setDefaultMainWindowHeightPercentage(getIntTextField(defaultHeightTextField));
    // The casts unbox the selected Integer and Float; the hidden combos are saved like the visible
    // controls.
    applicationGui.setFontSizeAdjustment((Integer) fontSizeAdjustmentComboBox.getSelectedItem());
    applicationGui.setComponentSizeAdjustment((Float) componentSizeAdjustmentComboBox.getSelectedItem());
    // Save to file and start gui
    boolean savedOK = applicationGui.saveSimulatorConfigurationFile();
    new ApplicationGui(true); // New instance of gui
    return savedOK;
  }

  // ***************************************
  // ********* CHECKING METHODS ************
  // ***************************************

  /** Checks whether default circuit file location type has changed
   * @return True if has changed */
  protected boolean hasCurrentDefaultCircuitFileLocationTypeChanged() {
    // Compares the two location type values by identity rather than with equals.
    return applicationGui.getCurrentDefaultCircuitFileLocationType() != circuitFileLocationTypeComboBox.getSelectedItem();
  }

  /** Checks whether custom circuit file directory has changed
   * @return True if has changed */
  protected boolean hasCustomCircuitFileDirectoryChanged() {
    // When nothing is stored, only non-blank text counts as a change; for example, text "  " trims
    // to "" and gives false.
    if (applicationGui.getCustomCircuitFileDirectory() == null) return !customCircuitFileDirectoryTextArea.getText().trim().isEmpty();
    // Trailing spaces alone do not count: with "/work" stored, text "/work " trims to "/work" and
    // gives false.
    return !applicationGui.getCustomCircuitFileDirectory().equals(customCircuitFileDirectoryTextArea.getText().trim());
  }

  /** Checks whether default zoom scale has changed
   * @return True if has changed */
  protected boolean hasDefaultZoomScaleChanged() {
    // Compares the stored int with the field converted by getIntTextField; any text that converts
    // to a different number counts as a change.
    return applicationGui.getDefaultZoomScale() != getIntTextField(zoomScaleTextField);
  }

  /** Checks whether default grid visibility has changed
   * @return True if has changed */
  protected boolean hasDefaultGridVisibleChanged() {
    // Boolean comparison; the grid, auto start and connection color checks all follow this
    // pattern.
    return applicationGui.getDefaultGridVisible() != gridCheckBox.isSelected();
  }

  /** Checks whether default auto start has changed
   * @return True if has changed */
  protected boolean hasDefaultAutoStartChanged() {
    return applicationGui.getDefaultAutoStart() != autoStartCheckBox.isSelected();
  }

  /** Checks whether "show connection colors by default" option has changed
   * @return True if has changed */
  protected boolean hasDefaultShowConnectionColorsChanged() {
    return applicationGui.getDefaultShowConnectionColors() != showConnectionColorsCheckBox.isSelected();
  }

  /** Checks whether default width percentage has changed
   * @return True if has changed */
  protected boolean hasDefaultWidthChanged() {
    return applicationGui.getDefaultMainWindowWidthPercentage() != getIntTextField(defaultWidthTextField);
  }

  /** Checks whether default height percentage has changed
   * @return True if has changed */
  protected boolean hasDefaultHeightChanged() {
    return applicationGui.getDefaultMainWindowHeightPercentage() != getIntTextField(defaultHeightTextField);
  }

  /** Checks whether font size adjustment has changed
   * @return True if has changed */
  protected boolean hasFontSizeAdjustmentChanged() {
    // The selected item is cast to int, which unboxes the Integer before the primitive comparison.
    return applicationGui.getFontSizeAdjustment() != (int) fontSizeAdjustmentComboBox.getSelectedItem();
  }

  /** Checks whether component size adjustment has changed
   * @return True if has changed */
  protected boolean hasComponentSizeAdjustmentChanged() {
    // The selected Float is unboxed to float; the three choices are compared exactly as stored
    // float values.
    return applicationGui.getComponentSizeAdjustment() != (float) componentSizeAdjustmentComboBox.getSelectedItem();
  }

  /** Checks for changes in element data */
  @Override public void checkChanges() {
    // Set state of directory browse button
    browseButton.setEnabled(circuitFileLocationTypeComboBox.getSelectedItem() == ApplicationGui.CircuitFileLocationTypes.CUSTOM_LOCATION);
    // Check changes
    checkChangedComponentColors(circuitFileLocationTypeComboBox ,hasCurrentDefaultCircuitFileLocationTypeChanged());
    // Fields that have a validity rule use checkComponentColors with both a changed flag and a
    // valid flag; combos and checkboxes only need the changed flag.
    checkComponentColors(customCircuitFileDirectoryTextArea, hasCustomCircuitFileDirectoryChanged(), isCustomCircuitFileDirectoryValid());
    // The zoom limit is checked through the application controller, while the width and height
    // limits are checked through applicationGui.
    checkComponentColors(zoomScaleTextField, hasDefaultZoomScaleChanged(), getApplicationController().isZoomScaleValid(getIntTextField(zoomScaleTextField)));
    checkChangedComponentColors(gridCheckBox, hasDefaultGridVisibleChanged());
    checkChangedComponentColors(autoStartCheckBox, hasDefaultAutoStartChanged());
    checkChangedComponentColors(showConnectionColorsCheckBox, hasDefaultShowConnectionColorsChanged());
    // Width and height are validated separately, each with its own applicationGui check on the
    // converted field value.
    checkComponentColors(defaultWidthTextField, hasDefaultWidthChanged(), applicationGui.isDefaultMainWindowWidthPercentageValid(getIntTextField(defaultWidthTextField)));
    checkComponentColors(defaultHeightTextField, hasDefaultHeightChanged(), applicationGui.isDefaultMainWindowHeightPercentageValid(getIntTextField(defaultHeightTextField)));
    checkChangedComponentColors(fontSizeAdjustmentComboBox, hasFontSizeAdjustmentChanged());
    // The hidden combos are colored too, although they are not visible.
    checkChangedComponentColors(componentSizeAdjustmentComboBox, hasComponentSizeAdjustmentChanged());
    // Call super class method
    super.checkChanges();
  }

  /** Checks whether there are changes that can be applied
   * @return True if there are changes to be applied */
  @Override protected boolean areThereChanges() {
    // Short-circuit OR: true as soon as the superclass or any one of the ten setting checks
    // reports a difference.
    return super.areThereChanges() || hasCurrentDefaultCircuitFileLocationTypeChanged() || hasCustomCircuitFileDirectoryChanged()
            || hasDefaultZoomScaleChanged() || hasDefaultGridVisibleChanged() || hasDefaultAutoStartChanged() || hasDefaultShowConnectionColorsChanged()
            || hasDefaultWidthChanged() || hasDefaultHeightChanged() || hasFontSizeAdjustmentChanged() || hasComponentSizeAdjustmentChanged();
  }

  /** Checks whether the custom circuit file directory is valid
   * @return True if is valid */
  protected boolean isCustomCircuitFileDirectoryValid() {
    // Validates the trimmed text the user sees, not the stored value.
    String pathName = customCircuitFileDirectoryTextArea.getText().trim();
    // An empty path is accepted, so the custom location may be left unset.
    if (pathName.isEmpty()) return true;
    File file = new File(pathName);
    // Any non-empty text must name an existing directory; a path to a regular file or to a missing
    // entry is rejected.
    return file.isDirectory() && file.exists();
  }

  /** Checks whether the changes made to default settings are valid
   * @return True if no error */
  @Override protected boolean areChangesValid() {
    // Combines the superclass check with the same directory, zoom, width and height checks that
    // checkChanges uses for coloring; every check must pass.
    return super.areChangesValid() && isCustomCircuitFileDirectoryValid() && getApplicationController().isZoomScaleValid(getIntTextField(zoomScaleTextField)) &&
            applicationGui.isDefaultMainWindowWidthPercentageValid(getIntTextField(defaultWidthTextField)) && applicationGui.isDefaultMainWindowHeightPercentageValid(getIntTextField(defaultHeightTextField));
  }
}
