package cynoTor;

import static appGui.StartedProgram.find;
import static appGui.StartedProgram.home;
import static appGui.StartedProgram.onEdt;
import static appGui.StartedProgram.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appGui.StartedProgram;

import core.AbstractGui;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import modules.MicroPepe.PepeMicroCode;
import modules.ModuleMicroPEPE;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SimGuiMicroPEPE16Test {

    @BeforeAll
    static void startProgram() throws Exception {
        StartedProgram.start();
    }

    /** Inserts a processor with the Insert menu and opens its window with a double click on its figure. */
    static SimGuiMicroPEPE16 open() throws Exception {
        return (SimGuiMicroPEPE16) StartedProgram.open(StartedProgram.insert("MicroPEPE-16"));
    }

    static List<String> tabs(JTabbedPane pane) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pane.getTabCount(); i++) titles.add(pane.getTitleAt(i));
        return titles;
    }

    static AbstractButton item(SimGuiMicroPEPE16 gui, String text) {
        return find(gui.getJMenuBar().getMenu(0).getPopupMenu(), AbstractButton.class, text);
    }

    /** Clicks a menu item of the window and chooses the file in its file chooser. */
    static void chooseFile(SimGuiMicroPEPE16 gui, String text, File file) throws Exception {
        StartedProgram.chooseFile(item(gui, text), file);
    }

    @Test
    void insertedProcessorOpensWithItsTabs() throws Exception {
        SimGuiMicroPEPE16 gui = open();
        onEdt(() -> {
            assertTrue(gui.isShowing());
            assertEquals(8, gui.getBaseModule().getPins().size());
            assertEquals(List.of("Control panel", "Microcode", "Mapping ROM", "Normal Schematic"), tabs(gui.controlTabbedPane));
            assertEquals(List.of("Data path", "Memory", "Sequencer"), tabs((JTabbedPane) gui.controlTabbedPane.getComponentAt(1)));
            return null;
        });
    }

    @Test
    void familyTabEditsTheMicrocodeHighlightsTheMpcAndSizesTheWindow() throws Exception {
        SimGuiMicroPEPE16 gui = open();
        onEdt(() -> {
            JTable table = find(gui.pMicroPanel[0], JTable.class, null);
            JComboBox<?> alu = (JComboBox<?>) ((DefaultCellEditor) table.getColumnModel().getColumn(5).getCellEditor()).getComponent();
            assertNull(table.getColumnModel().getColumn(11).getCellEditor());
            table.editCellAt(3, 5);
            alu.setSelectedItem("A-B");
            if (table.isEditing()) table.getCellEditor().stopCellEditing();
            assertEquals("A-B", gui.getBaseModule().getMicrocode().getField(3, 2));
            gui.getBaseModule().setMPC(7);
            gui.updateGui();
            assertEquals(ColorRenderer.HIGHLIGHT, table.prepareRenderer(table.getCellRenderer(7, 1), 7, 1).getBackground());
            assertNotEquals(ColorRenderer.HIGHLIGHT, table.prepareRenderer(table.getCellRenderer(6, 1), 6, 1).getBackground());
            gui.controlTabbedPane.setSelectedIndex(1);
            ((JTabbedPane) gui.controlTabbedPane.getComponentAt(1)).setSelectedIndex(2);
            return null;
        });
        Thread.sleep(300);
        assertEquals(new AbstractGui.RealDimension(gui.pMicroPanel[2].getWindowPreferedSizeX(), 628),
                onEdt(() -> gui.controlTabbedPane.getPreferredSize()));
    }

    @Test
    void familyTabsHideTheFieldsTheyDoNotUse() throws Exception {
        SimGuiMicroPEPE16 gui = open();
        List<List<String>> shown = onEdt(() -> {
            List<List<String>> columns = new ArrayList<>();
            for (int f = 0; f < PepeMicroCode.getNFamilies(); f++) {
                JTable table = find(gui.pMicroPanel[f], JTable.class, null);
                List<String> names = new ArrayList<>();
                for (int c = 0; c < table.getColumnCount(); c++)
                    if (table.getColumnModel().getColumn(c).getMaxWidth() > 0) names.add(table.getColumnName(c));
                columns.add(names);
            }
            return columns;
        });
        assertEquals(List.of(List.of("Address", "State", "Actions", "SelA", "SelB", "ALU", "WrReg"),
                List.of("Address", "State", "Actions", "SelA", "Mem", "Size", "MAR"),
                List.of("Address", "State", "Actions", "Cond", "Next", "Map")), shown);
    }

    @Test
    void microcodeAndMapComeBackFromTheirFilesAndOtherFilesAreRefused() throws Exception {
        SimGuiMicroPEPE16 gui = open();
        ModuleMicroPEPE module = gui.getBaseModule();
        File mic = new File(home(), "program.mic");
        File map = new File(home(), "program.map");
        onEdt(() -> {
            module.getMicrocode().setField(9, 7, "NZ");
            module.getMap()[0x12] = 0x34;
            return null;
        });
        chooseFile(gui, "Save microcode...", mic);
        chooseFile(gui, "Save mapping ROM...", map);
        onEdt(() -> {
            item(gui, "Reset microcode").doClick();
            item(gui, "Reset mapping ROM").doClick();
            assertEquals("", module.getMicrocode().getField(9, 7));
            assertEquals(0, module.getMap()[0x12]);
            return null;
        });
        chooseFile(gui, "Load microcode...", mic);
        chooseFile(gui, "Load mapping ROM...", map);
        onEdt(() -> {
            assertEquals("NZ", find(gui.pMicroPanel[2], JTable.class, null).getValueAt(9, 10));
            assertEquals("34", find(gui.pPepeRoms, JTable.class, null).getValueAt(0x12, 1));
            return null;
        });
        File bad = new File(home(), "notes.mic");
        Files.writeString(bad.toPath(), "some notes\n");
        chooseFile(gui, "Load microcode...", bad);
        Window dialog = waitForDialog("Exception");
        JOptionPane message = onEdt(() -> find(dialog, JOptionPane.class, null));
        assertTrue(message.getMessage().toString().contains("notes.mic is not in the expected format"));
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
        assertEquals("NZ", module.getMicrocode().getField(9, 7));
    }

    @Test
    void filesNotInTheFormatAreRefusedAndStatesAndActionsAreRead() throws Exception {
        ModuleMicroPEPE module = new ModuleMicroPEPE();
        PepeMicroCode code = module.getMicrocode();
        int[] rom = module.getMap();
        String header = "Address\tState\tActions\tSelA\tSelB\tALU\tWrReg\tMem\tSize\tMAR\tCond\tNext\tMap\n";
        File file = new File(home(), "test.mic");
        for (String bad : List.of("", "Address\tState\n", header + "100\t\t\t\t\t\t\t\t\t\t\t\t\n",
                header + "1\ts\ta\tR16\t\t\t\t\t\t\t\t\t\n", header + "1\ts\ta\n", "\u00ff\u0000")) {
            Files.write(file.toPath(), bad.getBytes(bad.startsWith("\u00ff") ? "ISO-8859-1" : "UTF-8"));
            module.setMicroFileName(file.getPath());
            assertThrows(IOException.class, module::loadMicro, bad);
            assertSame(code, module.getMicrocode());
        }
        for (String bad : List.of("Opcode\tAddress\n100\t0\n", "Opcode\tAddress\n1\t100\n", "Opcode\tAddress\n1\n", "1\t2\n")) {
            Files.writeString(file.toPath(), bad);
            module.setMappingFileName(file.getPath());
            assertThrows(IOException.class, module::loadMap, bad);
            assertSame(rom, module.getMap());
        }
        Files.writeString(file.toPath(), header + "5\tfetch\tIR <-- M[PC]\tR1\t\t\t\t\t\t\tALWAYS\t0\tMAP\n");
        module.setMicroFileName(file.getPath());
        module.loadMicro();
        assertEquals(List.of("fetch", "IR <-- M[PC]", "R1", "ALWAYS", "MAP"), List.of(module.getMicrocode().getState(5),
                module.getMicrocode().getActions(5), module.getMicrocode().getField(5, 0), module.getMicrocode().getField(5, 7),
                module.getMicrocode().getField(5, 9)));
    }

    @Test
    void tabsFollowTheProcessorStateOverRepeatedUpdates() throws Exception {
        SimGuiMicroPEPE16 gui = open();
        ModuleMicroPEPE module = gui.getBaseModule();
        onEdt(() -> {
            gui.controlTabbedPane.setSelectedIndex(2);
            module.mpRB.setAux(2, 1);
            gui.updateGui();
            gui.updateGui();
            assertEquals(List.of("Control panel", "Microcode", "Mapping ROM", "Normal Schematic", "Code Cache"), tabs(gui.controlTabbedPane));
            assertEquals("Mapping ROM", gui.controlTabbedPane.getTitleAt(gui.controlTabbedPane.getSelectedIndex()));
            item(gui, "Reset microcode").doClick();
            module.mpRB.setPipeType(1);
            gui.updateGui();
            assertEquals(List.of("Control panel", "Microcode", "Mapping ROM", "Code Cache", "Pipeline Schematic"), tabs(gui.controlTabbedPane));
            module.mpRB.setPipeType(0);
            module.mpRB.setAux(2, 0);
            gui.updateGui();
            assertEquals(List.of("Control panel", "Microcode", "Mapping ROM", "Normal Schematic"), tabs(gui.controlTabbedPane));
            return null;
        });
    }
}
