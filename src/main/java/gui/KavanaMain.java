/*
 * Builds the main window on the event thread: a left-aligned ribbon with the swara button group
 * and a language selector, the shared text pane in a scroll pane, and the status bar at the
 * bottom, then starts the update service. Choosing a language switches the fonts in FontSettings
 * first and LanguageManager's texts second, and the swara group, registered as a language
 * listener, is told after both.
 */
package gui;

import fonts.FontSettings;

import gui.toolBars.KavanaRibnGroupSWARA;

import ilocalisation.LanguageManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import updates.New_UpdateChecker;

/** Starts the program: the main window with the ribbon, the text pane and the status bar. */
public class KavanaMain {

	/** The language labels that FontSettings.setSelectedLanguage knows. */
	private static final String[] LANGUAGES = { "ಕನ್ನಡ", "తెలుగు", "मराठी", "हिंदी", "संस्कृत", "English",
			"বাংলা", "தமிழ்", "ਪੰਜਾਬੀ", "ગુજરાતી", "ଓଡ଼ିଆ", "മലയാളം" };

	public static void main(String[] args) {
		SwingUtilities.invokeLater(KavanaMain::showMainWindow);
	}

	/** Choosing a language switches the fonts of FontSettings and the texts of LanguageManager. */
	static JComboBox<String> languageSelector() {
		JComboBox<String> language = new JComboBox<>(LANGUAGES);
		// The fonts change before setLanguage, so listeners told at its end already see the new
		// FontSettings values.
		language.addActionListener(e -> {
			String label = (String) language.getSelectedItem();
			new FontSettings().setSelectedLanguage(label);
			LanguageManager.setLanguage(label);
		});
		return language;
	}

	private static void showMainWindow() {
		KavanaRibnGroupSWARA swara = new KavanaRibnGroupSWARA(FontSettings.defaultFontName);
		LanguageManager.addLanguageListener(swara);

		JPanel ribbon = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ribbon.add(swara);
		ribbon.add(languageSelector());

		JFrame frame = new JFrame("MyApp");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(ribbon, BorderLayout.NORTH);
		frame.add(new JScrollPane(KavanaTextPane.getInstance()), BorderLayout.CENTER);
		frame.add(KavanaStatusBar.getInstance(), BorderLayout.SOUTH);
		frame.setSize(1000, 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// Started only once the window is visible.
		New_UpdateChecker.startUpdateService(true);
	}
}
