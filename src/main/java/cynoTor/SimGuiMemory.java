/*
 * Shows a memory module's size settings and contents in a window, and moves those contents to and
 * from JSON data files. initComponents builds the configuration labels, a table over the module's
 * addressable data that also accepts dropped .dat files, and a toolbar; updateGui refreshes
 * labels, toolbar and table from the module. saveData and loadData pick a file with a chooser and
 * then call save or loadDataFile, and each remembers the chosen path on the module after a
 * successful write or parse. save writes header fields and then rows of hex strings keyed by their
 * hex start address, and loadDataFile reads that layout back only when the file's sizes fit this
 * memory. clearData and fillData write one value over a range of full words and refresh the table.
 */
package cynoTor;

import JSON.JsonObjectValue;
import JSON.JsonParserValue;
import JSON.SJsonParser;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import core.ApplicationController;
import core.DynamicGroupLayoutPanel;

import exceptions.SJsonParserException;

import extensions.memories.ModuleExtensionMemory;

import java.awt.Point;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import modules.ModuleAbstractMemory;

import toolbars.MemoryToolBar;

/** Module's GUI for memories. */
public class SimGuiMemory extends SimGuiModule  {
    
    /**
     * Field names and the fixed comment text of the data file format; save writes these names and
     * loadDataFile looks up the same ones, so renaming any of them stops existing data files from
     * loading.
     */
    private static final String FIELD_COMMENT = "comment";
    private static final String COMMENT =
            "This is a JSON file describing the contents of a memory module "
            + "in the SEPE (Simulador Especial Para Ensino), a computer "
            + "architecture simulator.";
    private static final String FIELD_ADDRESS_N_BITS = "addressNBits";
    private static final String FIELD_WORD_N_BITS = "wordNBits";
    private static final String FIELD_N_WORD_PARTS = "nWordParts";
    private static final String FIELD_ENDIANNESS = "endianness";
    private static final String FIELD_MEMORY_CONTENTS = "memoryContents";

    /**
     * Created in initComponents; resetSimGui, updateGui and fillData use these without null
     * checks, so they must run only after initComponents.
     */
    private MemoryTablePanel  memTablePanel;
    private MemoryToolBar     memoryToolBar;
    /**
     * Filled in by updateGui; the two endianness labels are hidden whenever a word has a single
     * part.
     */
    private JLabel addressWidthLabel;
    private JLabel wordWidthLabel;
    private JLabel wordPartWidthLabel;
    private JLabel endiannessTextLabel;
    private JLabel endiannessLabel;

    /** Creates the GUI for a memory module. */
    public SimGuiMemory(ModuleAbstractMemory module) {
        super(module,false,true);
    }

    @Override
    public ModuleAbstractMemory getBaseModule() {
        return (ModuleAbstractMemory) super.getBaseModule();
    }

    /**
     * Clears the table and toolbar after the inherited reset, then pack resizes the window to the
     * preferred size of the reset contents.
     */
    @Override
    public void resetSimGui() {
        super.resetSimGui();
        memTablePanel.reset();
        memoryToolBar.resetSimGui();
        pack();
    }
    
    @Override
    protected void initComponents() {
        super.initComponents();
        
        DynamicGroupLayoutPanel configInformation = 
                new DynamicGroupLayoutPanel(false,true,"Configuration information");
        configInformation.setBorderPadding(false);
        addressWidthLabel = new JLabel();
        wordWidthLabel = new JLabel();
        wordPartWidthLabel = new JLabel();
        endiannessTextLabel = new JLabel("Endianness:");
        endiannessLabel = new JLabel();
        configInformation.addHorizontalGap(10);
        configInformation.addLabel("Address:");
        configInformation.addComponent(addressWidthLabel);
        configInformation.addHorizontalGap(30);
        configInformation.addLabel("Word:");
        configInformation.addComponent(wordWidthLabel);
        configInformation.addHorizontalGap(30);
        configInformation.addLabel("Individually addressable:");
        configInformation.addComponent(wordPartWidthLabel);
        configInformation.addHorizontalGap(30);
        configInformation.addComponent(endiannessTextLabel);
        configInformation.addComponent(endiannessLabel);
        
        DynamicGroupLayoutPanel memoryContents =
                new DynamicGroupLayoutPanel(false, true, "Memory contents");
        memoryContents.setBorderPadding(false);
        // The table views the module's addressable data object directly, and the toolbar built
        // below receives the same object, so both work on one memory.
        memTablePanel = new MemoryTablePanel(getBaseModule().getAddressableData(),
                getApplicationController());
        // The extension filter limits drops to .dat files, and isDragAcceptable below returns true
        // for every file that reaches it.
        memTablePanel.setDropTarget(new DropTargetStringsFiles(
                new javax.swing.filechooser.FileNameExtensionFilter(
                "Data Files", "dat")) {

            @Override
            protected synchronized void processFile(File file, Point dropPosition) {
                loadDataFile(file);
                // Posts an update event on the module once the dropped file's contents have been
                // stored.
                getBaseModule().addUpdateEvent(0);
            }

            @Override
            protected synchronized boolean isDragAcceptable(File file,
                    Point dropPosition) {
                return true;
            }
        });
        memoryContents.addComponent(memTablePanel);
        
        // Configuration row first, then gotoNextLine, so the memory table sits below the labels.
        getMainPanel().setBorderPadding(false);
        getMainPanel().addComponent(configInformation);
        getMainPanel().gotoNextLine();
        getMainPanel().addComponent(memoryContents);

        memoryToolBar = new MemoryToolBar(this,
                getBaseModule().getAddressableData());
        // BorderLayout.PAGE_START places the toolbar above the main panel.
        getContentPane().add(memoryToolBar, java.awt.BorderLayout.PAGE_START);
    }

