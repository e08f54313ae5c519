package quasaNex;

import core.AbstractGui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Base of the configuration dialogs: the subclass edits data, and the buttons here apply it. */
@SuppressWarnings("serial")
public class ConfGui extends AbstractGui {
  protected JButton okButton;
  protected JButton applyButton;
  protected JButton cancelButton;

  /**
   * Creates the dialog and builds its components.
   * @param parent parent window (may be null)
   * @param modal whether the dialog is modal
   */
  public ConfGui(Window parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }

  /** Builds the buttons that apply the changes and close the dialog. */
  @Override
  protected void initComponents() {
    okButton = new JButton("OK");
    okButton.setToolTipText("Applies the changes and closes the window");
    okButton.addActionListener(event -> {
      if (applyChanges()) dispose();
    });
    applyButton = new JButton("Apply");
    applyButton.setToolTipText("Applies the changes");
    applyButton.addActionListener(event -> {
      applyChanges();
      checkChanges();
    });
    cancelButton = new JButton("Cancel");
    cancelButton.setToolTipText("Closes the window without applying the changes");
    cancelButton.addActionListener(event -> dispose());
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
  }

  /** Applies the changes, telling the user if they could not be saved.
   * @return True if applied */
  private boolean applyChanges() {
    if (updateElementData()) return true;
    showErrorMessage("The changes could not be saved", "Error");
    return false;
  }

  /** Updates the dialog and fits its size. */
  @Override public void updateGui() {
    super.updateGui();
    pack();
    setLocationRelativeTo(applicationGui);
  }

  /** Enables the buttons that apply the changes only when there are valid changes. */
  @Override public void checkChanges() {
    boolean canApply = areThereChanges() && areChangesValid();
    okButton.setEnabled(canApply);
    applyButton.setEnabled(canApply);
  }

  /** Updates element data using gui data
   * @return True if successful */
  protected boolean updateElementData() {
    return true;
  }

  /** Checks whether there are changes that can be applied
   * @return True if there are changes */
  protected boolean areThereChanges() {
    return false;
  }

  /** Checks whether the changes are valid
   * @return True if valid */
  protected boolean areChangesValid() {
    return true;
  }
}
