/*
 * Integration tests that drive a RAM module's window in the running program. The memory is
 * inserted through the Insert menu and its window is opened by double click once, and every test
 * shares that window and its table. Before each test, addresses 0 to 255 are zeroed directly, so
 * cells start blank. Tool bar buttons are clicked later on the Swing thread, the dialogs they
 * raise are answered by title, and results are polled with waitFor. The last test checks
 * ModuleExtensionMemory's word-part layout directly, without the window.
 */
package cynoTor;

import static appGui.StartedProgram.find;
import static appGui.StartedProgram.onEdt;
import static appGui.StartedProgram.pressDialogButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appGui.StartedProgram;

import core.AbstractGui;

import extensions.memories.ModuleExtensionMemory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import modules.ModuleAbstractMemory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import toolbars.MemoryToolBar;

class SimGuiMemoryTest {
  /**
   * Set once in openMemoryWindow and shared by every test, so tests must leave the window open and
   * usable.
   */
  static SimGuiMemory gui;
  static JTable table;
  static File home;

  /** Inserts a memory and opens its window with a double click, as a user does. */
  @BeforeAll static void openMemoryWindow() throws Exception {
    home = StartedProgram.home();
    StartedProgram.start();
    // insert returns the figure the Insert menu selects, and open double-clicks it and returns
    // that module's window.
    gui = (SimGuiMemory) StartedProgram.open(StartedProgram.insert("Memory (RAM)"));
    table = find(gui, JTable.class, null);
  }

  @BeforeEach void clearMemory() throws Exception {
    // Zeroes the 256 cells the 16 by 16 table shows, with the last argument false as in the tests'
    // other direct calls, so no dialog has to be answered.
    onEdt(() -> gui.fillData(0, 255, 0, false));
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls up to 200 times at 50 ms, about ten seconds, always evaluating on the Swing thread.
    // The final assert rechecks, so a timeout fails as an assertion.
    for (int i = 0; i < 200 && !onEdt(condition); i++) {
      Thread.sleep(50);
    }
    assertTrue(onEdt(condition));
  }

  /** The cells shown from one address to another (call on the Swing thread). */
  static String cells(int from, int to) {
    String text = "";
    for (int address = from; address <= to; address++) {
      // Each row shows 16 cells after a first column that holds the row's address, so address 0x12
      // is read at row 1, column 3.
      text += table.getValueAt(address / 16, address % 16 + 1) + " ";
    }
    return text.trim();
  }

  static void click(String button, String dialog, String answer) throws Exception {
    // The click is queued rather than run through onEdt because a modal dialog would block that
    // call. pressDialogButton then waits for the dialog by its title.
    StartedProgram.clickLater(find(gui, AbstractButton.class, button));
    pressDialogButton(dialog, answer);
  }

  static File dataFile(String header, String firstRow) throws Exception {
    String rows = "";
    for (int row = 0; row < 16; row++) {
      // Writes 16 rows, each keyed by the hex text of the row's start address with 16 quoted
      // values, and only row 0 gets firstRow. Each row begins with a comma, which substring(1)
      // drops for the first.
      rows += ",\"" + AbstractGui.toHexString(row * 16) + "\":[" + (row == 0 ? firstRow : "\"0\"" + ",\"0\"".repeat(15)) + "]";
    }
    File file = File.createTempFile("data", ".dat", home);
    Files.writeString(file.toPath(), "{" + header + ",\"memoryContents\":{" + rows.substring(1) + "}}");
    return file;
  }

  /**
   * Describes 8-bit addresses and 16-bit words split into two parts, little endian, which matches
   * the inserted memory.
   */
  static final String HEADER = "\"addressNBits\":8,\"wordNBits\":16,\"nWordParts\":2,\"endianness\":\"Little endian\"";
  /**
   * "zz" is not hexadecimal, so a file using this row holds invalid data from its third cell on.
   */
  static final String ROW = "\"1\",\"2\",\"zz\"" + ",\"0\"".repeat(13);

  @Test void windowShowsWidthsEndiannessAndContents() throws Exception {
    List<String> shown = onEdt(() -> {
      List<String> texts = new ArrayList<>();
      for (JLabel label : labels(gui, new ArrayList<>())) {
        if (label.isVisible()) {
          texts.add(label.getText());
          Rectangle bounds = SwingUtilities.convertRectangle(label.getParent(), label.getBounds(), gui.getContentPane());
          // Each visible label's right edge, converted to content-pane coordinates, must not pass
          // the pane's width.
          assertTrue(bounds.getMaxX() <= gui.getContentPane().getWidth(), label.getText() + " lies outside the window");
        }
      }
      return texts;
    });
    assertTrue(shown.containsAll(List.of("8 bits", "16 bits", "Endianness:", "Little endian")), shown.toString());
    assertEquals(16, table.getRowCount());
    // The last of the 16 rows starts at 15 × 16 = 0xF0.
    assertEquals("F0H", table.getValueAt(15, 0));
  }

  static List<JLabel> labels(java.awt.Container container, List<JLabel> found) {
    for (Component component : container.getComponents()) {
      if (component instanceof JLabel) {
        found.add((JLabel) component);
      } else if (component instanceof java.awt.Container) {
        labels((java.awt.Container) component, found);
      }
    }
    return found;
  }

