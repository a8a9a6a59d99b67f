package ilocalisation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/** The program's texts in the chosen language, applied as tool tips of the registered components. */
public final class LanguageManager {

	private static final String BUNDLE = "ilocalisation.messages";
	private static final Map<JComponent, String> registered = new LinkedHashMap<>();
	private static final List<LanguageListener> listeners = new CopyOnWriteArrayList<>();
	private static ResourceBundle bundle = load("ಕನ್ನಡ");

	private LanguageManager() {
	}

	/** Kannada for "ಕನ್ನಡ"; the English base bundle for every other label. */
	private static ResourceBundle load(String label) {
		Locale locale = "ಕನ್ನಡ".equals(label) ? new Locale("kn") : Locale.ROOT;
		return ResourceBundle.getBundle(BUNDLE, locale, ResourceBundle.Control.getNoFallbackControl(
				ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	/** Sets the component's tool tip to the key's text and keeps the pair for a language change. */
	public static synchronized void register(JComponent component, String key) {
		component.setToolTipText(bundle.getString(key));
		registered.put(component, key);
	}

	public static void addLanguageListener(LanguageListener listener) {
		listeners.add(listener);
	}

	/** Loads the bundle for the label, applies every registered key again and tells the listeners. */
	public static void setLanguage(String label) {
		synchronized (LanguageManager.class) {
			bundle = load(label);
			registered.forEach((component, key) -> component.setToolTipText(bundle.getString(key)));
		}
		for (LanguageListener listener : listeners) {
			listener.languageChanged();
		}
	}
}
