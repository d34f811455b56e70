/*
 * Runs the FenviRex applet in an undecorated 800x600 frame and checks it through its private
 * fields and the colours Robot reads off the screen. Each test calls start, which builds a fresh
 * applet with a Host stub, runs init and start on their own thread, and closes any error dialog.
 * The user helpers then post mouse, item, key and action events on the event thread through act.
 * Host reads base and subsystem from this test, so a test changes them before calling start again,
 * and Host records status lines and shown documents into lists the assertions read.
 */
package fenviRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import fenviRex.FenviRex.DisplayMode;

/**
 * Drives the real applet on a display as its host does: the test's own AppletStub and
 * AppletContext, site/ as the document base, events sent to the components a user works with.
 * Positions are pixels of the applet, from the data in site/ (republic image at 150,20, big maps
 * at 150,20).
 */
public class FenviRexTest {

    /**
     * Compared with assertEquals against Robot samples, so a pixel must match these RGB values
     * exactly.
     */
    static final Color RED = new Color(0xFF0000), BLUE = new Color(0x0000FF), MAP = new Color(0xD8ECC0),
            REGION = new Color(0xF0E060), DISTRICT = new Color(0xF0A040), REGION_BIG = new Color(0xE8F0D0);

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; every copy made by
     * siteWithout lives in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Host adds to these lists from the thread running init and from the event thread while the
     * test thread reads them, so a copy-on-write list lets reads and adds overlap.
     */
    final List<String> statuses = new CopyOnWriteArrayList<>();
    final List<String> documents = new CopyOnWriteArrayList<>();
    /**
     * Robot needs a real display; without one its constructor throws and every test fails before
     * it starts.
     */
    final Robot robot;
    Frame frame;
    FenviRex applet;
    /**
     * The site folder, resolved against the working directory; tests swap in a trimmed copy or an
     * HTTP address before calling start again.
     */
    URL base;
    /**
     * Host.getParameter returns this field when it is asked, so setting it to null makes the
     * parameter absent for the next start.
     */
    String subsystem = "pollution";
    HttpServer server;

    /**
     * The constructor runs once per test method, so every test begins with base pointing at site
     * and subsystem at pollution.
     */
    public FenviRexTest() throws Exception {
        robot = new Robot();
        base = new File("site").toURI().toURL();
    }

    @After
    public void close() {
        // Runs after every test, even a failed one, so the next test's frame does not open over
        // this one.
        if (frame != null) frame.dispose();
        // A delay of zero stops the server without waiting for open exchanges to finish.
        if (server != null) server.stop(0);
    }

    @Test
    public void startReadsAllDataAndShowsEveryStation() throws Exception {
        // Null means init and start ended without an error dialog.
        assertNull(start(null));
        assertTrue(statuses.contains("Načítání dat ..."));
        assertEquals(DisplayMode.stanice, applet.coSeZobrazuje);
        assertTrue(this.<Checkbox[]>field("chBxsVyber")[2].getState());
        Choice stations = field("cbxVyberS");
        assertTrue(stations.isVisible());
        assertEquals(6, stations.getItemCount());
        assertEquals(4, this.<Vector<?>>field("vOkresy").size());
        assertEquals(2, this.<Vector<?>>field("vVlastnici").size());
        assertEquals(0, applet.coJeVykresleno);
        // The applet should draw the first station in blue and the other stations in red.
        assertEquals(BLUE, pixel(325, 170));
        assertEquals(RED, pixel(270, 150));
        assertEquals(RED, pixel(500, 300));
        assertEquals(MAP, pixel(200, 60));

        subsystem = null;
        // The assertion that follows expects the same six stations with the parameter missing.
        assertNull(start(null));
        assertEquals(6, this.<Choice>field("cbxVyberS").getItemCount());

        // Each data file reaches the applet in two parts with a pause between them; the counts
        // must still match those read from local files.
        base = servedWithAPauseInEachDataFile();
        assertNull(start(null));
        assertEquals(List.of(3, 4, 6, 2, 2), List.of(this.<Vector<?>>field("vKraje").size(), this.<Vector<?>>field("vOkresy").size(),
                this.<Vector<?>>field("vStanice").size(), this.<Vector<?>>field("vVlastnici").size(), this.<Vector<?>>field("vTypyStanic").size()));

        base = siteWithout("gnav/images/main.gif");
        // The return value is ignored because only the status line is checked.
        start(null);
        assertTrue(statuses.contains("Chyba při načítání obrázku " + base + "./gnav/images/main.gif."));
    }

