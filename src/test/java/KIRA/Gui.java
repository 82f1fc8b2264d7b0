package KIRA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows the way a user does: finds components by their text or tool tip,
 * clicks them on the event thread and answers the boxes they open.
 */
class Gui {

    /** the program's working folder files, copied from the project into the tests' own folder */
    static void copyWorkingFiles() throws Exception {
        // Each name is a folder or file two levels above the working folder the tests run in, and
        // is copied into that working folder.
        for (String name : new String[] {"DefaultGuide", "KiraGuide", "MatrixGuide", "Kira128Guide",
                "Kira128RS232Guide", "IRAnywhere_help.htm", "O1R_DB_SAMPLE.sqlite"}) {
            Path from = Path.of("../..", name);
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk yields a folder before its contents, so folders exist before files
                // land in them. For a plain file it yields only the file itself; relativize then
                // gives an empty path, and the copy keeps its own name.
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path to = Path.of(name).resolve(from.relativize(f).toString());
                    if (Files.isDirectory(f)) {
                        Files.createDirectories(to);
                    } else {
                        // Overwrites copies left by earlier runs.
                        Files.copy(f, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** the tests' working folder as a fresh install has it: shipped files, no settings yet */
    static void clean() throws Exception {
        copyWorkingFiles();
        // With these removed the program starts without saved settings, shadow file, presets or
        // opener log.
        for (String name : new String[] {"KeeneIR.ini", "shadow.xml", "presets.xml", "xdg-open.log"}) {
            Files.deleteIfExists(Path.of(name));
        }
    }

    /** starts the program as its main does and returns its window */
    static KIRA_2 launch() throws Exception {
        KIRA_2.main(new String[0]);
        // main may return before its window shows; frame waits for it.
        return (KIRA_2) frame(KIRA_2.class);
    }

    /** the program's window of the given class, once one is showing */
    static Frame frame(Class<? extends Frame> type) throws Exception {
        waitFor(() -> Stream.of(Frame.getFrames()).anyMatch(f -> type.isInstance(f) && f.isShowing()));
        // The frames are read again after the wait; a window closed in between makes get() throw.
        return Stream.of(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing()).findFirst().get();
    }

    /**
     * Runs the job on the event thread and waits for it. Exceptions it throws are rethrown here
     * unchanged; Errors such as AssertionError come back wrapped by invokeAndWait. Calling this
     * from the event thread itself makes invokeAndWait throw.
     */
    static <T> T edt(Callable<T> job) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(job.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void act(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /** clicks and waits for the handler to finish */
    static void click(AbstractButton button) throws Exception {
        act(button::doClick);
    }

    /** clicks without waiting, for handlers that open a modal box */
    static void clickLater(AbstractButton button) {
        // A modal box keeps its handler from returning, so waiting for the handler here would
        // block the test until the box is answered.
        SwingUtilities.invokeLater(button::doClick);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        waitFor(condition, 15);
    }

    /**
     * The condition is checked at least once, then every 50 ms until the deadline.
     */
    static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!edt(condition::getAsBoolean)) {           // Swing is read on its own thread
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** the first component of the type whose text, or tool tip, contains the given text */
    static <T extends Component> T find(Container root, Class<T> type, String text) throws Exception {
        // An exact match anywhere wins over a component that merely contains the text, so "Set"
        // finds a Set button before a "Set port" one.
        T found = edt(() -> {
            T same = search(root, type, text, true);
            return same != null ? same : search(root, type, text, false);
        });
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " with " + text);
        }
        return found;
    }

    /** a component whose text or tool tip is the text itself, or else contains it */
    private static <T extends Component> T search(Component c, Class<T> type, String text, boolean same) {
        // A missing tool tip becomes the string "null". An empty search text matches every
        // component of the type.
        String tip = c instanceof JComponent ? String.valueOf(((JComponent) c).getToolTipText()) : "";
        if (type.isInstance(c) && (same ? text(c).equals(text) || tip.equals(text)
                : text(c).contains(text) || tip.contains(text))) {
            return type.cast(c);
        }
        // A JMenu keeps its items in its popup, not among its components, so they are reached
        // through getMenuComponents.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T found = search(child, type, text, same);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only buttons, text components and labels give text. Anything else gives "" and matches only
     * by tool tip or an empty search.
     */
    private static String text(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        return c instanceof JLabel ? ((JLabel) c).getText() : "";
    }

    /** every component of the type, in the order the window holds them */
    static <T extends Component> List<T> all(Container root, Class<T> type) throws Exception {
        // Unlike search, collect does not enter JMenu popups, so items inside menus are not
        // listed.
        return edt(() -> {
            List<T> found = new ArrayList<>();
            collect(root, type, found);
            return found;
        });
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /** the box now showing */
    static JDialog dialog() throws Exception {
        AtomicReference<JDialog> box = new AtomicReference<>();
        waitFor(() -> {
            // Takes the first showing box in Window.getWindows order.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    box.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        return box.get();
    }

    /** clicks a button of the box now showing and waits for the box to close */
    static void answer(String button) throws Exception {
        JDialog box = dialog();
        // Clicked later because the button's handler may open the next box.
        clickLater(find(box, AbstractButton.class, button));
        // Waiting for the close keeps the next dialog() call from finding this same box.
        waitFor(() -> !box.isShowing());
    }

    /** the text of the box now showing, its buttons left aside */
    static String boxText() throws Exception {
        StringBuilder text = new StringBuilder();
        // Labels only, so button texts stay out.
        for (JLabel label : all(dialog(), JLabel.class)) {
            text.append(label.getText()).append('\n');
        }
        return text.toString();
    }

    /** types into the input box now showing and presses OK */
    static void input(String text) throws Exception {
        JDialog box = dialog();
        JTextField field = all(box, JTextField.class).get(0);
        act(() -> field.setText(text));
        answer("OK");
    }

    /** types the file's path into the file chooser now showing and presses its Open or Save */
    static void choose(File file) throws Exception {
        JDialog box = dialog();
        JFileChooser chooser = all(box, JFileChooser.class).get(0);
        JTextField name = all(chooser, JTextField.class).get(0);
        // An absolute path makes the chooser's current folder irrelevant.
        act(() -> name.setText(file.getAbsolutePath()));
        // The default button is Open or Save, by the chooser's type. The cast needs a look and
        // feel derived from the Basic one.
        clickLater(edt(() -> ((BasicFileChooserUI) chooser.getUI()).getDefaultButton(chooser)));
        waitFor(() -> !box.isShowing());
    }
}
