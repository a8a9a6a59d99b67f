/*
 * Builds a two-row ribbon group of buttons that insert swara notation at the caret of the shared
 * KavanaTextPane instance. The constructor gives each button a label (a swara syllable, a mark
 * character, a syllable followed by a mark, a vowel sign or a separator) and customFont. It places
 * each button in one GridBagLayout toolbar cell, flattens it through KavanaRibbonStyle, and
 * registers most of them with LanguageManager under a button.swara key. Every button reports to
 * this object's actionPerformed, which inserts the action command either bare or after a space,
 * then refreshes and focuses the text pane. languageChanged only revalidates and repaints the
 * group.
 */
package gui.toolBars;

import commons.Custom;
import commons.KavanaMultiButton;

import fonts.FontSettings;

import gui.KavanaTextPane;

import ilocalisation.LanguageListener;
import ilocalisation.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

//KavanaRibnGroupSWARA is a ribbon sub-panel for inserting swara notation characters (including private-use marks) via a simple toolbar.

public class KavanaRibnGroupSWARA extends KavanaButtonGroup implements ActionListener, LanguageListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Captured once from KavanaTextPane.getInstance() in the constructor and used after each
	 * insert to revalidate, repaint and take focus. The insert itself calls getInstance() again
	 * each time.
	 */
	KavanaTextPane textpane;
	String currentFont;
	/**
	 * Set from FontSettings.defaultFont in the constructor and given to every button, so every
	 * label, including the private-use marks, is drawn in that one font.
	 */
	Font customFont;
	int fontSize = FontSettings.defaultFontSize;
	
	/**
	 * Holds all buttons in a two-row GridBagLayout. Row 0 uses columns 0 to 14 and row 1 uses
	 * columns 0 to 15.
	 */
	private JToolBar swaraToolBar;
	// Pure swaras and marker buttons
	private KavanaMultiButton btnShadja;
	private KavanaMultiButton btnRishaba;
	private KavanaMultiButton btnGandara;
	private KavanaMultiButton btnMadyama;
	private KavanaMultiButton btnPanchama;
	private KavanaMultiButton btnDaivata;
	private KavanaMultiButton btnNishada;
	private JButton btnAaIli;
	private JButton btnDot;
	private JButton btnTaala;
	private JButton btnAvartha;
	private JButton btnEeDeergha;
	private KavanaMultiButton btnTaara;      // dedicated taara button
    private KavanaMultiButton btnAtiTaara;
    private KavanaMultiButton btnMandra;
    private KavanaMultiButton btnAnuMandra;
    private JButton btnPushpa;
	
	// Swaras combined with mandra / taara marks
	private KavanaMultiButton btnShadjaMandra;
    private KavanaMultiButton btnRishabaMandra;
    private KavanaMultiButton btnGandaraMandra;
    private KavanaMultiButton btnMadyamaMandra;
    private KavanaMultiButton btnPanchamaMandra;
    private KavanaMultiButton btnDaivataMandra;
    private KavanaMultiButton btnNishadaMandra;
	/**
	 * The Stheera buttons put char_taara after their syllable and fill row 1, columns 0 to 6,
	 * directly below the matching mandra buttons.
	 */
	private KavanaMultiButton btnShadjaStheera;
	private KavanaMultiButton btnRishabaStheera;
	private KavanaMultiButton btnGandaraStheera;
	private KavanaMultiButton btnMadyamaStheera;
	private KavanaMultiButton btnPanchamaStheera;
	private KavanaMultiButton btnDaivataStheera;
	private KavanaMultiButton btnNishadaStheera;
	
	/**
	 * Creates, places, styles and registers the buttons in that order, then adds the finished
	 * toolbar to the group.
	 */
	public KavanaRibnGroupSWARA(String defaultFont) { //constructor
		// Passes the group title to KavanaButtonGroup; the same string is set as the component
		// name just below.
		super("ಸ್ವರ");
				customFont = FontSettings.defaultFont;
				textpane = KavanaTextPane.getInstance();
				this.setName("ಸ್ವರ");
				this.setOpaque(false);
				
				swaraToolBar = new JToolBar();

				// Replacing JToolBar's default layout with GridBagLayout lets each button be
				// pinned to a fixed row and column through its own constraints.
				swaraToolBar.setLayout(new GridBagLayout());
				// The toolbar is not floatable, so it cannot be dragged out of the ribbon. With
				// rollover on and no border or background painted, only the flattened buttons
				// show.
				swaraToolBar.setFloatable(false);
				swaraToolBar.setRollover(true);
				swaraToolBar.setOpaque(false);
				swaraToolBar.setBorderPainted(false);

    // private-use marker characters
    char char_taara  = '\uE000';
    // These and char_taara above are private-use characters. They become button labels here, and
    // the same values appear as the first five switch cases in actionPerformed.
    char char_atitaara  = '\uE001';
    char char_Mandra = '\uE002';
    char char_anuMandra = '\uE003';
    char char_pushpa    = '\uE004';
				
				// ===== Row 0: swaras with mandra (Col 0–6), pure swaras (Col 7–13) =====
                btnShadjaMandra = new KavanaMultiButton("ಸ"+char_Mandra);
                // Every button follows the same steps: set the font, add this as listener, build a
                // fresh GridBagConstraints, then add the button at its cell. Fill BOTH stretches
                // the button over its whole cell, so buttons in one column share that column's
                // width. The right inset of 5 pixels spaces neighbouring columns.
                btnShadjaMandra.setFont(customFont);
                btnShadjaMandra.addActionListener(this);
				GridBagConstraints gbc1 = new GridBagConstraints();
				gbc1.fill = GridBagConstraints.BOTH;
				gbc1.insets = new Insets(0, 0, 0, 5);
				gbc1.gridx = 0;
				gbc1.gridy = 0;
				swaraToolBar.add(btnShadjaMandra, gbc1);
				
				// The label is the syllable followed by char_Mandra. Here the syllable is two
				// chars, so the label is three chars and can never match a single-character switch
				// case.
				btnRishabaMandra = new KavanaMultiButton("ರಿ"+char_Mandra);
				btnRishabaMandra.setFont(customFont);
				btnRishabaMandra.addActionListener(this);
				GridBagConstraints gbc2 = new GridBagConstraints();
				gbc2.fill = GridBagConstraints.BOTH;
				gbc2.insets = new Insets(0, 0, 0, 5);
				gbc2.gridx = 1;
				gbc2.gridy = 0;
				swaraToolBar.add(btnRishabaMandra, gbc2);
				
				btnGandaraMandra = new KavanaMultiButton("ಗ"+char_Mandra);
				btnGandaraMandra.setFont(customFont);
				btnGandaraMandra.addActionListener(this);
				GridBagConstraints gbc3 = new GridBagConstraints();
				gbc3.fill = GridBagConstraints.BOTH;
				gbc3.insets = new Insets(0, 0, 0, 5);
				gbc3.gridx = 2;
				gbc3.gridy = 0;
				swaraToolBar.add(btnGandaraMandra, gbc3);
				
				btnMadyamaMandra = new KavanaMultiButton("ಮ"+char_Mandra);
				btnMadyamaMandra.setFont(customFont);
				btnMadyamaMandra.addActionListener(this);
				GridBagConstraints gbc4 = new GridBagConstraints();
				gbc4.fill = GridBagConstraints.BOTH;
				gbc4.insets = new Insets(0, 0, 0, 5);
				gbc4.gridx = 3;
				gbc4.gridy = 0;
				swaraToolBar.add(btnMadyamaMandra, gbc4);
				
				btnPanchamaMandra = new KavanaMultiButton("ಪ"+char_Mandra);
				btnPanchamaMandra.setFont(customFont);
				btnPanchamaMandra.addActionListener(this);
				GridBagConstraints gbc5 = new GridBagConstraints();
				gbc5.fill = GridBagConstraints.BOTH;
				gbc5.insets = new Insets(0, 0, 0, 5);
				gbc5.gridx = 4;
				gbc5.gridy = 0;
				swaraToolBar.add(btnPanchamaMandra, gbc5);
				
				btnDaivataMandra = new KavanaMultiButton("ದ"+char_Mandra);
				btnDaivataMandra.setFont(customFont);
				btnDaivataMandra.addActionListener(this);
				GridBagConstraints gbc6 = new GridBagConstraints();
				gbc6.fill = GridBagConstraints.BOTH;
				gbc6.insets = new Insets(0, 0, 0, 5);
				gbc6.gridx = 5;
				gbc6.gridy = 0;
				swaraToolBar.add(btnDaivataMandra, gbc6);
				
				btnNishadaMandra = new KavanaMultiButton("ನಿ"+char_Mandra);
				btnNishadaMandra.setFont(customFont);
				btnNishadaMandra.addActionListener(this);
				GridBagConstraints gbc7 = new GridBagConstraints();
				gbc7.fill = GridBagConstraints.BOTH;
				gbc7.insets = new Insets(0, 0, 0, 5);
				gbc7.gridx = 6;
				gbc7.gridy = 0;
				swaraToolBar.add(btnNishadaMandra, gbc7);
				
				// Plain swaras start at column 7, right after the seven mandra combinations in
				// columns 0 to 6.
				btnShadja = new KavanaMultiButton("ಸ");
				btnShadja.setFont(customFont);
				btnShadja.addActionListener(this);
				GridBagConstraints gbc11 = new GridBagConstraints();
				gbc11.fill = GridBagConstraints.BOTH;
				gbc11.insets = new Insets(0, 0, 0, 5);
				gbc11.gridx = 7;
				gbc11.gridy = 0;
				swaraToolBar.add(btnShadja, gbc11);
				
				btnRishaba = new KavanaMultiButton("ರಿ");
				btnRishaba.setFont(customFont);
				btnRishaba.addActionListener(this);
				GridBagConstraints gbc21 = new GridBagConstraints();
				gbc21.fill = GridBagConstraints.BOTH;
				gbc21.insets = new Insets(0, 0, 0, 5);
				gbc21.gridx = 8;
				gbc21.gridy = 0;
				swaraToolBar.add(btnRishaba, gbc21);
				
				btnGandara = new KavanaMultiButton("ಗ");
				btnGandara.setFont(customFont);
				btnGandara.addActionListener(this);
				GridBagConstraints gbc31 = new GridBagConstraints();
				gbc31.fill = GridBagConstraints.BOTH;
				gbc31.insets = new Insets(0, 0, 0, 5);
				gbc31.gridx = 9;
				gbc31.gridy = 0;
				swaraToolBar.add(btnGandara, gbc31);
				
				btnMadyama = new KavanaMultiButton("ಮ");
				btnMadyama.setFont(customFont);
				btnMadyama.addActionListener(this);
				GridBagConstraints gbc41 = new GridBagConstraints();
				gbc41.fill = GridBagConstraints.BOTH;
				gbc41.insets = new Insets(0, 0, 0, 5);
				gbc41.gridx = 10;
				gbc41.gridy = 0;
				swaraToolBar.add(btnMadyama, gbc41);
				
				btnPanchama = new KavanaMultiButton("ಪ");
				btnPanchama.setFont(customFont);
				btnPanchama.addActionListener(this);
				GridBagConstraints gbc51 = new GridBagConstraints();
				gbc51.fill = GridBagConstraints.BOTH;
				gbc51.insets = new Insets(0, 0, 0, 5);
				gbc51.gridx = 11;
				gbc51.gridy = 0;
				swaraToolBar.add(btnPanchama, gbc51);
				
				btnDaivata = new KavanaMultiButton("ದ");
				btnDaivata.setFont(customFont);
				btnDaivata.addActionListener(this);
				GridBagConstraints gbc61 = new GridBagConstraints();
				gbc61.fill = GridBagConstraints.BOTH;
				gbc61.insets = new Insets(0, 0, 0, 5);
				gbc61.gridx = 12;
				gbc61.gridy = 0;
				swaraToolBar.add(btnDaivata, gbc61);
				
				btnNishada = new KavanaMultiButton("ನಿ");
				btnNishada.setFont(customFont);
				btnNishada.addActionListener(this);
				GridBagConstraints gbc71 = new GridBagConstraints();
				gbc71.fill = GridBagConstraints.BOTH;
				gbc71.insets = new Insets(0, 0, 0, 5);
				gbc71.gridx = 13;
				gbc71.gridy = 0;
				swaraToolBar.add(btnNishada, gbc71);
				
				// ===== Row 1: swaras with taara (Col 0–6) =====
				btnShadjaStheera = new KavanaMultiButton("ಸ"+char_taara);
				// The taara combinations mirror the mandra ones one row down, in the same columns
				// 0 to 6.
				btnShadjaStheera.setFont(customFont);
				btnShadjaStheera.addActionListener(this);
				GridBagConstraints gbc12 = new GridBagConstraints();
				gbc12.fill = GridBagConstraints.BOTH;
				gbc12.insets = new Insets(0, 0, 0, 5);
				gbc12.gridx = 0;
				gbc12.gridy = 1;
				swaraToolBar.add(btnShadjaStheera, gbc12);
				
				btnRishabaStheera = new KavanaMultiButton("ರಿ"+char_taara);
				btnRishabaStheera.setFont(customFont);
				btnRishabaStheera.addActionListener(this);
				GridBagConstraints gbc22 = new GridBagConstraints();
				gbc22.fill = GridBagConstraints.BOTH;
				gbc22.insets = new Insets(0, 0, 0, 5);
				gbc22.gridx = 1;
				gbc22.gridy = 1;
				swaraToolBar.add(btnRishabaStheera, gbc22);
				
				btnGandaraStheera = new KavanaMultiButton("ಗ"+char_taara);
				btnGandaraStheera.setFont(customFont);
				btnGandaraStheera.addActionListener(this);
				GridBagConstraints gbc32 = new GridBagConstraints();
				gbc32.fill = GridBagConstraints.BOTH;
				gbc32.insets = new Insets(0, 0, 0, 5);
				gbc32.gridx = 2;
				gbc32.gridy = 1;
				swaraToolBar.add(btnGandaraStheera, gbc32);
				
				btnMadyamaStheera = new KavanaMultiButton("ಮ"+char_taara);
				btnMadyamaStheera.setFont(customFont);
				btnMadyamaStheera.addActionListener(this);
				GridBagConstraints gbc42 = new GridBagConstraints();
				gbc42.fill = GridBagConstraints.BOTH;
				gbc42.insets = new Insets(0, 0, 0, 5);
				gbc42.gridx = 3;
				gbc42.gridy = 1;
				swaraToolBar.add(btnMadyamaStheera, gbc42);
				
				btnPanchamaStheera = new KavanaMultiButton("ಪ"+char_taara);
				btnPanchamaStheera.setFont(customFont);
				btnPanchamaStheera.addActionListener(this);
				GridBagConstraints gbc52 = new GridBagConstraints();
				gbc52.fill = GridBagConstraints.BOTH;
				gbc52.insets = new Insets(0, 0, 0, 5);
				gbc52.gridx = 4;
				gbc52.gridy = 1;
				swaraToolBar.add(btnPanchamaStheera, gbc52);
				
				btnDaivataStheera = new KavanaMultiButton("ದ"+char_taara);
				btnDaivataStheera.setFont(customFont);
				btnDaivataStheera.addActionListener(this);
				GridBagConstraints gbc62 = new GridBagConstraints();
				gbc62.fill = GridBagConstraints.BOTH;
				gbc62.insets = new Insets(0, 0, 0, 5);
				gbc62.gridx = 5;
				gbc62.gridy = 1;
				swaraToolBar.add(btnDaivataStheera, gbc62);
				
				btnNishadaStheera = new KavanaMultiButton("ನಿ"+char_taara);
				btnNishadaStheera.setFont(customFont);
				btnNishadaStheera.addActionListener(this);
				GridBagConstraints gbc72 = new GridBagConstraints();
				gbc72.fill = GridBagConstraints.BOTH;
				gbc72.insets = new Insets(0, 0, 0, 5);
				gbc72.gridx = 6;
				gbc72.gridy = 1;
				swaraToolBar.add(btnNishadaStheera, gbc72);
				// Vowel signs, markers and taala separators
				
				btnAaIli = new JButton("ಾ");
				// The vowel-sign buttons are plain JButtons with no explicit action command. Their
				// command is therefore their label text, which actionPerformed compares with its
				// vowel-sign cases.
				btnAaIli.setFont(customFont);
				btnAaIli.addActionListener(this);
				GridBagConstraints gbc82 = new GridBagConstraints();
				gbc82.fill = GridBagConstraints.BOTH;
				gbc82.insets = new Insets(0, 0, 0, 5);
				gbc82.gridx = 7;
				gbc82.gridy = 1;
				swaraToolBar.add(btnAaIli, gbc82);
				
				btnEeDeergha = new JButton("ೀ");
				btnEeDeergha.setFont(customFont);
				btnEeDeergha.addActionListener(this);
				GridBagConstraints gbc92 = new GridBagConstraints();
				gbc92.fill = GridBagConstraints.BOTH;
				gbc92.insets = new Insets(0, 0, 0, 5);
				gbc92.gridx = 8;
				gbc92.gridy = 1;
				swaraToolBar.add(btnEeDeergha, gbc92);
				
				// The lone mark buttons fill columns 9 to 12 of row 1. Their labels are single
				// characters equal to the taara, atitaara, mandra and anumandra cases in
				// actionPerformed.
				btnMandra = new KavanaMultiButton(String.valueOf(char_Mandra));
				btnMandra.setFont(customFont);
				btnMandra.addActionListener(this);
				GridBagConstraints gbc102 = new GridBagConstraints();
				gbc102.fill = GridBagConstraints.BOTH;
				gbc102.insets = new Insets(0, 0, 0, 5);
				gbc102.gridx = 9;
				gbc102.gridy = 1;
				swaraToolBar.add(btnMandra, gbc102);
				
				btnTaara = new KavanaMultiButton(String.valueOf(char_taara));
				btnTaara.setFont(customFont);
				btnTaara.addActionListener(this);
				GridBagConstraints gbc112 = new GridBagConstraints();
				gbc112.fill = GridBagConstraints.BOTH;
				gbc112.insets = new Insets(0, 0, 0, 5);
				gbc112.gridx = 10;
				gbc112.gridy = 1;
				swaraToolBar.add(btnTaara, gbc112);
				
				btnAnuMandra = new KavanaMultiButton(String.valueOf(char_anuMandra));
				btnAnuMandra.setFont(customFont);
				btnAnuMandra.addActionListener(this);
				GridBagConstraints gbc162 = new GridBagConstraints();
				gbc162.fill = GridBagConstraints.BOTH;
				gbc162.insets = new Insets(0, 0, 0, 5);
				gbc162.gridx = 11;
				gbc162.gridy = 1;
				swaraToolBar.add(btnAnuMandra, gbc162);
				
				btnAtiTaara = new KavanaMultiButton(String.valueOf(char_atitaara));
				btnAtiTaara.setFont(customFont);
				btnAtiTaara.addActionListener(this);
				GridBagConstraints gbc152 = new GridBagConstraints();
				gbc152.fill = GridBagConstraints.BOTH;
				gbc152.insets = new Insets(0, 0, 0, 5);
				gbc152.gridx = 12;
				gbc152.gridy = 1;
				swaraToolBar.add(btnAtiTaara, gbc152);
				
				// The taala separator sits in row 0 at column 14, after the plain swaras. The dot,
				// pushpa and avartha buttons go to the end of row 1.
				btnTaala = new JButton("|");
				btnTaala.setFont(customFont);
				btnTaala.addActionListener(this);
				GridBagConstraints gbc122 = new GridBagConstraints();
				gbc122.fill = GridBagConstraints.BOTH;
				gbc122.insets = new Insets(0, 0, 0, 5);
				gbc122.gridx = 14;
				gbc122.gridy = 0;
				swaraToolBar.add(btnTaala, gbc122);
				
				btnDot = new JButton(".");
				btnDot.setFont(customFont);
				btnDot.addActionListener(this);
				GridBagConstraints gbc142 = new GridBagConstraints();
				gbc142.fill = GridBagConstraints.BOTH;
				gbc142.insets = new Insets(0, 0, 0, 5);
				gbc142.gridx = 13;
				gbc142.gridy = 1;
				swaraToolBar.add(btnDot, gbc142);
				
				btnPushpa = new JButton(String.valueOf(char_pushpa));
				btnPushpa.setFont(customFont);
				btnPushpa.addActionListener(this);
				GridBagConstraints gbc151 = new GridBagConstraints();
				gbc151.fill = GridBagConstraints.BOTH;
				gbc151.insets = new Insets(0, 0, 0, 5);
				gbc151.gridx = 14;
				gbc151.gridy = 1;
				swaraToolBar.add(btnPushpa, gbc151);
				
				// Column 15 is used only in row 1, so the avartha button makes the grid one column
				// wider than row 0 needs.
				btnAvartha = new JButton("||");
				btnAvartha.setFont(customFont);
				btnAvartha.addActionListener(this);
				GridBagConstraints gbc132 = new GridBagConstraints();
				gbc132.fill = GridBagConstraints.BOTH;
				gbc132.insets = new Insets(0, 0, 0, 5);
				gbc132.gridx = 15;
				gbc132.gridy = 1;
				swaraToolBar.add(btnAvartha, gbc132);

				// Flattening runs only after every button has been built and placed, and all 31
				// buttons pass through it.
				KavanaRibbonStyle.flatten(btnShadja);
				KavanaRibbonStyle.flatten(btnRishaba);
				KavanaRibbonStyle.flatten(btnGandara);
				KavanaRibbonStyle.flatten(btnMadyama);
				KavanaRibbonStyle.flatten(btnPanchama);
				KavanaRibbonStyle.flatten(btnDaivata);
				KavanaRibbonStyle.flatten(btnNishada);
				KavanaRibbonStyle.flatten(btnAaIli);
				KavanaRibbonStyle.flatten(btnDot);
				KavanaRibbonStyle.flatten(btnTaala);
				KavanaRibbonStyle.flatten(btnAvartha);
				KavanaRibbonStyle.flatten(btnEeDeergha);

				KavanaRibbonStyle.flatten(btnTaara);
				KavanaRibbonStyle.flatten(btnAtiTaara);
				KavanaRibbonStyle.flatten(btnMandra);
				KavanaRibbonStyle.flatten(btnAnuMandra);
				KavanaRibbonStyle.flatten(btnPushpa);

				KavanaRibbonStyle.flatten(btnShadjaMandra);
				KavanaRibbonStyle.flatten(btnRishabaMandra);
				KavanaRibbonStyle.flatten(btnGandaraMandra);
				KavanaRibbonStyle.flatten(btnMadyamaMandra);
				KavanaRibbonStyle.flatten(btnPanchamaMandra);
				KavanaRibbonStyle.flatten(btnDaivataMandra);
				KavanaRibbonStyle.flatten(btnNishadaMandra);

				KavanaRibbonStyle.flatten(btnShadjaStheera);
				KavanaRibbonStyle.flatten(btnRishabaStheera);
				KavanaRibbonStyle.flatten(btnGandaraStheera);
				KavanaRibbonStyle.flatten(btnMadyamaStheera);
				KavanaRibbonStyle.flatten(btnPanchamaStheera);
				KavanaRibbonStyle.flatten(btnDaivataStheera);
				KavanaRibbonStyle.flatten(btnNishadaStheera);

				// Register buttons with LanguageManager for translation support
				LanguageManager.register(btnShadja, "button.swara.Shadja");
				LanguageManager.register(btnRishaba, "button.swara.Rishaba");
				LanguageManager.register(btnGandara, "button.swara.Gandara");
				LanguageManager.register(btnMadyama, "button.swara.Madyama");
				LanguageManager.register(btnPanchama, "button.swara.Panchama");
				LanguageManager.register(btnDaivata, "button.swara.Daivata");
				LanguageManager.register(btnNishada, "button.swara.Nishada");
				// Of the buttons that are not swaras, only EeDeergha and the five single-mark
				// buttons get keys. AaIli, dot, taala and avartha are left out of registration.
				LanguageManager.register(btnEeDeergha, "button.swara.EeDeergha");
				LanguageManager.register(btnTaara, "button.swara.Taara");
				LanguageManager.register(btnAtiTaara, "button.swara.AtiTaara");
				LanguageManager.register(btnMandra, "button.swara.Mandra");
				LanguageManager.register(btnAnuMandra, "button.swara.AnuMandra");
				LanguageManager.register(btnPushpa, "button.swara.Pushpa");
				LanguageManager.register(btnShadjaMandra, "button.swara.ShadjaMandra");
				LanguageManager.register(btnRishabaMandra, "button.swara.RishabaMandra");
				LanguageManager.register(btnGandaraMandra, "button.swara.GandaraMandra");
				LanguageManager.register(btnMadyamaMandra, "button.swara.MadyamaMandra");
				LanguageManager.register(btnPanchamaMandra, "button.swara.PanchamaMandra");
				LanguageManager.register(btnDaivataMandra, "button.swara.DaivataMandra");
				LanguageManager.register(btnNishadaMandra, "button.swara.NishadaMandra");
				LanguageManager.register(btnShadjaStheera, "button.swara.ShadjaStheera");
				LanguageManager.register(btnRishabaStheera, "button.swara.RishabaStheera");
				LanguageManager.register(btnGandaraStheera, "button.swara.GandaraStheera");
				LanguageManager.register(btnMadyamaStheera, "button.swara.MadyamaStheera");
				LanguageManager.register(btnPanchamaStheera, "button.swara.PanchamaStheera");
				LanguageManager.register(btnDaivataStheera, "button.swara.DaivataStheera");
				LanguageManager.register(btnNishadaStheera, "button.swara.NishadaStheera");
				// Added last, after every button is styled and registered, under the NORTH
				// constraint of the group's own layout.
				this.add(swaraToolBar, BorderLayout.NORTH);
}

	/**
	 * Inserts the pressed button's action command at the caret of the KavanaTextPane instance. It
	 * then revalidates and repaints the captured pane and returns keyboard focus to it, so typing
	 * can continue after a click.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The font is applied at the caret before the insert and again after it, because insertion
		// moves the caret.
		Custom.applyCustomFontAtCaret();
		// For a JButton with no explicit command this is its label text; for example, the taala
		// button gives "|".
		String cmdAction = e.getActionCommand();
		// Single marks are inserted as-is; everything else is inserted with a leading space
		switch (cmdAction) {
		
		// The five private-use marks, from char_taara through char_pushpa, are inserted exactly as
		// given, with no space before them.
		case "\uE000":  KavanaTextPane.getInstance().insertTextAtCaret("\uE000"); break; //taara
		case "\uE001":   KavanaTextPane.getInstance().insertTextAtCaret("\uE001"); break; //atitaara
		case "\uE002":   KavanaTextPane.getInstance().insertTextAtCaret("\uE002"); break; //mandra
		case "\uE003":   KavanaTextPane.getInstance().insertTextAtCaret("\uE003"); break; //anumandra
		case "\uE004":  KavanaTextPane.getInstance().insertTextAtCaret("\uE004"); break; //pushpa
		
		// The two vowel-sign cases likewise insert the single character without a leading space.
		case "\u0cbe":  KavanaTextPane.getInstance().insertTextAtCaret("\u0cbe"); break; //aa
		case "\u0cc0":  KavanaTextPane.getInstance().insertTextAtCaret("\u0cc0"); break; //ee deergha
	
		
		// Any other command, such as a syllable-plus-mark label or a separator, is inserted after
		// one space. The dot button yields " ." and the avartha button yields " ||".
		default:
			String text = " " + cmdAction;
			KavanaTextPane.getInstance().insertTextAtCaret(text);
		}
		Custom.applyCustomFontAtCaret();
		
		// These calls use the pane captured in the constructor. requestFocus moves focus back from
		// the clicked ribbon button to the text.
		textpane.revalidate();
		textpane.repaint();
		textpane.requestFocus();

	}
	/**
	 * Revalidate lets the GridBag cells resize to any new label widths after a language switch,
	 * and repaint redraws the group. No labels are changed here.
	 */
	@Override
	public void languageChanged() {  // Implement LanguageListener
		this.revalidate();
		this.repaint();
	}

	
}
