/*
 * Drives the DBapp applet through its own widgets: it presses buttons by dispatching events, then
 * reads the output area, the record-sum label and printed output. One app instance is started once
 * before all tests and shared by them, so each test writes the output area before acting. The
 * insert test stores rows that its own setQuery calls then read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs under a display (xvfb-run -a) against the stand-in server of stubs/start.sh.
public class DBappTest {
    static DBapp app;

    @BeforeClass
    public static void start() throws Exception {
	// The server port comes from DBAPP_PORT and falls back to 8765 when that variable is unset.
	DBapp.main(new String[] {"http://127.0.0.1:"
		+ System.getenv().getOrDefault("DBAPP_PORT", "8765") + "/"});
	// Takes the applet as the first component of the first open frame.
	app = (DBapp)Frame.getFrames()[0].getComponent(0);
    }

    static void press(Button button) {
	// Dispatching ACTION_PERFORMED runs the button's listeners on this thread without a real
	// click.
	button.dispatchEvent(new ActionEvent(button,
		ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    public void startShowsTheAppletInItsFrame() {
	Component shown[] = {app, app.outputArea, app.recordSumLabel,
			     app.tableField, app.insertButton, app.clearButton};
	for (Component c : shown) assertTrue(c.toString(), c.isShowing());
    }

    @Test
    public void clearEmptiesTheOutputArea() {
	app.outputArea.setText("a\tb\nc");
	press(app.clearButton);
	assertEquals("", app.outputArea.getText());
    }

    @Test
    public void searchAndRepReplacesEveryOccurrence() {
	app.outputArea.setText("ab ab");
	app.searchAndRep("ab", "abab");
	assertEquals("abab abab", app.outputArea.getText());
    }

    @Test
    public void doubleClickPrintsTheRecordNumber() {
	app.outputArea.setText("one\ntwo\nthree");
	// Offset 10 lies inside "three", the third line, and the expected output reports it as 2.
	app.outputArea.setCaretPosition(10);
	PrintStream out = System.out;
	ByteArrayOutputStream seen = new ByteArrayOutputStream();
	// Output is captured here and restored in finally, so a failing dispatch cannot leave
	// System.out redirected.
	System.setOut(new PrintStream(seen));
	try {
	    // The click count of 2 makes this press a double-click.
	    app.outputArea.dispatchEvent(new MouseEvent(app.outputArea,
		MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false));
	}
	finally {
	    System.setOut(out);
	}
	assertTrue(seen.toString(), seen.toString().contains("the toke : 2"));
    }

    @Test
    public void tokenizeDropsEmptyLines() {
	assertArrayEquals(new String[] {"a", "b"},
			  DBapp.tokenize("a\n\nb\n", "\n"));
    }

    @Test
    public void insertStoresRowsThatSetQueryShows() {
	app.tableField.setText("people");
	app.outputArea.setText("test1\tAda\tLondon\ntest2\t\tParis\n"
			       + "test3\tO'Brien\tC:\\New York");
	press(app.insertButton);
	// Each statement ends with |#|, and in these values an empty field becomes '-', a quote is
	// doubled and a backslash is doubled.
	String sent = "REPLACE INTO `people` VALUES('test1','Ada','London');|#|\n"
	    + "REPLACE INTO `people` VALUES('test2','-','Paris');|#|\n"
	    + "REPLACE INTO `people` VALUES('test3','O''Brien','C:\\\\New York');|#|\n";
	String text = app.outputArea.getText();
	// After the statements, the area must end in a positive number with no leading zero.
	assertTrue(text, text.startsWith(sent)
		   && text.substring(sent.length()).matches("[1-9][0-9]*"));
	app.setQuery("people", "id", "test");
	assertEquals("RecordSum: 3", app.recordSumLabel.getText());
	// The header row holds the column names, and the stored values come back unescaped.
	assertEquals("id\tname\tcity\ntest1\tAda\tLondon\ntest2\t-\tParis\n"
		     + "test3\tO'Brien\tC:\\New York", app.outputArea.getText());
	// Only test3's city contains New York, so one record is expected.
	app.setQuery("people", "city", "New York");
	assertEquals("RecordSum: 1", app.recordSumLabel.getText());
    }

    @Test
    public void setQueryMatchingNothingShowsNoRecords() {
	app.setQuery("people", "id", "nosuchid");
	assertEquals("RecordSum: 0", app.recordSumLabel.getText());
    }
}
