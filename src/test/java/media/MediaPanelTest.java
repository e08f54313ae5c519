/*
 * Exercises the media window end to end: files are opened through the Media menu as a user would,
 * buttons are clicked on the event dispatch thread, and the tests poll the panel's status line or
 * fields for up to 15 seconds. Test media are made on the fly: start writes one 2 second silent
 * WAV that all tests share, gif writes GIFs with chosen frame offsets and delays, and a bundled
 * MP4 serves the video test. JavaFX player state is read on the FX application thread through
 * onFx, Swing state through onEdt. After each test every window owned by the main window is
 * disposed, so each test works in a dialog it opened itself.
 */
package media;

import static appGui.StartedProgram.find;
import static appGui.StartedProgram.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appGui.ApplicationGui;
import appGui.StartedProgram;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.media.MediaPlayer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import media.SoundVideoPanel.SoundVideoStatus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MediaPanelTest {
  static ApplicationGui gui;
  static File dir, wav;
  MediaPanel media;
  SoundVideoPanel panel;

  @BeforeAll static void start() throws Exception {
    gui = StartedProgram.start();
    dir = Files.createTempDirectory("media").toFile();
    wav = new File(dir, "sound.wav");
    byte[] silence = new byte[32000];  // 2 s of 16-bit mono at 8 kHz
    // 16000 frames of 2 bytes each match the 32000-byte buffer, so the file lasts exactly 2.0 s,
    // as the first test expects.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 16, 1, true, false), 16000),
        AudioFileFormat.Type.WAVE, wav);
  }

  @AfterEach void close() throws Exception {
    // Disposing every owned window closes the media dialog and any error dialog before the next
    // test.
    onEdt(() -> { for (java.awt.Window w : gui.getOwnedWindows()) w.dispose(); return null; });
  }

  /** Opens a file with the menu item Media > Open media file..., as a user does. */
  void open(File file) throws Exception {
    // The dialog is found by the file's name, and its MediaPanel and sound/video panel are kept in
    // fields for press and the waiting helpers.
    StartedProgram.chooseFile(StartedProgram.menuItem(gui, "Media", "Open media file..."), file);
    media = find(StartedProgram.waitForDialog(file.getName()), MediaPanel.class, null);
    panel = media.getSoundVideoPanel();
  }

  void press(String button) throws Exception {
    // Clicks the first button in the media panel with the given label; doClick runs its action
    // listeners at once, on the event dispatch thread.
    onEdt(() -> { find(media, AbstractButton.class, button).doClick(); return null; });
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 20 ms on the test thread and fails with "timed out" once 15 s have passed
    // without the condition holding.
    for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
    }
  }

  void waitForStatus(String status) throws Exception {
    waitFor(() -> media.getStatusLine().startsWith(status));
  }

  /**
   * Runs the task on the JavaFX application thread and waits up to 10 s for its result; an
   * exception from the task comes back wrapped in an ExecutionException and a stall as a
   * TimeoutException.
   */
  static <T> T onFx(Callable<T> task) throws Exception {
    FutureTask<T> future = new FutureTask<>(task);
    Platform.runLater(future);
    return future.get(10, TimeUnit.SECONDS);
  }

  /** Writes a GIF; each frame is {width, height, left, top, rgb, delay in hundredths of a second}. */
  static File gif(String name, int[]... frames) throws Exception {
    // Each frame is one solid colour set pixel by pixel; its offset and delay are written into the
    // writer's default frame metadata tree, which is set back before that frame is written.
    File file = new File(dir, name);
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      for (int[] f : frames) {
        BufferedImage image = new BufferedImage(f[0], f[1], BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < f[0]; x++) for (int y = 0; y < f[1]; y++) image.setRGB(x, y, f[4]);
        IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        // In the GIF image metadata tree, ImageDescriptor holds the frame's position and
        // GraphicControlExtension its delay.
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
        descriptor.setAttribute("imageLeftPosition", "" + f[2]);
        descriptor.setAttribute("imageTopPosition", "" + f[3]);
        ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "" + f[5]);
        metadata.setFromTree("javax_imageio_gif_image_1.0", root);
        writer.writeToSequence(new IIOImage(image, null, metadata), null);
      }
      // endWriteSequence finishes the file and must run before the try block closes the stream.
      writer.endWriteSequence();
    }
    return file;
  }

  @Test void wavPlaysPausesResumesStopsAndEnds() throws Exception {
    open(wav);
    waitForStatus("Ready");
    // The Ready status ends with the duration, formatted to one decimal in the default locale: 2.0
    // s for the silent WAV.
    assertTrue(media.getStatusLine().endsWith(String.format("%.1f s", 2.0f)));
    press("Play");
    // Waits for 0.3 s of play time rather than for a status, so the clock is seen to advance.
    waitFor(() -> panel.getCurrentTimeSeconds() >= 0.3f);
    assertTrue(media.getStatusLine().startsWith("Playing"));
    press("Pause");
    waitForStatus("Paused");
    float paused = panel.getCurrentTimeSeconds();
    // While paused, 300 ms must pass with the reported time unchanged.
    Thread.sleep(300);
    assertEquals(paused, panel.getCurrentTimeSeconds());
    press("Resume");
    waitFor(() -> panel.getCurrentTimeSeconds() > paused + 0.2f);
    press("Stop");
    waitForStatus("Stopped");
    // Stop rewinds the reported time to zero.
    assertEquals(0, panel.getCurrentTimeSeconds());
    press("Play");
    waitForStatus("Ended");
    // Half a second later the status must still read Ended.
    Thread.sleep(500);
    assertTrue(media.getStatusLine().startsWith("Ended"));
  }

  @Test void gifShowsItsFirstFrameAndReportsItsDurationAtTheEnd() throws Exception {
    // Two full-size 8×6 frames, red for 20 hundredths and then blue for 40, so the animation lasts
    // 0.2 + 0.4 = 0.6 s.
    open(gif("anim.gif", new int[] {8, 6, 0, 0, 0xFF0000, 20}, new int[] {8, 6, 0, 0, 0x0000FF, 40}));
    waitForStatus("Ready");
    assertEquals(0xFF0000, panel.getImage().getRGB(0, 0) & 0xFFFFFF);
    press("Play");
    waitFor(() -> media.getStatusLine().endsWith(String.format("%.1f / %.1f s", 0.6f, 0.6f)));
    // At the end the view must show frame 1, the last one, read on the FX thread.
    assertEquals(panel.gifAnimation.sequence[1], onFx(() -> panel.gifAnimation.getView().getImage()));
  }

  @Test void aMissingOrUnreadableGifSetsTheAnimationsErrorFlagAndDoesNotPlay() throws Exception {
    File broken = new File(dir, "broken.gif");
    // A file with only a GIF header and no image data is the unreadable case, beside a file that
    // does not exist.
    Files.write(broken.toPath(), "GIF89a".getBytes());
    for (File file : List.of(new File(dir, "missing.gif"), broken)) {
      open(file);
      // The animation object exists even for a bad file, so its error flag can be read; Play then
      // leads to an Error status.
      waitFor(() -> panel.gifAnimation != null);
      assertTrue(panel.gifAnimation.isError());
      press("Play");
      waitForStatus("Error");
    }
  }

  @Test void videoShowsAndADoubleClickPausesAndResumesIt() throws Exception {
    File video = new File(MediaPanelTest.class.getResource("video.mp4").toURI());
    open(video);
    waitForStatus("Ready");
    // The bundled video must be reported as 32 pixels wide.
    assertEquals(32, panel.getMediaWidth());
    press("Play");
    waitForStatus("Playing");
    // Without a window manager, the place that Java knows for a new window can differ from the screen's,
    // so the window is moved to a known place, and the pointer waits there until it is over the video.
    onEdt(() -> { SwingUtilities.getWindowAncestor(media).setLocation(40, 40); return null; });
    // The panel's centre in screen coordinates, read on the event dispatch thread after the window
    // is moved.
    Point centre = onEdt(() -> { Point p = panel.getLocationOnScreen(); p.translate(panel.getWidth() / 2, panel.getHeight() / 2); return p; });
    Robot robot = new Robot();
    robot.mouseMove(centre.x, centre.y);
    // Waits until Swing reports the pointer over the panel or a child of it, then until the pixel
    // there differs from the panel background, meaning a video frame is on screen.
    waitFor(() -> panel.getMousePosition(true) != null);
    waitFor(() -> !robot.getPixelColor(centre.x, centre.y).equals(panel.getBackground()));
    for (String status : new String[] {"Paused", "Playing"}) {
      // Two press-release pairs make one double click, which first pauses the video and then
      // resumes it.
      for (int i = 0; i < 2; i++) {
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      }
      waitForStatus(status);
      robot.delay(1000);  // so that the double clicks are not counted as one quadruple click
    }
  }

  @Test void aMissingFileIsReportedInADialogOrInSimulationModeInTheMessages() throws Exception {
    // A file that does not exist: in design mode Play reports it in an error dialog, whose message
    // is checked before it is closed with OK.
    open(new File(dir, "missing.wav"));
    press("Play");
    JDialog error = StartedProgram.waitForDialog("Error");
    assertTrue(onEdt(() -> find(error, JOptionPane.class, null).getMessage().toString()).contains("could not be found"));
    StartedProgram.pressDialogButton("Error", "OK");
    // In simulation mode, switched by the main window's button, the same error goes to the
    // simulation messages; the finally block switches back so later tests run in design mode.
    AbstractButton mode = onEdt(() -> find(gui, AbstractButton.class, "Simulation mode"));
    onEdt(() -> { mode.doClick(); return null; });
    try {
      press("Play");
      waitFor(() -> gui.getSimulationMessages().contains("missing.wav\" could not be found"));
    } finally {
      onEdt(() -> { mode.doClick(); return null; });
    }
  }

  @Test void aFadePatternFadesTheSoundInAtTheStartAndOutAtTheEnd() throws Exception {
    open(wav);
    waitForStatus("Ready");
    onEdt(() -> { find(media, JComboBox.class, null).setSelectedItem(MediaPanel.FadePatterns.FAST_FADE); return null; });
    List<Double> volumes = new CopyOnWriteArrayList<>();
    // Each volume change is recorded from the FX thread into a list that the test thread can read
    // while it grows.
    onFx(() -> { panel.mediaPlayer.volumeProperty().addListener((p, old, v) -> volumes.add(v.doubleValue())); return null; });
    press("Play");
    // Waits for the end and for any fade to finish, so every volume step has been recorded.
    waitFor(() -> panel.getStatus() == SoundVideoStatus.ENDED && !panel.soundVolumeIsFading);
    // The last full volume splits the record: a value strictly between 0 and 1 before it shows a
    // fade in, one after it a fade out, and the volume must end at 0.
    int full = volumes.lastIndexOf(1.0);
    assertTrue(volumes.subList(0, full).stream().anyMatch(v -> v > 0 && v < 1), "fades in: " + volumes);
    assertTrue(volumes.subList(full, volumes.size()).stream().anyMatch(v -> v > 0 && v < 1), "fades out: " + volumes);
    assertEquals(0.0, onFx(() -> panel.mediaPlayer.getVolume()));
  }

  @Test void soundVideoPanelSettersChangeThePlayer() throws Exception {
    open(wav);
    waitForStatus("Ready");
    panel.startPlayingFromTime(0.5f);
    // The asserted values are twice those passed: a start of 0.5 gives a current time of 1.0, and
    // a stop time of 0.75 gives 1.5 on the player.
    assertEquals(1.0f, panel.getCurrentTimeSeconds());
    waitForStatus("Playing");
    panel.setSoundVolume(0.5f);
    panel.setMute(true);
    panel.setStopTime(0.75f);
    // A cycle count of 0 becomes MediaPlayer.INDEFINITE on the player, while the panel still
    // reports 0.
    panel.setCycleCount(0);
    MediaPlayer player = panel.mediaPlayer;
    assertEquals(0.5, onFx(player::getVolume));
    assertTrue(onFx(player::isMute));
    assertEquals(1.5, onFx(() -> player.getStopTime().toSeconds()));
    assertEquals(MediaPlayer.INDEFINITE, onFx(player::getCycleCount));
    assertEquals(0, panel.getCycleCount());
    assertTrue(onFx(() -> player.getCurrentTime().toSeconds()) >= 1.0);
    // Switching to clip mode must create an AudioClip, checked on the FX thread.
    panel.setPlayAsClip(true);
    assertTrue(panel.isPlayAsClip());
    assertTrue(onFx(() -> panel.audioClip != null));
  }

  @Test void showImageFileShowsAnImageOrAMessage() throws Exception {
    open(wav);
    File png = new File(dir, "image.png");
    ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", png);
    // A PNG sets the source image width to 5; a WAV has no image reader and shows that message; a
    // null path shows the given message, and the source width then equals the panel width.
    panel.showImageFile(png.getPath(), null);
    assertEquals(5, panel.getSourceImageWidth());
    panel.showImageFile(wav.getPath(), null);
    assertEquals("No adequate file reader", panel.emptyMessage);
    panel.showImageFile(null, "Nothing to show");
    assertEquals("Nothing to show", panel.emptyMessage);
    assertEquals(panel.getWidth(), panel.getSourceImageWidth());
  }

  @Test void gifDecoderDrawsEachFrameAtItsOffsetOverThePreviousOnes() throws Exception {
    GifDecoder decoder = new GifDecoder();
    // A 4×4 red frame, then a 2×2 blue frame at offset (2, 2); delays of 10 and 30 hundredths come
    // back as 100 and 300 ms.
    decoder.read(gif("offset.gif", new int[] {4, 4, 0, 0, 0xFF0000, 10}, new int[] {2, 2, 2, 2, 0x0000FF, 30}).getPath());
    assertEquals(2, decoder.getFrameCount());
    assertEquals(100, decoder.getDelay(0));
    assertEquals(300, decoder.getDelay(1));
    // Frame 1 is the whole 4×4 canvas: red is kept at (0, 0) from frame 0 and blue shows at (3, 3)
    // inside the offset patch.
    BufferedImage second = decoder.getFrame(1);
    assertEquals(4, second.getWidth());
    assertEquals(Color.RED.getRGB(), second.getRGB(0, 0));
    assertEquals(Color.BLUE.getRGB(), second.getRGB(3, 3));
  }

  /** Plays and returns the time that the time thread ends with. */
  float playToTheEnd() throws Exception {
    press("Play");
    waitFor(() -> panel.getCurrentTimeSeconds() > 0.1f);
    // When the counter of time threads drops to 0, none is running, so the time read next is the
    // one it ended with.
    waitFor(() -> panel.currentTimeSecondsThreadCounter == 0);
    return panel.getCurrentTimeSeconds();
  }

  @Test void theTimeRunsToTheStopTimeOrForAClipToTheEnd() throws Exception {
    open(wav);
    waitForStatus("Ready");
    // A stop time of 0.25 ends the time at 0.5 with the status ENDED; in clip mode the time runs
    // to the full 2.0 s and the status goes back to READY.
    panel.setStopTime(0.25f);
    assertEquals(0.5f, playToTheEnd());
    waitFor(() -> panel.getStatus() == SoundVideoStatus.ENDED);
    panel.setPlayAsClip(true);
    assertEquals(2.0f, playToTheEnd());
    assertEquals(SoundVideoStatus.READY, panel.getStatus());
  }

  @Test void theFadeOutStartsAsLongBeforeTheEndAsTheFadeLasts() throws Exception {
    open(wav);
    waitForStatus("Ready");
    // With no fade pattern selected, an update 0.1 s before the 2.0 s end starts no fade.
    panel.onCurrentTimeSecondsUpdate(1.9f);
    assertFalse(panel.soundVolumeIsFading);
    onEdt(() -> { find(media, JComboBox.class, null).setSelectedItem(MediaPanel.FadePatterns.FAST_FADE); return null; });
    // With the fast fade, 1.4 s starts no fade but 1.5 s does, 0.5 s before the end, and the fade
    // then runs out within 500 to 1500 ms.
    panel.onCurrentTimeSecondsUpdate(1.4f);
    assertFalse(panel.soundVolumeIsFading);
    long start = System.currentTimeMillis();
    panel.onCurrentTimeSecondsUpdate(1.5f);
    assertTrue(panel.soundVolumeIsFading);
    waitFor(() -> !panel.soundVolumeIsFading);
    long took = System.currentTimeMillis() - start;
    assertTrue(took >= 500 && took < 1500, "took " + took);
  }
}
