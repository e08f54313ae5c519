/*
 * Tests the application settings dialog against a configuration file that is written into the
 * program's home directory before the program starts. The main window therefore opens at 50% of
 * the screen width and 60% of its height, with zoom 150. Each test opens the dialog from the File
 * menu and disposes it afterwards. Order 1 tests read the stored values, Order 2 applies changes
 * that rebuild the main window and rewrite the file, and Order 3 resets to the defaults. Under
 * JUnit's order rule the tests with no Order annotation run after all three, so they see the reset
 * settings.
 */
package quasaNex;

import static appGui.StartedProgram.clickLater;
import static appGui.StartedProgram.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appGui.ApplicationGui;
import appGui.StartedProgram;

import core.AbstractGui;
import core.Element;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;

import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfGuiApplicationSettingsTest {
  static File home;
  ConfGuiApplicationSettings dialog;

  @BeforeAll static void startProgram() throws Exception {
    home = StartedProgram.home();
    // The file must be in place before start, since the asserted window size and zoom come from
    // it.
    Files.writeString(new File(home, ApplicationGui.CONFIGURATION_FILE_NAME).toPath(),
        "defaultMainWindowWidthPercentage=50\ndefaultMainWindowHeightPercentage=60\ndefaultZoomScale=150\n");
    StartedProgram.start();
  }

  /**
   * Fetched anew each time, because applying settings replaces the main window object.
   */
  static ApplicationGui gui() {
    return Element.getApplicationController().getApplicationGui();
  }

  @BeforeEach void openDialog() throws Exception {
    // The menu item is clicked without waiting for its action, and the dialog is then found by its
    // title.
    clickLater(StartedProgram.menuItem(gui(), "File", "Application settings..."));
    dialog = (ConfGuiApplicationSettings) StartedProgram.waitForDialog("Application settings");
  }

  @AfterEach void closeDialog() throws Exception {
    onEdt(() -> { dialog.dispose(); return null; });
  }

  @Test @Order(1) void mainWindowIsSizedByStoredPercentages() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    assertTrue(gui().isShowing());
    // Screen size times the percentage in integer maths, for example 1920 × 50 / 100 = 960.
    assertEquals(screen.width * 50 / 100, gui().getWidth());
    assertEquals(screen.height * 60 / 100, gui().getHeight());
  }

  @Test @Order(1) void dialogShowsStoredValues() {
    assertEquals("150", dialog.zoomScaleTextField.getText());
    assertEquals("50", dialog.defaultWidthTextField.getText());
    assertEquals(ApplicationGui.CircuitFileLocationTypes.USER_HOME, dialog.circuitFileLocationTypeComboBox.getSelectedItem());
    // OK stays disabled until a value is changed.
    assertFalse(dialog.okButton.isEnabled());
  }

  @Test void editsAreColouredAndInvalidOnesCannotBeApplied() throws Exception {
    // All edits and checks run in one task on the event dispatch thread, so field colours and
    // button states are read right after each edit.
    onEdt(() -> {
      dialog.zoomScaleTextField.setText("250");
      assertEquals(AbstractGui.CHANGED_COLOR, dialog.zoomScaleTextField.getBackground());
      assertTrue(dialog.okButton.isEnabled());
      // 501 is rejected as a zoom and 39 as a height percentage; each marks its field invalid and
      // disables the asserted button.
      dialog.zoomScaleTextField.setText("501");
      assertEquals(AbstractGui.INVALID_COLOR, dialog.zoomScaleTextField.getBackground());
      assertFalse(dialog.okButton.isEnabled());
      // 10 for zoom and 100 for height are accepted, as OK is enabled again further down.
      dialog.zoomScaleTextField.setText("10");
      dialog.defaultHeightTextField.setText("39");
      assertEquals(AbstractGui.INVALID_COLOR, dialog.defaultHeightTextField.getBackground());
      assertFalse(dialog.applyButton.isEnabled());
      dialog.defaultHeightTextField.setText("100");
      Document directory = dialog.customCircuitFileDirectoryTextArea.getDocument();
      // A path to a directory under home that does not exist marks the text area invalid; removing
      // the "/missing" suffix leaves home, a real directory, which shows as changed.
      directory.insertString(0, new File(home, "missing").getPath(), null);
      assertEquals(AbstractGui.INVALID_COLOR, dialog.customCircuitFileDirectoryTextArea.getBackground());
      assertFalse(dialog.okButton.isEnabled());
      directory.remove(directory.getLength() - "/missing".length(), "/missing".length());
      assertEquals(AbstractGui.CHANGED_COLOR, dialog.customCircuitFileDirectoryTextArea.getBackground());
      assertTrue(dialog.okButton.isEnabled());
      // Blank text counts as no change to the custom directory, and OK stays enabled by the
      // earlier zoom and height edits.
      directory.remove(0, directory.getLength());
      directory.insertString(0, "  ", null);
      assertFalse(dialog.hasCustomCircuitFileDirectoryChanged());
      assertTrue(dialog.okButton.isEnabled());
      return null;
    });
  }

  @Test void browseIsForTheCustomLocationAndFillsTheDirectory() throws Exception {
    // Browse is enabled only for the custom location type; choosing home in the file chooser fills
    // the text area with its absolute path.
    assertFalse(dialog.browseButton.isEnabled());
    onEdt(() -> {
      dialog.circuitFileLocationTypeComboBox.setSelectedItem(ApplicationGui.CircuitFileLocationTypes.CUSTOM_LOCATION);
      return null;
    });
    assertTrue(dialog.browseButton.isEnabled());
    StartedProgram.chooseFile(dialog.browseButton, home);
    assertEquals(home.getAbsolutePath(), onEdt(() -> dialog.customCircuitFileDirectoryTextArea.getText()));
  }

  @Test @Order(2) void appliedChangesAreSavedAndRebuildTheMainWindow() throws Exception {
    // Kept to check that OK replaces the main window and disposes the old one.
    ApplicationGui oldGui = gui();
    onEdt(() -> {
      dialog.defaultWidthTextField.setText("70");
      dialog.gridCheckBox.setSelected(false);
      dialog.circuitFileLocationTypeComboBox.setSelectedItem(ApplicationGui.CircuitFileLocationTypes.CUSTOM_LOCATION);
      dialog.customCircuitFileDirectoryTextArea.setText(home.getPath());
      dialog.okButton.doClick();
      return null;
    });
    assertNotSame(oldGui, gui());
    assertFalse(oldGui.isDisplayable());
    assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width * 70 / 100, gui().getWidth());
    // A new ApplicationGui reads the saved settings back: width 70, grid off and the custom
    // directory.
    ApplicationGui restarted = onEdt(() -> new ApplicationGui(true));
    assertEquals(70, restarted.getDefaultMainWindowWidthPercentage());
    assertFalse(restarted.getDefaultGridVisible());
    assertEquals(home.getPath(), restarted.getCircuitFileDirectory());
    onEdt(() -> {
      // With the jar location type, the circuit directory must end in "classes".
      restarted.setCurrentDefaultCircuitFileLocationType(ApplicationGui.CircuitFileLocationTypes.SIMULATOR_JAR_LOCATION);
      return null;
    });
    assertTrue(restarted.getCircuitFileDirectory().endsWith("classes"));
  }

  @Test @Order(3) void resetRestoresTheDefaults() throws Exception {
    onEdt(() -> {
      // Reset puts back zoom 100, width 80 and the grid, sets the circuit directory to the user
      // home and writes the default zoom to the file.
      dialog.resetSettingsButton.doClick();
      return null;
    });
    assertEquals("100", dialog.zoomScaleTextField.getText());
    assertEquals("80", dialog.defaultWidthTextField.getText());
    assertTrue(dialog.gridCheckBox.isSelected());
    assertEquals(System.getProperty("user.home"), gui().getCircuitFileDirectory());
    assertTrue(Files.readString(new File(home, ApplicationGui.CONFIGURATION_FILE_NAME).toPath()).contains("defaultZoomScale=100"));
  }
}
