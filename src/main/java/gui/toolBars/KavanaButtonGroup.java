package gui.toolBars;

import fonts.FontSettings;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Base panel of a ribbon group, with its title as the caption below the buttons. */
public class KavanaButtonGroup extends JPanel {
	private static final long serialVersionUID = 1L;

	public KavanaButtonGroup(String title) {
		super(new BorderLayout());
		JLabel caption = new JLabel(title, SwingConstants.CENTER);
		caption.setFont(FontSettings.defaultFont);
		add(caption, BorderLayout.SOUTH);
	}
}
