package gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** The program's one editor pane. */
public class KavanaTextPane extends JTextPane {
	private static final long serialVersionUID = 1L;
	private static KavanaTextPane instance;

	public static synchronized KavanaTextPane getInstance() {
		if (instance == null) {
			instance = new KavanaTextPane();
		}
		return instance;
	}

	/** Inserts the text at the caret, replacing a selection, with the input attributes. */
	public void insertTextAtCaret(String text) {
		replaceSelection(text);
	}

	/** Called once for each paragraph p with the range [s, e) of it to look at. */
	@FunctionalInterface
	public interface ParagraphVisitor {
		void visit(TextParagraph p, int s, int e);
	}

	/** Visits every paragraph, in order, under the document's read lock. */
	public void scanText(ParagraphVisitor visitor) {
		getStyledDocument().render(() -> visitParagraphs(visitor));
	}

	/** Visits every paragraph, in order; the visitor may replace text in it. */
	public void editText(ParagraphVisitor visitor) {
		visitParagraphs(visitor);
	}

	private void visitParagraphs(ParagraphVisitor visitor) {
		Element root = getStyledDocument().getDefaultRootElement();
		for (int i = 0; i < root.getElementCount(); i++) {
			Element paragraph = root.getElement(i);
			// The range runs to the paragraph element's end, past its closing newline.
			visitor.visit(new TextParagraph(paragraph), 0, paragraph.getEndOffset() - paragraph.getStartOffset());
		}
	}

	/** One paragraph of the document, with positions relative to its start. */
	public final class TextParagraph {
		private final Element paragraph;

		TextParagraph(Element paragraph) {
			this.paragraph = paragraph;
		}

		/** The number of characters, without the closing newline. */
		public int length() {
			return paragraph.getEndOffset() - paragraph.getStartOffset() - 1;
		}

		public char charAt(int k) {
			try {
				return getStyledDocument().getText(paragraph.getStartOffset() + k, 1).charAt(0);
			} catch (BadLocationException e) {
				throw new IndexOutOfBoundsException(k);
			}
		}

		/** The font family set on the character itself, or null. */
		public String fontFamilyAt(int k) {
			AttributeSet attributes = attributesAt(k);
			return attributes.isDefined(StyleConstants.FontFamily)
					? attributes.getAttribute(StyleConstants.FontFamily).toString() : null;
		}

		private AttributeSet attributesAt(int k) {
			return getStyledDocument().getCharacterElement(paragraph.getStartOffset() + k).getAttributes();
		}

		/**
		 * Replaces [start, end) with text. New char k takes the attributes of the old char at
		 * start + origins[k], with its family set to fontFamily.
		 */
		public void replace(int start, int end, String text, int[] origins, String fontFamily) {
			StyledDocument doc = getStyledDocument();
			List<SimpleAttributeSet> attributes = new ArrayList<>(text.length());
			for (int k = 0; k < text.length(); k++) {
				SimpleAttributeSet a = new SimpleAttributeSet(attributesAt(start + origins[k]));
				StyleConstants.setFontFamily(a, fontFamily);
				attributes.add(a);
			}
			int offset = paragraph.getStartOffset() + start;
			try {
				doc.remove(offset, end - start);
				// Neighbouring chars with equal attributes go in as one run.
				int k = 0;
				while (k < text.length()) {
					int j = k + 1;
					while (j < text.length() && attributes.get(j).isEqual(attributes.get(k))) {
						j++;
					}
					doc.insertString(offset + k, text.substring(k, j), attributes.get(k));
					k = j;
				}
			} catch (BadLocationException e) {
				throw new IndexOutOfBoundsException(e.offsetRequested());
			}
		}
	}
}
