package toolbars;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** Base of the simulator tool bars. */
@SuppressWarnings("serial")
public abstract class AbstractToolBar extends JToolBar {

    /** Creates a tool bar that cannot be dragged out of its window. */
    protected AbstractToolBar() {
        setFloatable(false);
    }

    /** Tool bar button with an icon for its enabled and for its disabled state. */
    public static class ToolBarButton extends JButton {
        /**
         * Creates a button.
         * @param text text (null for an icon only)
         * @param iconName icon file in the icons resources
         * @param disabledIconName icon file shown when disabled
         * @param toolTip tool tip
         * @param enabled whether the button starts enabled
         */
        public ToolBarButton(String text, String iconName, String disabledIconName, String toolTip, boolean enabled) {
            super(text, getIcon(iconName));
            setDisabledIcon(getIcon(disabledIconName));
            setToolTipText(toolTip);
            setEnabled(enabled);
            setFocusable(false);
        }

        private static ImageIcon getIcon(String iconName) {
            URL url = AbstractToolBar.class.getResource("/icons/" + iconName);
            return url == null ? null : new ImageIcon(url);
        }
    }
}
