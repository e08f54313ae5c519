package appGui;

import core.Element;

import cynoTor.SimGuiModule;

import gef.FigModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;

/** Starts the program as its main does, in a temporary home directory, and drives its Swing thread. */
public class StartedProgram {
    private static File home;

    /** Returns the temporary home directory, which the program uses from then on. */
    public static File home() throws Exception {
        if (home == null) {
            home = Files.createTempDirectory("home").toFile();
            System.setProperty("user.home", home.getPath());
        }
        return home;
    }

    /** Starts the program and returns its main window. */
    public static ApplicationGui start() throws Exception {
        home();
        ApplicationGui.main(new String[0]);
        return onEdt(() -> Element.getApplicationController().getApplicationGui());
    }

    /** Runs a task on the Swing thread and returns its result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        return future.get(20, TimeUnit.SECONDS);
    }

    /** Clicks a button later on the Swing thread, for a button that opens a modal dialog. */
    public static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Finds the item of a main window menu. */
    public static AbstractButton menuItem(ApplicationGui gui, String menu, String item) throws Exception {
        return onEdt(() -> {
            for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
                JMenu jMenu = gui.getJMenuBar().getMenu(i);
                if (jMenu.getText().equals(menu)) {
                    return find(jMenu.getPopupMenu(), AbstractButton.class, item);
                }
            }
            return null;
        });
    }

    /** Inserts a module with an item of the Insert menu and returns its figure, which the insert selects. */
    public static FigModule insert(String item) throws Exception {
        AbstractButton menuItem = menuItem(Element.getApplicationController().getApplicationGui(), "Insert", item);
        return onEdt(() -> {
            menuItem.doClick();
            return (FigModule) Element.getApplicationController().getEditor().getSelectionManager().getSelectedFig();
        });
    }

    /** Opens the window of a module as a user does, with a double click on its figure. */
    public static SimGuiModule open(FigModule fig) throws Exception {
        return onEdt(() -> {
            Editor editor = Element.getApplicationController().getEditor();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                editor.dispatchEvent(new MouseEvent(editor, id, 0, 0, fig.getX() + fig.getWidth() / 2,
                        fig.getY() + fig.getHeight() / 2, 2, false, MouseEvent.BUTTON1));
            }
            return fig.getGraphModule().getSModule().getGui();
        });
    }

    /** Waits for a showing dialog with the given title. */
    public static JDialog waitForDialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            JDialog dialog = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                        return (JDialog) window;
                    }
                }
                return null;
            });
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog \"" + title + "\" shown");
    }

    /** Clicks a button that opens a file chooser, and chooses the file in it. */
    public static void chooseFile(AbstractButton opener, File file) throws Exception {
        clickLater(opener);
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            JFileChooser chooser = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    JFileChooser found = window.isShowing() ? find(window, JFileChooser.class, null) : null;
                    if (found != null) {
                        found.setSelectedFile(file);
                        found.approveSelection();
                        return found;
                    }
                }
                return null;
            });
            if (chooser != null) {
                Thread.sleep(300);
                return;
            }
        }
        throw new AssertionError("No file chooser shown");
    }

    /** Presses a button of a showing dialog, such as "OK" or "Yes" of a message. */
    public static void pressDialogButton(String title, String button) throws Exception {
        JDialog dialog = waitForDialog(title);
        clickLater(onEdt(() -> find(dialog, AbstractButton.class, button)));
    }

    /** Finds a component of a class, with the given text when it is a button. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null
                    || component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