    @Override
    public void updateGui() {
        ModuleExtensionMemory addressableData = getBaseModule().getAddressableData();
        addressWidthLabel.setText(getValueBits(addressableData.getAddressNBits()));
        wordWidthLabel.setText(getValueBits(addressableData.getWordNBits()));
        wordPartWidthLabel.setText(getValueBits(addressableData.getWordPartNBits()));
        // Endianness only affects words split into several individually addressable parts, so its
        // labels are shown only then: nWordParts 2 shows them, 1 hides them.
        boolean subwordAddressing = addressableData.getNWordParts() > 1;
        endiannessLabel.setText(addressableData.getEndianness());
        endiannessTextLabel.setVisible(subwordAddressing);
        endiannessLabel.setVisible(subwordAddressing);
        memoryToolBar.updateGui();
        // The table is rebuilt and given focus before the inherited update runs.
        memTablePanel.reset();
        memTablePanel.requestFocusInWindow();
        super.updateGui();
    }

    /**
     * Adds the singular or plural unit: 1 gives "1 bit", 16 gives "16 bits".
     */
    private String getValueBits(int nBits) {
        return Integer.toString(nBits) + " "
                +  (( nBits == 1 ) ? "bit" : "bits");
    }

    @Override
    public void checkChanges() {
        // The toolbar exists only after initComponents, so calls made before that are ignored.
        if( memoryToolBar != null ) {
            memoryToolBar.checkToolBarChanges();
        }
    }

    
    /**
     * Saves memory contents to a data file, using a file chooser to determine
     * where to save that file and remembering the path of the file.
     */
    public void saveData() {
        javax.swing.filechooser.FileNameExtensionFilter filter =
                new javax.swing.filechooser.FileNameExtensionFilter("Data files","dat");
        java.io.File file;
        // With no remembered path the chooser starts in the circuit file directory; otherwise the
        // remembered file is offered as the default.
        String filePath = getBaseModule().getLastFilePath();
        if( filePath == null ) {
            file = selectFilteredFile(applicationGui.getCircuitFileDirectory(),
                    FileSelectionModes.SAVE_FILE, filter);
        } else {
            // A remembered path without .dat gets it appended before being offered, so data/mem
            // becomes data/mem.dat; the check ignores case.
            if( !filePath.toLowerCase().endsWith(".dat") ) {
                filePath = filePath + ".dat";
            }
            file = selectFilteredFile(filePath,FileSelectionModes.SAVE_FILE,
                    filter);
        }
        // A cancelled chooser yields null and nothing is written.
        if( file==null ) {
            return;
        }
        try {
            // try-with-resources closes the generator, flushing the file, before the path is
            // remembered; any exception from creating or writing the file skips setLastFilePath
            // and is shown instead.
            try (JsonGenerator jGen = new JsonFactory().createGenerator(file,JsonEncoding.UTF8)) {
                jGen.useDefaultPrettyPrinter();
                save(jGen);
            }
            getBaseModule().setLastFilePath(file.getAbsolutePath());
        } catch (Exception e) {
            showErrorMessage(e.toString(),"Error when saving data file");
        }
    }

