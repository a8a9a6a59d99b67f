package ilocalisation;

/** Told by LanguageManager after the language has changed. */
public interface LanguageListener {
	void languageChanged();
}