    @Test
    public void labelsAndMessagesAreCzechUnlessLanguageIsEng() throws Exception {
        start(null);
        assertEquals("Výběr kraje okresu lokality Kraj Okres Lokalita Filtr: vlastník Zpět", labels());
        start("ENG");
        assertTrue(statuses.contains("Downloading data ..."));
        assertEquals("Select regions districts localities Region District Locality Filter owner Back", labels());
        // Clicking this station, with English chosen, opens a dialog whose text is returned by
        // click.
        assertEquals("Page not exists", click(500, 300));
    }

    @Test
    public void missingDataFileShowsAnErrorAndNothingIsDrawn() throws Exception {
        base = siteWithout("pollution_gnav/data/type.data");
        String dialog = start(null);
        // The second argument prints the dialog text if the prefix does not match.
        assertTrue(dialog, dialog.startsWith("Error on reading. java.io.FileNotFoundException"));
        assertEquals("Chyba při čtení ...", statuses.get(statuses.size() - 1));
        // With no components added, the applet draws only its background.
        assertEquals(0, applet.getComponentCount());
        assertEquals(applet.getBackground(), pixel(200, 60));
    }

    @Test
    public void hoverOrPickerMarksAStation() throws Exception {
        start(null);
        Choice stations = field("cbxVyberS");
        move(280, 190);
        assertEquals(2, applet.coJeVykresleno);
        assertEquals(2, stations.getSelectedIndex());
        assertEquals(BLUE, pixel(280, 190));
        assertEquals(RED, pixel(325, 170));
        choose("cbxVyberS", 4);
        assertEquals(4, applet.coJeVykresleno);
        assertEquals(BLUE, pixel(500, 300));
        assertEquals(RED, pixel(280, 190));
    }

    @Test
    public void stationPageOpensInANewWindowOrGivesANotice() throws Exception {
        start(null);
        // Null means the click opened no dialog; the page goes to showDocument with target _blank.
        assertNull(click(270, 150));
        assertEquals(List.of(page("0012") + " _blank"), documents);
        choose("cbxVyberS", 4);
        // Space on the station picker opens a notice dialog for station 4 instead of a page, so
        // documents keeps its single entry.
        assertEquals("Stránka není k dispozici", space("cbxVyberS"));
        assertEquals(1, documents.size());
    }

