package cynoTor;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

/** A drop target that takes dropped files, or file names and URIs as text. */
@SuppressWarnings("serial")
public class DropTargetStringsFiles extends DropTarget {
    private final FileNameExtensionFilter filter;

    /** Creates a drop target whose default accepts the files of the filter. */
    public DropTargetStringsFiles(FileNameExtensionFilter filter) {
        this.filter = filter;
    }

    @Override
    public synchronized void dragEnter(DropTargetDragEvent dtde) {
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public synchronized void drop(DropTargetDropEvent dtde) {
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        dtde.dropComplete(importData(dtde.getTransferable(), dtde.getLocation()));
    }

    /** Hands each dropped file to processFile when isDragAcceptable; false when none was read. */
    @SuppressWarnings("unchecked")
    boolean importData(Transferable transferable, Point dropPosition) {
        List<File> files = new ArrayList<>();
        try {
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                files.addAll((List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor));
            } else {
                for (String name: ((String) transferable.getTransferData(DataFlavor.stringFlavor)).split("\\R")) {
                    name = name.trim();
                    if (!name.isEmpty()) {
                        files.add(name.startsWith("file:") ? new File(URI.create(name)) : new File(name));
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        for (File file: files) {
            if (isDragAcceptable(file, dropPosition)) {
                processFile(file, dropPosition);
            }
        }
        return !files.isEmpty();
    }

    /** Returns whether the dropped file is taken; the default asks the filter. */
    protected boolean isDragAcceptable(File file, Point dropPosition) {
        return filter.accept(file);
    }

    /** Processes a dropped file; meant to be overridden. */
    protected void processFile(File file, Point dropPosition) {
    }
}
