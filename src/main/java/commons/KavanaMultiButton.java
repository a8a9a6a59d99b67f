package commons;

import javax.swing.JButton;

/** A ribbon button whose label is also its action command. */
public class KavanaMultiButton extends JButton {
	private static final long serialVersionUID = 1L;

	public KavanaMultiButton(String label) {
		super(label);
	}
}