    /**
     * Saves memory contents to a Jackson JSON generator in data file format.
     */
    public void save(JsonGenerator jGen) throws IOException {
        // The header fields are written before memoryContents, so loadDataFile can fetch them by
        // name when it reaches that field.
        ModuleExtensionMemory addressableData = getBaseModule().getAddressableData();
        jGen.writeStartObject();
        jGen.writeStringField(FIELD_COMMENT,COMMENT);
        jGen.writeNumberField(FIELD_ADDRESS_N_BITS,addressableData.getAddressNBits());
        jGen.writeNumberField(FIELD_WORD_N_BITS,addressableData.getWordNBits());
        jGen.writeNumberField(FIELD_N_WORD_PARTS,addressableData.getNWordParts());
        jGen.writeStringField(FIELD_ENDIANNESS,addressableData.getEndianness());
        jGen.writeFieldName(FIELD_MEMORY_CONTENTS);
        jGen.writeStartObject();
        // Rows start every 16 addresses while below highestAddress, and each row holds up to 16
        // entries, capped by highestAddress-address+1. With highestAddress 255 the rows start at
        // 0, 16, ..., 240, and the last has 255-240+1 = 16 entries, reaching address 255.
        int highestAddress = addressableData.getHighestAddress();
        for( int address = 0 ; address < highestAddress ; address += 16 ) {
            jGen.writeFieldName(toHexString(address));
            jGen.writeStartArray();
            for( int column = 0 ; column < Math.min(highestAddress-address+1,16); column++ ) {
                // Each entry is the value read at that address with getValue(...,1,true), written
                // as a hex string.
                jGen.writeString(toHexString(addressableData.getValue(address+column,1,true)));
            }
            jGen.writeEndArray();
        }
        jGen.writeEndObject();
        jGen.writeEndObject();
    }

    /**
     * Loads data from a data file, assuming it has been previously checked
     * that this file really exists, and remembers the path of the file.
     * @param file the data file to load
     */
    public void loadDataFile(File file) {
        // Declared outside the try so the finally block can close the parser on every path.
        SJsonParser jParser = null;
        try {
            jParser = new SJsonParser(file);
            // Parsing runs inside this anonymous JsonObjectValue: the memoryContents field is
            // handled in the override below, and every other field goes to the inherited
            // readNextFieldValue.
            new JsonObjectValue(jParser) {
                    @Override
                    public JsonParserValue readNextFieldValue(String fieldName,
                            SJsonParser jParser)
                            throws java.io.IOException, SJsonParserException {
                        if( fieldName.equals(FIELD_MEMORY_CONTENTS) ) {
                            ModuleExtensionMemory addressableData = 
                                    getBaseModule().getAddressableData();
                            // A fallback version string is used when the file has no
                            // savedWithSimulatorVersion field.
                            String circuitSimulatorVersion = getStringFieldValue(
                                    "savedWithSimulatorVersion","2.0.0");
                            int addressNBits = getIntFieldValue(FIELD_ADDRESS_N_BITS);
                            int wordNBits = getIntFieldValue(FIELD_WORD_N_BITS);
                            int nWordParts = getIntFieldValue(FIELD_N_WORD_PARTS);
                            String endianness = getStringFieldValue(FIELD_ENDIANNESS);
                            // The file may use fewer address bits than the memory, but word width
                            // and part count must match exactly, and endianness is compared only
                            // when a word has several parts. For example, a file with 8 address
                            // bits loads into a memory with 10, while a file with 16-bit words
                            // does not load into a memory with 8-bit words.
                            if( addressNBits > addressableData.getAddressNBits()
                                    || wordNBits != addressableData.getWordNBits()
                                    || nWordParts != addressableData.getNWordParts()
                                    || (nWordParts > 1 && !endianness.equals(addressableData.getEndianness()))
                            ) {
                                String message = "Cannot load data from this file: "
                                        + "it requires a memory with at least "
                                        + addressNBits + " address bits, "
                                        + "a data word width of " + wordNBits + " bits, "
                                        + nWordParts + " word parts, and " + endianness;
                                showErrorMessage(message,"Memory data mismatch");
                                // Aborting and returning null stops reading before any memory
                                // value is changed.
                                abortParsing();
                                return null;
                            }
                            // A version that checkSimulatorVersion rejects also aborts before
                            // memory is touched.
                            if( !getApplicationController().checkSimulatorVersion(
                                    circuitSimulatorVersion,
                                    ApplicationController.getCurrentSimulatorVersion(),
                                    "memory data") ) {
                                abortParsing();
                                return null;
                            }
                            jParser.consumeObjectHeader(true);
                            // The row loop uses the file's addressNBits, not the memory's, so only
                            // the file's address range is overwritten; addressNBits 8 gives
                            // highestAddress 255 and rows 0 to 240, mirroring save.
                            int highestAddress = (1 << addressNBits) - 1;
                            for( int address = 0 ; address < highestAddress ; address += 16 ) {
                                // Each row must appear under the hex key of its start address, in
                                // the order save writes them.
                                jParser.consumeArrayHeader(toHexString(address));
                                for( int column = 0 ; column < Math.min(highestAddress-address+1,16); column++ ) {
                                    try {
                                        // Each entry is parsed as base 16; a malformed string
                                        // throws NumberFormatException, which reports the address
                                        // and aborts, leaving values stored before it in place.
                                        addressableData.setValue(address + column, 1,
                                                Integer.parseInt(jParser.readStringValue(), 16), true);
                                    } catch (NumberFormatException e) {
                                        showErrorMessage("Invalid hexadecimal number"
                                                + " at address " + toHexString(address+column)
                                                + "H: " + e.toString(), "Invalid data");
                                        abortParsing();
                                        return null;
                                    }
                                }
                                jParser.consumeArrayTail();
                            }
                            jParser.consumeObjectTail();
                            return null;  // Done parsing the object: return null
                        }
                        return super.readNextFieldValue(fieldName, jParser);
                    }
                };
            // Reached only when the JsonObjectValue constructor returns without throwing; the path
            // is then kept for later dialogs.
            getBaseModule().setLastFilePath(file.getAbsolutePath());
        } catch (SJsonParserException exception) {
            showErrorMessage(exception.getMessage(),
                    "Parser error while loading memory data");
        } catch (IOException exception) {
            showErrorMessage(exception.getMessage(),
                    "File system error while loading memory data");
        } finally {
            // Closes the parser on success and on failure, and reports a failed close separately
            // from any parse error.
            try {
                if( jParser != null ) { jParser.close(); }
            } catch (IOException exception) {
                showErrorMessage(exception.getMessage(),
                        "Cannot close the parser after loading memory data");
            }
        }
        // Runs after success or failure, so anything stored before an error is displayed.
        updateGui();
    }
    
    
    /**
     * Loads data from a data file, using a file chooser to determine which is
     * the file.
     */
    public void loadData() {
        javax.swing.filechooser.FileNameExtensionFilter filter =
                new javax.swing.filechooser.FileNameExtensionFilter("Data files","dat");
        java.io.File file;
        String filePath = getBaseModule().getLastFilePath();
        // Same start-location rule as saveData, but the remembered path is used unchanged, with no
        // extension added.
        if( filePath == null ) {
            file = selectFilteredFile(applicationGui.getCircuitFileDirectory(),
                    FileSelectionModes.OPEN_FILE, filter);
        } else {
            file = selectFilteredFile(filePath,FileSelectionModes.OPEN_FILE,filter);
        }
        if( file != null ) {
            loadDataFile(file);
        }
    }