  @Test void fillAndClearAskAndWriteWholeWordsLittleEndian() throws Exception {
    MemoryToolBar toolBar = find(gui, MemoryToolBar.class, null);
    List<JTextField> fields = new ArrayList<>();
    for (Component component : toolBar.getComponents()) {
      if (component instanceof JTextField) {
        fields.add((JTextField) component);
      }
    }
    AbstractButton fill = find(toolBar, AbstractButton.class, "Fill");
    onEdt(() -> {
      // The fields come in the order they were added: initial, final, value. "100" is 256, past
      // the last address, so Fill is disabled.
      fields.get(1).setText("100");
      assertEquals(AbstractGui.INVALID_COLOR, fields.get(1).getBackground());
      assertFalse(fill.isEnabled());
      fields.get(1).setText("7");
      // 0x10000 does not fit a 16-bit word, so Fill stays disabled even with valid addresses.
      fields.get(2).setText("10000");
      assertFalse(fill.isEnabled());
      fields.get(2).setText("1234");
      return fill.isEnabled();
    });
    click("Fill", "Warning", "Yes");
    // Filling 0 to 7 with 0x1234 writes four 16-bit words, each split little endian as 34 then 12.
    // Address 8 stays 00.
    waitFor(() -> cells(0, 8).equals("34 12 34 12 34 12 34 12 00"));
    onEdt(() -> { fields.get(0).setText("2"); fields.get(1).setText("5"); return null; });
    click("Clear", "Warning", "Yes");
    // Clearing 2 to 5 zeroes the two middle words and keeps the words at 0 to 1 and 6 to 7.
    waitFor(() -> cells(0, 7).equals("34 12 00 00 00 00 34 12"));
  }

  @Test void savedDataLoadsBackAfterClearing() throws Exception {
    ModuleAbstractMemory memory = gui.getBaseModule();
    File file = new File(home, "saved.dat");
    // The tests then press Save and Open in the choosers, which go on to write and read this
    // saved.dat.
    memory.setLastFilePath(file.getPath());
    // 0xBEEF over two little-endian parts reads back as EF BE.
    onEdt(() -> gui.fillData(0x10, 0x11, 0xBEEF, false));
    click("Save", "Save", "Save");
    waitFor(file::exists);
    onEdt(() -> gui.fillData(0, 255, 0, false));
    click("Load", "Open", "Open");
    waitFor(() -> cells(0x10, 0x11).equals("EF BE"));
  }

  @Test void refusedFilesTellWhyAndKeepEarlierCells() throws Exception {
    // The first file declares 8-bit words in one part, unlike this memory. The second matches but
    // holds "zz". The third adds a savedWithSimulatorVersion entry that leads to the "Newer
    // simulator version" message.
    File[] files = {dataFile(HEADER.replace("16", "8").replace(":2", ":1"), ROW), dataFile(HEADER, ROW),
        dataFile("\"savedWithSimulatorVersion\":\"2.1.0\"," + HEADER, ROW)};
    String[] titles = {"Memory data mismatch", "Invalid data", "Newer simulator version"};
    // The expected cells after each refusal: only the invalid-data file leaves the values 01 and
    // 02 that come before "zz".
    String[] loaded = {"00 00 00", "01 02 00", "00 00 00"};
    for (int i = 0; i < 3; i++) {
      onEdt(() -> gui.fillData(0, 255, 0, false));
      File file = files[i];
      // Queued rather than run through onEdt because the refusal message is a modal dialog that
      // would block the Swing thread.
      SwingUtilities.invokeLater(() -> gui.loadDataFile(file));
      pressDialogButton(titles[i], "OK");
      String expected = loaded[i];
      waitFor(() -> cells(0, 2).equals(expected));
    }
  }

  @Test void droppedFileLoads() throws Exception {
    File file = dataFile(HEADER, "\"AB\",\"CD\"" + ",\"0\"".repeat(14));
    // Importing a string that holds the file's URI into the table panel's drop target loads the
    // file as a drop would.
    DropTargetStringsFiles target = (DropTargetStringsFiles) find(gui, MemoryTablePanel.class, null).getDropTarget();
    assertTrue(onEdt(() -> target.importData(new StringSelection(file.toURI().toString()), new Point())));
    waitFor(() -> cells(0, 1).equals("AB CD"));
  }

  @Test void wordPartsFollowTheEndiannessAndAlignToWholeWords() {
    ModuleExtensionMemory big = new ModuleExtensionMemory(4, 32, 8, ModuleExtensionMemory.BIG_ENDIAN);
    ModuleExtensionMemory little = new ModuleExtensionMemory(4, 32, 8, ModuleExtensionMemory.LITTLE_ENDIAN);
    // Writing four parts at address 6 lands on the whole word that starts at 4, so big endian puts
    // 0x12 at 4 and 0x78 at 7, and little endian puts 0x78 at 4.
    big.setValue(6, 4, 0x12345678, true);
    little.setValue(6, 4, 0x12345678, true);
    assertEquals(0x12, big.getValue(4, 1, true));
    assertEquals(0x78, big.getValue(7, 1, true));
    assertEquals(0x78, little.getValue(4, 1, true));
    assertEquals(0x12345678, big.getValue(5, 4, true));
    // Reading two little-endian parts at 4 gives the word's low half, 0x5678.
    assertEquals(0x5678, little.getValue(4, 2, false));
  }
}
