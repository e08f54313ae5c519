/*
 * Tests how the figure of a RAM module, in a started program, lays out its name and pins, paints,
 * moves, colours itself and finds its pins. One module is inserted before all tests and kept in
 * static fields for the whole class. The drag test leaves it moved, so every test reads positions
 * from the figure and not from fixed coordinates. rgb and mouse work on the editor through the
 * event dispatch thread: rgb reads one painted pixel and mouse sends one left-button event. The
 * last test builds its own module, so removing a pin and renaming leave the shared one alone.
 */
package gef;

import static appGui.StartedProgram.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appGui.StartedProgram;

import core.ApplicationController.ApplicationMode;
import core.Element;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import modules.ModuleRAM;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.FigRRect;

class FigModuleTest {
  static Editor editor;
  static FigModule fig;

  /**
   * The program is started first because the controller and its editor can only be fetched
   * afterwards; the inserted figure is kept for every test in this class.
   */
  @BeforeAll static void insertMemory() throws Exception {
    StartedProgram.start();
    editor = Element.getApplicationController().getEditor();
    fig = StartedProgram.insert("Memory (RAM)");
  }

  /**
   * Paints the whole editor into a new RGB image of its current size and returns one pixel with
   * the alpha byte masked off, so 0 is black and 0xFFFFFF white.
   */
  static int rgb(int x, int y) throws Exception {
    return onEdt(() -> {
      BufferedImage image = new BufferedImage(editor.getWidth(), editor.getHeight(), BufferedImage.TYPE_INT_RGB);
      editor.paint(image.getGraphics());
      return image.getRGB(x, y) & 0xFFFFFF;
    });
  }