    @Test
    public void regionsOverviewFollowsMouseAndPicker() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[0], true);
        assertEquals(DisplayMode.kraje, applet.coSeZobrazuje);
        assertTrue(this.<Choice>field("cbxVyberK").isVisible());
        assertFalse(this.<Choice>field("cbxVyberS").isVisible());
        assertEquals(MAP, pixel(325, 170));
        move(500, 250);
        assertEquals(2, applet.coJeVykresleno);
        assertEquals(2, this.<Choice>field("cbxVyberK").getSelectedIndex());
        assertEquals(REGION, pixel(500, 250));
        choose("cbxVyberK", 0);
        assertEquals(0, applet.coJeVykresleno);
        assertEquals(MAP, pixel(500, 250));
        assertEquals(REGION, pixel(325, 170));
    }

    @Test
    public void regionDetailShowsItsStationsAndBackReturns() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[0], true);
        click(500, 250);
        assertEquals(DisplayMode.krajePodrobne, applet.coSeZobrazuje);
        assertEquals(REGION_BIG, pixel(200, 60));
        // A red pixel here is a station drawn on the big image of region 2.
        assertEquals(RED, pixel(310, 270));
        move(350, 330);
        assertEquals(4, applet.coJeAktualniSt);
        assertEquals(4, this.<Choice>field("cbxVyberS").getSelectedIndex());
        assertEquals(BLUE, pixel(350, 330));
        assertEquals(RED, pixel(310, 270));
        assertNull(click(310, 270));
        assertEquals(List.of(page("1045") + " _blank"), documents);
        button("btnZpet");
        assertEquals(DisplayMode.kraje, applet.coSeZobrazuje);
        assertFalse(this.<Choice>field("cbxVyberS").isVisible());
        assertFalse(this.<Button>field("btnZpet").isEnabled());
        assertEquals(MAP, pixel(200, 60));
        assertEquals(REGION, pixel(500, 250));

        base = siteWithout("gnav/images/rgbig/rg_B_.gif");
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[0], true);
        click(500, 250);
        assertEquals("Chyba při načítání obrázku " + base + "./gnav/images/rgbig/rg_B_.gif.", statuses.get(statuses.size() - 1));
        // The region is left without its big image after the image failed to load.
        assertFalse(this.<Vector<UzemiKraj>>field("vKraje").get(2).nactenBig);
    }

    @Test
    public void regionSTakesInStationsOfRegionA() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[0], true);
        choose("cbxVyberK", 1);
        // Space on the region picker opens the detail of the region chosen just before.
        space("cbxVyberK");
        assertEquals(DisplayMode.krajePodrobne, applet.coSeZobrazuje);
        Stanice libus = this.<Vector<Stanice>>field("vStanice").get(0);
        // Station 0 is placed at 400,170 on the detail of region 1.
        assertEquals(new Point(400, 170), new Point(libus.poziceInUK.x, libus.poziceInUK.y));
        assertNull(click(400, 170));
        assertEquals(List.of(page("0007") + " _blank"), documents);
        tick(this.<Checkbox[]>field("chBxsFiltr")[0], true);
        choose("cbxFiltrVl", 1);
        tick(field("chbxFiltr"), true);
        assertEquals(RED, pixel(400, 170));
        assertEquals(RED, pixel(500, 310));
        assertEquals(REGION_BIG, pixel(290, 130));
    }

    @Test
    public void districtsOverviewFollowsMouseAndPicker() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[1], true);
        assertEquals(DisplayMode.okresy, applet.coSeZobrazuje);
        assertTrue(this.<Choice>field("cbxVyberO").isVisible());
        move(375, 200);
        assertEquals(3, applet.coJeVykresleno);
        assertEquals(3, this.<Choice>field("cbxVyberO").getSelectedIndex());
        assertEquals(DISTRICT, pixel(375, 200));
        choose("cbxVyberO", 2);
        assertEquals(2, applet.coJeVykresleno);
        assertEquals(MAP, pixel(375, 200));
        assertEquals(DISTRICT, pixel(490, 270));

        base = siteWithout("gnav/images/ds/ds_B_BR.gif");
        start(null);
        assertTrue(statuses.contains("Chyba při načítání obrázku " + base + "./gnav/images/ds/ds_B_BR.gif."));
    }

    @Test
    public void districtDetailMatchesTheWholeDistrictCode() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[1], true);
        click(275, 170);
        assertEquals(DisplayMode.okresyPodrobne, applet.coSeZobrazuje);
        assertEquals(RED, pixel(380, 140));
        assertEquals(RED, pixel(420, 300));
        Vector<Stanice> stations = field("vStanice");
        // Station 5 has no rectangle in this district detail.
        assertNull(stations.get(5).rInUO);
        move(420, 300);
        assertEquals(2, applet.coJeAktualniSt);
        assertEquals(BLUE, pixel(420, 300));
        assertNull(click(380, 140));
        assertEquals(List.of(page("0012") + " _blank"), documents);
        button("btnZpet");
        assertEquals(DisplayMode.okresy, applet.coSeZobrazuje);
        assertEquals(DISTRICT, pixel(275, 170));

        base = siteWithout("gnav/images/dsbig/ds_S_KL.jpg");
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[1], true);
        click(275, 170);
        assertEquals("Chyba při načítání obrázku " + base + "./gnav/images/dsbig/ds_S_KL.jpg.", statuses.get(statuses.size() - 1));
        assertFalse(this.<Vector<UzemiOkres>>field("vOkresy").get(1).nactenBig);
    }

    @Test
    public void ownerFilterShowsOnlyThatOwnersStations() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[1], true);
        choose("cbxVyberO", 2);
        space("cbxVyberO");
        assertEquals(DisplayMode.okresyPodrobne, applet.coSeZobrazuje);
        Checkbox filter = field("chbxFiltr");
        // Stays disabled until an owner is picked in cbxFiltrVl as well as the box in chBxsFiltr
        // being ticked.
        assertFalse(filter.isEnabled());
        tick(this.<Checkbox[]>field("chBxsFiltr")[0], true);
        assertFalse(filter.isEnabled());
        choose("cbxFiltrVl", 1);
        tick(filter, true);
        assertTrue(applet.filtruJeSe);
        assertEquals(RED, pixel(370, 220));
        assertNotEquals(RED, pixel(450, 340));
        move(450, 340);
        // A station hidden by the filter does not become current when the mouse is over it, so the
        // index stays -1.
        assertEquals(-1, applet.coJeAktualniSt);
        move(370, 220);
        assertEquals(3, applet.coJeAktualniSt);
        assertEquals(BLUE, pixel(370, 220));
        // Unticking brings the hidden station back and leaves the hovered one blue.
        tick(filter, false);
        assertEquals(RED, pixel(450, 340));
        assertEquals(BLUE, pixel(370, 220));
    }

    @Test
    public void repaintDrawsTheCurrentViewAgain() throws Exception {
        start(null);
        tick(this.<Checkbox[]>field("chBxsVyber")[0], true);
        click(500, 250);
        move(350, 330);
        // Runs on the event thread, like a host's repaint would.
        act(() -> applet.update(applet.getGraphics()));
        assertEquals(REGION_BIG, pixel(200, 60));
        assertEquals(BLUE, pixel(350, 330));
        assertEquals(RED, pixel(310, 270));
    }

    @Test
    public void stationsAreLinkedToTheirTypeAndPlacedFromMeasuredPositions() throws Exception {
        start(null);
        Vector<Stanice> stations = field("vStanice");
        Vector<TypStanice> types = field("vTypyStanic");
        assertEquals(1, stations.get(0).indexVectoruTypu);
        assertEquals(0, stations.get(1).indexVectoruTypu);
        for (Stanice s : stations) assertEquals(s.ICtypu, types.get(s.indexVectoruTypu).ICtypu);
        Stanice kladno = stations.get(1);
        assertEquals(new Point(270, 150), new Point(kladno.poziceInUR.x, kladno.poziceInUR.y));
        // A 3x3 rectangle centred on the station's pixel, one pixel to each side of 270,150.
        assertEquals(new Rectangle(269, 149, 3, 3), kladno.rInUR);
        assertEquals(new Rectangle(250, 120, 150, 150), this.<Vector<UzemiKraj>>field("vKraje").get(1).frameImage);
    }

    // ---- the host and the user ----

    /** Shows the applet in a frame, then runs init and start as the host does; returns an error dialog's text. */
    private String start(String language) throws Exception {
        // The previous applet's frame goes first, so only one applet is on screen when pixels are
        // read.
        if (frame != null) frame.dispose();
        applet = new FenviRex();
        // The stub must be set before init, which asks it for the document base and the
        // parameters.
        applet.setStub(new Host(base, language));
        frame = new Frame("FenviRex");
        frame.setUndecorated(true);
        frame.add(applet);
        frame.setBounds(0, 0, 800, 600);
        // The frame is shown before init runs, so the applet already has a screen location and
        // graphics while it loads.
        frame.setVisible(true);
        // init and start run off the event thread so this thread can close a modal error dialog
        // they open; a dialog blocks the host thread until it is closed.
        Thread host = new Thread(() -> {
            applet.init();
            applet.start();
        });
        host.start();
        // One 30-second deadline covers both waiting loops below, so a hung init cannot stall the
        // test for longer.
        long end = System.currentTimeMillis() + 30000;
        while (host.isAlive() && System.currentTimeMillis() < end) {
            String dialog = closeDialog();
            // Returns as soon as a dialog is closed, without waiting for init to finish after it.
            if (dialog != null) return dialog;
            Thread.sleep(50);
        }
        // Lays out the components init added before the first repaint.
        frame.validate();
        applet.repaint();
        // An init that ended early has added no components and draws nothing.
        while (applet.poprve && applet.getComponentCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(50);
        // Lets the first paint reach the screen before any pixel is read.
        robot.waitForIdle();
        return null;
    }

    /** A copy of site/ without the given files, as the document base. */
    private URL siteWithout(String... missing) throws Exception {
        // Each call gets a new empty folder, so two copies in one test never collide.
        File copy = tmp.newFolder();
        Path from = new File("site").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each folder is created, as an
            // empty copy, before its files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The root is skipped because the temporary folder already exists and Files.copy
                // would fail on it.
                if (!p.equals(from)) Files.copy(p, copy.toPath().resolve(from.relativize(p).toString()));
            }
        }
        // Paths are relative to the site root; a path that does not exist makes Files.delete throw
        // and the test fail.
        for (String m : missing) Files.delete(copy.toPath().resolve(m));
        return copy.toURI().toURL();
    }

    /** site/ served over HTTP on the loopback, each data file sent as its first line, a pause, then the rest. */
    private URL servedWithAPauseInEachDataFile() throws Exception {
        // Port zero lets the system pick a free port, read back from getAddress for the returned
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the local site folder, so the URL layout matches
            // the file layout.
            byte[] data = Files.readAllBytes(new File("site", exchange.getRequestURI().getPath()).toPath());
            // The full length is announced first, so the client reads a fixed-length body across
            // the pause.
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Decoding as US-ASCII maps each byte to one char, so the char index of the first
                // newline is also its byte index. For "3\nab" it finds 1 and sends 2 bytes first;
                // with no newline it finds -1, so nothing is sent before the pause. Other files
                // are sent whole.
                int firstLine = exchange.getRequestURI().getPath().endsWith(".data") ? new String(data, "US-ASCII").indexOf('\n') + 1 : data.length;
                out.write(data, 0, firstLine);
                out.flush();
                // The pause comes only when bytes remain, so whole files and one-line files are
                // not delayed.
                if (firstLine < data.length) Thread.sleep(300);
                // For a whole file this writes zero bytes.
                out.write(data, firstLine, data.length - firstLine);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        // An http URL ending in a slash, so relative data and image paths resolve under the server
        // root.
        return new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), "/");
    }

    private String labels() throws Exception {
        Checkbox[] select = field("chBxsVyber");
        // The texts of the labels, checkboxes and button, in the order the tests compare them,
        // joined by single spaces.
        return String.join(" ", this.<java.awt.Label>field("lblVyberCeho").getText(), select[0].getLabel(),
                select[1].getLabel(), select[2].getLabel(), this.<java.awt.Label>field("lblVyberK").getText(),
                this.<java.awt.Label>field("lblVyberO").getText(), this.<java.awt.Label>field("lblVyberS").getText(),
                this.<Checkbox>field("chbxFiltr").getLabel(), this.<Checkbox[]>field("chBxsFiltr")[0].getLabel(),
                this.<Button>field("btnZpet").getLabel());
    }

    private String page(String number) throws Exception {
        // Built against base, so it matches what the applet passes to showDocument from the same
        // document base.
        return new URL(base, "pollution_locality/loc_" + number + ".html").toString();
    }

    private String move(int x, int y) throws Exception {
        return mouse(MouseEvent.MOUSE_MOVED, x, y);
    }

    private String click(int x, int y) throws Exception {
        // The mouse is first moved over the point, as a user's pointer would be, so the hover
        // state is set before the click.
        move(x, y);
        return mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    private String mouse(int id, int x, int y) throws Exception {
        // A click carries a count of one; a move carries zero.
        int clicks = id == MouseEvent.MOUSE_CLICKED ? 1 : 0;
        return act(() -> applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1)));
    }

    private String choose(String picker, int index) throws Exception {
        Choice c = field(picker);
        // Fails with the picker's name when a user could not reach it, which catches a view that
        // hid or disabled it.
        assertTrue(picker, c.isVisible() && c.isEnabled());
        return act(() -> {
            // Choice.select changes the item without notifying listeners, so the ItemEvent is
            // dispatched by hand.
            c.select(index);
            c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(index), ItemEvent.SELECTED));
        });
    }

    private String space(String picker) throws Exception {
        Choice c = field(picker);
        // Only KEY_PRESSED is sent, with the space key code and character.
        return act(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' ')));
    }

    private String tick(Checkbox box, boolean state) throws Exception {
        assertTrue(box.getLabel(), box.isEnabled());
        return act(() -> {
            // setState alone fires no item event, so the event is dispatched explicitly with the
            // new state.
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    private String button(String name) throws Exception {
        Button b = field(name);
        assertTrue(name, b.isEnabled());
        // Only an enabled button is pressed; a disabled one fails the assertion first.
        return act(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    /** Runs a user's action on the event thread; returns the text of a dialog that it opened, closed. */
    private String act(Runnable action) throws Exception {
        // The action is queued first, then an empty task behind it; invokeAndWait returns only
        // once the queue reaches that empty task, so the action has started by then.
        EventQueue.invokeLater(action);
        // If the action opens a modal dialog, the dialog keeps the event queue running, so the
        // empty task still runs and this returns while the dialog is open.
        EventQueue.invokeAndWait(() -> { });
        return closeDialog();
    }

    private String closeDialog() throws Exception {
        // Returns the first visible Swing dialog found and disposes only that one.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible()) {
                // Takes the content pane's first component as the JOptionPane and reads its
                // message before disposing the dialog.
                Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                EventQueue.invokeAndWait(w::dispose);
                // String.valueOf turns a null message into the text "null".
                return String.valueOf(message);
            }
        }
        return null;
    }

    /** The colour on the screen once every pending event, repaints among them, is handled. */
    private Color pixel(int x, int y) throws Exception {
        // Waits until the event queue is empty and the pending repaints have drawn before
        // sampling.
        robot.waitForIdle();
        // Applet coordinates are turned into screen coordinates, so tests give positions inside
        // the applet.
        Point p = applet.getLocationOnScreen();
        return robot.getPixelColor(p.x + x, p.y + y);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // Reads only fields declared on FenviRex itself, including private ones; an unknown name
        // throws NoSuchFieldException.
        Field f = FenviRex.class.getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type argument fails with ClassCastException at the
        // caller.
        return (T) f.get(applet);
    }

    @SuppressWarnings("deprecation")
    private class Host implements AppletStub, AppletContext {
        private final URL documentBase;
        private final String language;

        Host(URL documentBase, String language) {
            this.documentBase = documentBase;
            this.language = language;
        }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return documentBase; }
        /**
         * The code base is the document base, so the applet finds its classes' resources in the
         * same site folder.
         */
        public URL getCodeBase() { return documentBase; }
        /**
         * subsystem is read from the test at call time; any name other than subsystem and language
         * returns null.
         */
        public String getParameter(String name) { return name.equals("subsystem") ? subsystem : name.equals("language") ? language : null; }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) { }
        public AudioClip getAudioClip(URL url) { return null; }
        /**
         * Images are loaded by the default toolkit straight from the URL, with no caching here.
         */
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
        /**
         * A page opened without a target is recorded with target _self.
         */
        public void showDocument(URL url) { showDocument(url, "_self"); }
        /**
         * Each page request is stored as its URL, a space and the target instead of being opened.
         */
        public void showDocument(URL url, String target) { documents.add(url + " " + target); }
        /**
         * Every status line is kept in order, so tests can look at the last one or at any earlier
         * one.
         */
        public void showStatus(String status) { statuses.add(status); }
        public void setStream(String key, InputStream stream) { }
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
    }
}
