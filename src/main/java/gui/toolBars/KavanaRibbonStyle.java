/*
 * Makes a button flat: no filled background, border or focus ring, and a 2-pixel vertical, 4-pixel
 * horizontal margin.
 */
package gui.toolBars;

import java.awt.Insets;

import javax.swing.AbstractButton;

/** The flat look of ribbon buttons. */
public final class KavanaRibbonStyle {

	private KavanaRibbonStyle() {
	}

	public static void flatten(AbstractButton button) {
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(2, 4, 2, 4));
	}
}