  /**
   * Sends a left-button mouse event of the given type and click count straight to the editor, so
   * its own press, drag and release listeners handle it as if a user made it.
   */
  static void mouse(int id, int x, int y, int clicks) throws Exception {
    onEdt(() -> {
      editor.dispatchEvent(new MouseEvent(editor, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
      return null;
    });
  }

  @Test void insertedModuleShowsNamePinRowsAndTips() throws Exception {
    FigRRect body = fig.graphFigure;
    assertEquals("RAM", fig.moduleNameFigure.getText());
    // The name label sits at the bottom of the body: its top is BOTTOM_SPACING above the body's
    // lower edge.
    assertEquals(body.getY() + body.getHeight() - FigModule.BOTTOM_SPACING, fig.moduleNameFigure.getY());
    int row = FigPin.PIN_HEIGHT + FigModule.PIN_SPACING;
    // The body height is four pin rows plus the top and bottom margins.
    assertEquals(FigModule.TOP_SPACING + FigModule.BOTTOM_SPACING + 4 * row, body.getHeight());
    int left = 0, right = 0, widestLeft = 0, widestRight = 0;
    // Pins are counted per side in port order, so the n-th pin on a side is n rows below the top
    // margin; left pins sit just outside the body's left edge and right pins start at its right
    // edge.
    for (GraphPin pin : fig.getGraphModule().getPorts()) {
      FigPin figPin = pin.getFigPin();
      int width = figPin.getPinNameFigure().getWidth();
      if (pin.getSide() == pins.Pin.Side.LEFT) {
        assertEquals(new Point(body.getX() - FigPin.PIN_WIDTH, body.getY() + FigModule.TOP_SPACING + left++ * row), figPin.getLocation());
        widestLeft = Math.max(widestLeft, width);
      } else {
        assertEquals(new Point(body.getX() + body.getWidth(), body.getY() + FigModule.TOP_SPACING + right++ * row), figPin.getLocation());
        // Right pin names are right-aligned inside the body, 2 pixels from its edge.
        assertEquals(body.getX() + body.getWidth() - width - 2, figPin.getPinNameFigure().getX());
        widestRight = Math.max(widestRight, width);
      }
    }
    // The body is exactly as wide as the widest left name plus the widest right name plus
    // TEXT_SPACING.
    assertEquals(widestLeft + widestRight + FigModule.TEXT_SPACING, body.getWidth());
    // The top left corner of pin 0 must be painted black and that of pin 2 left white, as a square
    // fills its bounding box corner and a circle does not.
    Point address = fig.getGraphModule().getPorts().get(0).getFigPin().getLocation();
    Point rd = fig.getGraphModule().getPorts().get(2).getFigPin().getLocation();
    assertEquals(0, rgb(address.x, address.y), "square pin corner is drawn");
    assertEquals(0xFFFFFF, rgb(rd.x, rd.y), "circle pin corner stays blank");
    // A move event 5 pixels inside the RD pin; the editor asks the topmost figure it hits for the
    // tip, which must give the pin's name and side.
    MouseEvent over = new MouseEvent(editor, MouseEvent.MOUSE_MOVED, 0, 0, rd.x + 5, rd.y + 5, 0, false);
    assertEquals("RD (left)", onEdt(() -> editor.getToolTipText(over)));
  }

  @Test void draggingMovesTheWholeModuleAndStoresItsPosition() throws Exception {
    FigRRect body = fig.graphFigure;
    FigPin pin = fig.getGraphModule().getPorts().get(4).getFigPin();
    Point bodyAt = body.getLocation(), pinAt = pin.getLocation(), nameAt = fig.moduleNameFigure.getLocation();
    // The press lands 20 pixels inside the body's top left corner, so the hit falls on the module
    // itself.
    int x = bodyAt.x + 20, y = bodyAt.y + 20;
    // Press, drag by (50, 30) and release: the editor moves the hit figure by the drag delta and
    // hands the release to it when it is a node.
    mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
    mouse(MouseEvent.MOUSE_DRAGGED, x + 50, y + 30, 1);
    mouse(MouseEvent.MOUSE_RELEASED, x + 50, y + 30, 1);
    // Body, pin and name must all shift by the same (50, 30), so the module moves as one group.
    assertEquals(new Point(bodyAt.x + 50, bodyAt.y + 30), body.getLocation());
    assertEquals(new Point(pinAt.x + 50, pinAt.y + 30), pin.getLocation());
    assertEquals(new Point(nameAt.x + 50, nameAt.y + 30), fig.moduleNameFigure.getLocation());
    modules.Module module = fig.getGraphModule().getSModule();
    // The body's new position must also end up in the coordinates of the underlying module.
    assertEquals(body.getLocation(), new Point(module.getX(), module.getY()));
  }

  @Test void backgroundColourShowsOnlyInSimulationMode() throws Exception {
    FigRRect body = fig.graphFigure;
    // A point 12 pixels in from the body's lower right corner, sampled for the fill colour.
    int x = body.getX() + body.getWidth() - 12, y = body.getY() + body.getHeight() - 12;
    // The finally block returns to design mode even when an assertion fails, so the shared figure
    // and later tests see the default mode.
    try {
      Element.getApplicationController().setApplicationMode(ApplicationMode.SIMULATION);
      fig.setBackgroundColor(Color.RED);
      assertEquals(0xFF0000, rgb(x, y));
      assertFalse(fig.isDragConnectable());
    } finally {
      Element.getApplicationController().setApplicationMode(ApplicationMode.DESIGN);
    }
    // Back in design mode the same pixel is white again and the figure accepts connection drags
    // once more.
    assertEquals(0xFFFFFF, rgb(x, y));
    assertTrue(fig.isDragConnectable());
  }

  @Test void pinsAreRemovedFoundAndAnchoredAndNameChangesWidth() throws Exception {
    // A separate module, built on the event dispatch thread, so removing a pin and renaming it do
    // not disturb the shared figure.
    FigModule module = onEdt(() -> new GraphModule(new ModuleRAM("R")).getFigModule());
    List<GraphPin> ports = module.getGraphModule().getPorts();
    FigPin dataIn = ports.get(1).getFigPin(), rd = ports.get(2).getFigPin(), out = ports.get(4).getFigPin();
    Point dataInAt = dataIn.getLocation();
    // A pin's anchor is its centre: top left corner plus half the pin's width and height.
    assertEquals(new Point(dataInAt.x + FigPin.PIN_WIDTH / 2, dataInAt.y + FigPin.PIN_HEIGHT / 2), dataIn.getAnchorPoint());
    // A 1×1 rectangle 2 pixels inside RD finds that pin; one inside the body near its top finds no
    // pin and gives null.
    assertSame(rd, module.getFigPinByCoordinates(new Rectangle(rd.getX() + 2, rd.getY() + 2, 1, 1)));
    assertNull(module.getFigPinByCoordinates(new Rectangle(module.graphFigure.getX() + 30, module.graphFigure.getY() + 3, 1, 1)));
    // Removing pin 1 moves the pins below it up one row, so RD takes its old place, and leaves
    // three left pins.
    module.removeFigPin(dataIn);
    assertEquals(dataInAt, rd.getLocation());
    assertFalse(module.getFigs().contains(dataIn));
    assertEquals(3, module.numLeftPins);
    // A name wider than the pin columns sets the body width to the name width plus TEXT_SPACING on
    // each side, and the right pins follow the new right edge.
    module.changeName("A much longer module name");
    FigRRect body = module.graphFigure;
    assertEquals(module.moduleNameFigure.getWidth() + 2 * FigModule.TEXT_SPACING, body.getWidth());
    assertEquals(body.getX() + body.getWidth(), out.getX());
  }
}
