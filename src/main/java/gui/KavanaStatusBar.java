/*
 * One shared status label, created lazily under a lock so concurrent first calls get the same
 * instance.
 */
package gui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** The status bar at the bottom of the main window. */
public class KavanaStatusBar extends JLabel {
	private static final long serialVersionUID = 1L;
	private static KavanaStatusBar instance;

	private KavanaStatusBar() {
		// A space rather than empty text keeps the label one line tall before any status is set.
		super(" ");
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	}

	public static synchronized KavanaStatusBar getInstance() {
		if (instance == null) {
			instance = new KavanaStatusBar();
		}
		return instance;
	}

	public void setStatusPane(String text) {
		setText(text);
	}
}