    /** The action to be taken when the user requests reset of the memory
     * contents to all zeros.
     *
     * @param initialAddress the initial address (full words) of the reset
     * operation.
     * @param finalAddress the final address (full words) of the reset
     * operation.
     * @return true if the reset operation has been successfully performed,
     * false if it has been cancelled.
     */
    public boolean clearData(int initialAddress, int finalAddress) {
        // The confirmation is asked here, so fillData is called with confirm false to avoid a
        // second dialog, and the fill value is 0.
        int userChoice = JOptionPane.showConfirmDialog(this,
                "Are you sure you want to clear memory between the specified "
                + "initial and final addresses (full words)?",
                "Warning", JOptionPane.YES_NO_OPTION);
        if( userChoice!=JOptionPane.YES_OPTION  )
            return false;
        return fillData(initialAddress,finalAddress,0,false);
    }


    /** The action to be taken when the user requests to fill the full-word
     * addressable part of the memory.
     *
     * @param initialAddress the initial address (full words) of the fill
     * operation.
     * @param finalAddress the final address (full words) of the fill
     * operation.
     * @param value the value to which memory should be set.
     * @param confirm if true a user confirmation will be asked, if false
     * the fill operation is performed without any user confirmation.
     * @return true if the fill operation has been successfully performed,
     * false if it has been cancelled.
     */
    public boolean fillData(int initialAddress, int finalAddress, int value,
            boolean confirm) {
        if( confirm ) {
            int userChoice = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to fill memory with the "
                    + "specified value between the specified initial and final "
                    + "addresses (full words)?","Warning", JOptionPane.YES_NO_OPTION);
            if( userChoice!=JOptionPane.YES_OPTION  ) {
                return false;
            }
        }
        ModuleExtensionMemory addressableMemory = getBaseModule().getAddressableData();
        int nParts = addressableMemory.getNWordParts();
        // Steps by the number of parts per word and writes whole words: with 2 parts,
        // initialAddress 0 and finalAddress 5 write at 0, 2 and 4. When finalAddress is below
        // initialAddress nothing is written, and true is still returned.
        for( int i=initialAddress ; i<=finalAddress ; i+=nParts ) {
            addressableMemory.setValue(i,nParts,value,true);
        }
        // Redraws the table so the new values show without a full updateGui.
        memTablePanel.refresh();
        return true;
    }
}
