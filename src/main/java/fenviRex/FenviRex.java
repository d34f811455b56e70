/*
 * Runs an AWT applet that loads territory and station data from text files beside the page, draws
 * the republic map and lets the user hover over and click regions, districts or stations. Clicking
 * a station opens its locality page. init reads the parameters and calls setAllProperties, which
 * fills five vectors with one record per non-empty file line. init then builds the three control
 * panels and the Back button and wires the listeners, and paint redraws whatever view is current.
 * All handlers share coSeZobrazuje, coJeVykresleno, coJeAktualniSt, coFiltrovat, coJeAktualniFiltr
 * and filtruJeSe, where the mode decides which vector an index refers to. The detail modes are
 * entered by a click or Space on a region or district and left through the Back button.
 */
package fenviRex;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The anonymous listeners in init and setAllListeners read and write these fields directly rather
 * than through methods, so changing what a field holds or what an index refers to affects every
 * handler at once.
 */
public class FenviRex extends Applet {

	private static final long serialVersionUID = 7526472185622776149L;

		// LABELS - AWT
	private Label lblVyberCeho = new Label("Výběr");
 
		// RADIOBUTTONS - AWT
	private CheckboxGroup rbtnVyber = new CheckboxGroup();
	/**
	 * Three radio buttons in one CheckboxGroup pick the overview mode: index 0 regions, 1
	 * districts, 2 localities; their labels are replaced with English texts in init when the
	 * language is ENG.
	 */
	private Checkbox[] chBxsVyber = new Checkbox[3]; 

		// LABELS - AWT
	private Label lblVyberK = new Label("Kraj");
	private Label lblVyberO = new Label("Okres");
	private Label lblVyberS = new Label("Lokalita");
 
		// PICKERS - AWT
	private Choice cbxVyberK = new Choice();
	/**
	 * As with the region picker, items are added in vector order, so a picker's selected index is
	 * also the index into vKraje or vOkresy; getSelectedIndex and select(i) in the handlers depend
	 * on that match.
	 */
	private Choice cbxVyberO = new Choice();
	/**
	 * Lists every station in vStanice order; hover in the overview and detail modes calls
	 * select(i) on it, so its selection follows the pointer as well as the user.
	 */
	private Choice cbxVyberS = new Choice();
 
		// BUTTONS - AWT
	private Button btnZpet = new Button("Zpět");

		// CHECKBOX
	private Checkbox chbxFiltr = new Checkbox("Filtr:",false);

		// RADIOBUTTONS - AWT
	private CheckboxGroup rbtnFiltr = new CheckboxGroup();
	/**
	 * Holds a single radio button, for owner filtering; its listener sets coFiltrovat to 1.
	 */
	private Checkbox[] chBxsFiltr = new Checkbox[1]; 

		// PICKERS - AWT
	private Choice cbxFiltrTS = new Choice();
	/**
	 * cbxFiltrVl lists owners in vVlastnici order, so its selected index becomes coJeAktualniFiltr
	 * and indexes vVlastnici when coFiltrovat is 1; cbxFiltrTS does the same for vTypyStanic and
	 * is hidden in setAllProperties.
	 */
	private Choice cbxFiltrVl = new Choice();
  
		// GridBagLayout
	private GridBagLayout gridBagLayout = new GridBagLayout();

		// PANELY
	private Panel pApletu;
	/**
	 * p1, p2 and p3 are built in init with the shared gridBagLayout and nested inside pApletu;
	 * setEnabledP1, setEnabledP2 and setEnabledP3 toggle their contents as groups.
	 */
	private Panel p1;
	private Panel p2;
	private Panel p3;
 
		// GENERAL
	UzemiRepublika oRepublika;
	/**
	 * Created only after all data is read; its frameImage is passed to oRepublika.prekresli before
	 * stations are redrawn, and the object itself is passed to kresliInUR for the station being
	 * shown.
	 */
	PuntikStanice oPuntik;

	/**
	 * Taken once from getGraphics in init and handed to the territory and type objects at
	 * construction; paint never uses its own Graphics argument.
	 */
	Graphics gAplet;

	/**
	 * Each vector is filled in setAllProperties, one element per non-empty line of the matching
	 * data file, in file order; that order is shared with the pickers and the index fields.
	 */
	Vector<UzemiKraj> vKraje;
	Vector<UzemiOkres> vOkresy;
	Vector<Stanice> vStanice;
	Vector<Vlastnik> vVlastnici;
	Vector<TypStanice> vTypyStanic;

	/**
	 * The mode decides which vector coJeVykresleno indexes: kraje and krajePodrobne index vKraje,
	 * okresy and okresyPodrobne index vOkresy, and stanice indexes vStanice.
	 */
	public enum DisplayMode {nic, kraje, okresy, stanice, krajePodrobne, okresyPodrobne};

	/**
	 * Starting in stanice makes the first paint check the localities radio button and show the
	 * station picker.
	 */
	public DisplayMode coSeZobrazuje = DisplayMode.stanice;
	public int coJeVykresleno = -1 ; // index vykresleného prvku, -1 == nic
	public int coJeAktualniSt = -1; // index zvýrazněné stanice v daném územním celku
	/**
	 * 0 selects filtering by station type, 1 by owner; the only assignment in this file is the
	 * owner radio listener setting it to 1.
	 */
	public int coFiltrovat = -1; // do jaké kategorie filtrujeme (vlastník nebo typ stanice)
	public int coJeAktualniFiltr = -1; // index zvýrazněného Filtru
	/**
	 * Mirrors the state of chbxFiltr; while true the detail hover highlights only stations
	 * matching the chosen filter, and Back sets it to false again.
	 */
	public boolean filtruJeSe = false;
	/**
	 * Lets paint run its one-time setup on the first call only.
	 */
	public boolean poprve = true;
	
	/** Jazyk appletu */
        public String language;

        /**
         * Název subsystému, přidává se jako předpona k cestám datových souborů.
         */
        protected String subsystem = "pollution";
        
  	/**
  	 * Passed to UzemiRepublika at load time and set to the same colour as the applet background.
  	 */
  	public Color barvaPozadiObr;
  	
  	/**
  	 * Stays false when setAllProperties fails; init and paint then return early, so no controls
  	 * are built and nothing is drawn.
  	 */
  	private boolean succesfullyInitialized = false;
  	
    public String getAppletInfo() {
    	return "Grafický navigátor / Graphics navigator." + 
		" Copyright ©2004-2006 Example Software";
    }

    /**
     * Sets size and colours, takes the language and subsystem parameters and loads the data, and
     * only then builds the panels and listeners. That order matters because the picker fillers and
     * handlers index the vectors that setAllProperties creates.
     */
    public void init() {
    	this.setSize(800, 600);
        this.setBackground(string2Color("40B9FF"));
        this.barvaPozadiObr = this.string2Color("40B9FF");
	this.setForeground(Color.black);
        
        // Stored once and reused by every drawing call that does not go through paint's argument.
        this.gAplet = this.getGraphics();
        
        // If reading the parameters throws, language falls back to ENG; a missing subsystem
        // parameter keeps the default prefix pollution.
        try {
            this.language = getParameter("language");
            if (getParameter("subsystem") != null) this.subsystem = getParameter("subsystem");
            } catch (Exception e) {this.language="ENG";}
	if (this.language != null)
		this.language = this.language.toUpperCase();

	// Any language other than ENG, including a missing parameter, becomes CZ: "eng" is upper-cased
	// and matches, while "DE" or null turns into CZ.
	if (this.language != null && this.language.compareTo("ENG") == 0) {
            this.showStatus("Downloading data ...");
            } else {
            this.language = "CZ";
            this.showStatus("Načítání dat ...");
            }

	// Must run before the listeners and panels are built, since they read vKraje, vOkresy,
	// vStanice and the filter vectors that are created here.
	this.succesfullyInitialized = this.setAllProperties();
	if (! this.succesfullyInitialized) {
		return;
	}
	
    // A click acts according to the mode: in kraje or okresy it opens the clicked territory in
    // detail, and in stanice or a detail mode it opens the locality page of the clicked station.
    addMouseListener(new MouseListener() {
	public void mouseClicked(MouseEvent e)
	{
	  switch (coSeZobrazuje) {
		case kraje :
		     for (int i = 0; i < vKraje.size(); i++) {
			// The loop has no break, so each region whose polygon contains the click point is
			// opened in turn.
			if (vKraje.elementAt(i).uzemiPoly.contains(e.getPoint())) {
				// Both branches call kresliBig, but NastavPoziceStanicNaUK runs only when
				// nactenBig was false at the check, so station positions are set for a region the
				// first time it is opened.
				if (vKraje.elementAt(i).nactenBig) {
					vKraje.elementAt(i).kresliBig();
					}
				else {
					vKraje.elementAt(i).kresliBig();
					NastavPoziceStanicNaUK(vKraje.elementAt(i));
					}
				// Station symbols are drawn after the enlarged region so they lie on top of it.
				paintBallsInUK(vKraje.elementAt(i).kodUC);
				// The selection panels are disabled so the detail view can be left only through
				// Back, while the filter option and Back are enabled and Back takes focus.
				setEnabledP1(false);
				setEnabledP2(false);
				chBxsFiltr[0].setEnabled(true);
				if (coFiltrovat == 0) {cbxFiltrTS.setEnabled(true); }
				if (coFiltrovat == 1) {cbxFiltrVl.setEnabled(true);}
				btnZpet.setEnabled(true);
				btnZpet.requestFocus();
				lblVyberS.setVisible(true);
				cbxVyberS.setVisible(true);
				// coJeVykresleno is left unchanged, so it still names this region for the detail
				// handlers, paint and Back.
				coSeZobrazuje = DisplayMode.krajePodrobne;
			}
		     }
		     break;
		case okresy :
		     for (int i = 0; i < vOkresy.size(); i++) {
			if (vOkresy.elementAt(i).uzemiPoly.contains(e.getPoint())) {
				if (vOkresy.elementAt(i).nactenBig) {
					vOkresy.elementAt(i).kresliBig();
					}
				else {
					vOkresy.elementAt(i).kresliBig();
					NastavPoziceStanicNaUO(vOkresy.elementAt(i));
					}
				paintBallsInUO(vOkresy.elementAt(i).kodUC);
				setEnabledP1(false);
				setEnabledP2(false);
				chBxsFiltr[0].setEnabled(true);
				if (coFiltrovat == 0) {cbxFiltrTS.setEnabled(true); }
				if (coFiltrovat == 1) {cbxFiltrVl.setEnabled(true);}
				btnZpet.setEnabled(true);
				btnZpet.requestFocus();
				lblVyberS.setVisible(true);
				cbxVyberS.setVisible(true);
				coSeZobrazuje = DisplayMode.okresyPodrobne;
			}
		     }
		     break;
		case stanice :
		     for (int i = 0; i < vStanice.size(); i++) {
			if (vStanice.elementAt(i).rInUR.contains(e.getPoint())) {
				// The station number is left-padded with zeros to four digits to build the page
				// name: ICstanice 37 gives loc_0037.html under the subsystem_locality folder;
				// numbers of four or more digits are used as they are.
				String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
				while ( sIC.length() < 4) {
					sIC = "0" + sIC;
				}
                            try {
				// A malformed URL is ignored without a message; a page that cannot be opened is
				// reported by showDocument.
				showDocument(new URL(getDocumentBase(), "./"+subsystem+"_locality/loc_" + sIC + ".html"));
			    } catch (MalformedURLException e1) {   }
			}
		     }
		     break;
		case krajePodrobne :
		     // For the region with code S_, stations whose kodUCkraje is A_ or S_ count; for any
		     // other region kodUCkraje must equal the region code, and the click must fall inside
		     // the station's rInUK.
		     String pomKod = vKraje.elementAt(coJeVykresleno).kodUC;
		     for (int i = 0; i < vStanice.size(); i++) {
			if (((pomKod.compareTo("S_") != 0) ? vStanice.elementAt(i).kodUCkraje.compareTo(pomKod) == 0 : (vStanice.elementAt(i).kodUCkraje.compareTo("A_") == 0 || vStanice.elementAt(i).kodUCkraje.compareTo("S_") == 0)) && vStanice.elementAt(i).rInUK.contains(e.getPoint())) {
				String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
				while ( sIC.length() < 4) {
					sIC = "0" + sIC;
				}
                            try {
				showDocument(new URL(getDocumentBase(), "./"+subsystem+"_locality/loc_" + sIC + ".html"));
			    } catch (MalformedURLException e1) {   }
			}
		     }
		     break;
		case okresyPodrobne :
		     // District stations are those whose full kodUC equals the district code, the same
		     // test NastavPoziceStanicNaUO uses.
		     pomKod = vOkresy.elementAt(coJeVykresleno).kodUC;
		     for (int i = 0; i < vStanice.size(); i++) {
			if (vStanice.elementAt(i).kodUC.compareTo(pomKod) == 0 && vStanice.elementAt(i).rInUO.contains(e.getPoint())) {
				String sIC = String.valueOf(vStanice.elementAt(i).ICstanice);
				while ( sIC.length() < 4) {
					sIC = "0" + sIC;
				}
                            try {
				showDocument(new URL(getDocumentBase(), "./"+subsystem+"_locality/loc_" + sIC + ".html"));
			    } catch (MalformedURLException e1) {   }
			}
		     }
		     break;
		}
	  }

	public void mouseEntered(MouseEvent e)
	  {
	  showStatus("");
	  }

	public void mouseExited(MouseEvent e)
	  {
	  showStatus("");
	  }

	public void mousePressed(MouseEvent e)
	  {
	  }

	public void mouseReleased(MouseEvent e)
	  {
	  }
      });


    // Hover highlights the item under the pointer and selects it in the picker; the test against
    // coJeVykresleno skips the redraw while the pointer stays on the same item.
    addMouseMotionListener(new MouseMotionListener() {
        public void mouseDragged(MouseEvent e) { }

        public void mouseMoved(MouseEvent e) {
          switch (coSeZobrazuje) {
		case kraje :
		     for (int i = 0; i < vKraje.size(); i++) {
			if (vKraje.elementAt(i).uzemiPoly.contains(e.getPoint()) && i != coJeVykresleno) {
				// vymaz is called on the previous region before kresli on the new one; the -1
				// check covers the first hover after a mode switch.
				if (coJeVykresleno != -1)
					vKraje.elementAt(coJeVykresleno).vymaz();
				vKraje.elementAt(i).kresli();
				coJeVykresleno = i;
				cbxVyberK.select(i);
			}
		     }
		     break;
		case okresy :
		     for (int i = 0; i < vOkresy.size(); i++) {
			if (vOkresy.elementAt(i).uzemiPoly.contains(e.getPoint())  && i != coJeVykresleno) {
				if (coJeVykresleno != -1)
					vOkresy.elementAt(coJeVykresleno).vymaz();
				vOkresy.elementAt(i).kresli();
				coJeVykresleno = i;
				cbxVyberO.select(i);
			}
		     }
		     break;
		case stanice :
		     for (int i = 0; i < vStanice.size(); i++) {
			if (vStanice.elementAt(i).rInUR.contains(e.getPoint()) && i != coJeVykresleno ) {
				// Restores the map through prekresli and redraws all station points, which clears
				// the earlier highlight before the new station is drawn.
				if (coJeVykresleno != -1) {
					oRepublika.prekresli(oPuntik.frameImage);
					KresliBodyInUR();
				}
				vStanice.elementAt(i).kresliInUR(oPuntik);
				coJeVykresleno = i;
				cbxVyberS.select(i);
			}
		     }
		     break;
		case krajePodrobne :
		     String pomKod = vKraje.elementAt(coJeVykresleno).kodUC;
		     for (int i = 0; i < vStanice.size(); i++) {
			// When the region code is S_, the first clause excludes stations whose kodUCkraje is
			// A_; the second clause keeps only stations of this region; the last test skips the
			// station already highlighted.
			if ( (pomKod.compareTo("S_") != 0 || vStanice.elementAt(i).kodUCkraje.compareTo("A_") != 0) && ((pomKod.compareTo("S_") != 0) ? vStanice.elementAt(i).kodUCkraje.compareTo(pomKod) == 0 : (vStanice.elementAt(i).kodUCkraje.compareTo("A_") == 0 || vStanice.elementAt(i).kodUCkraje.compareTo("S_") == 0)) && vStanice.elementAt(i).rInUK.contains(e.getPoint()) && i != coJeAktualniSt ) {
				// With a filter on, only stations matching the chosen type or owner are
				// highlighted, and others under the pointer leave the highlight unchanged.
				if (filtruJeSe ) {
					switch (coFiltrovat) {
						case 0: // je filtrované podle typu
							int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
							if (vStanice.elementAt(i).ICtypu == ICts) {
								// The previous station is redrawn with Kresli and the new one with
								// KresliA, so one station at a time carries the KresliA drawing;
								// the type comes from indexVectoruTypu.
								if (coJeAktualniSt != -1) {
									BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
									int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
									vTypyStanic.elementAt(pom).Kresli(b);
								}
								BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
								int pom = vStanice.elementAt(i).indexVectoruTypu;
								vTypyStanic.elementAt(pom).KresliA(b);
								coJeAktualniSt = i;
								cbxVyberS.select(i);
							}
							break;
						case 1: // je filtrované podle vlastníka
							int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
							if (vStanice.elementAt(i).ICvlastnika == ICvl) {
								if (coJeAktualniSt != -1) {
									BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
									int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
									vTypyStanic.elementAt(pom).Kresli(b);
								}
								BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
								int pom = vStanice.elementAt(i).indexVectoruTypu;
								vTypyStanic.elementAt(pom).KresliA(b);
								coJeAktualniSt = i;
								cbxVyberS.select(i);
							}
							break;
					}
				} 
				else {
					if (coJeAktualniSt != -1) {
						BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
						int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
						vTypyStanic.elementAt(pom).Kresli(b);
					}
					BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
					int pom = vStanice.elementAt(i).indexVectoruTypu;
					vTypyStanic.elementAt(pom).KresliA(b);
					coJeAktualniSt = i;
					cbxVyberS.select(i);
				}
			}
		     }
		     break;
		case okresyPodrobne :
		     pomKod = vOkresy.elementAt(coJeVykresleno).kodUC;
		     for (int i = 0; i < vStanice.size(); i++) {
			// Mirrors the region branch, but stations are matched on the full kodUC and drawn at
			// poziceInUO.
			if (vStanice.elementAt(i).kodUC.compareTo(pomKod) == 0 && vStanice.elementAt(i).rInUO.contains(e.getPoint())  && i != coJeAktualniSt) {
				if (filtruJeSe ) {
					switch (coFiltrovat) {
						case 0: // je filtrované podle typu
							int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
							if (vStanice.elementAt(i).ICtypu == ICts) {
								if (coJeAktualniSt != -1) {
									BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
									int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
									vTypyStanic.elementAt(pom).Kresli(b);
								}
								BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
								int pom = vStanice.elementAt(i).indexVectoruTypu;
								vTypyStanic.elementAt(pom).KresliA(b);
								coJeAktualniSt = i;
								cbxVyberS.select(i);
							}
							break;
						case 1: // je filtrované podle vlastníka
							int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
							if (vStanice.elementAt(i).ICvlastnika == ICvl) {
								if (coJeAktualniSt != -1) {
									BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
									int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
									vTypyStanic.elementAt(pom).Kresli(b);
								}
								BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
								int pom = vStanice.elementAt(i).indexVectoruTypu;
								vTypyStanic.elementAt(pom).KresliA(b);
								coJeAktualniSt = i;
								cbxVyberS.select(i);
							}
							break;
					}
				} 
				else {
					if (coJeAktualniSt != -1) {
						BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
						int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
						vTypyStanic.elementAt(pom).Kresli(b);
					}
					BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
					int pom = vStanice.elementAt(i).indexVectoruTypu;
					vTypyStanic.elementAt(pom).KresliA(b);
					coJeAktualniSt = i;
					cbxVyberS.select(i);
				}
			}
		     }
		     break;
		}
	  }
     });

	// VYBERNI PRVKY PANELU 'vyber'

		// RADIOBUTTONS
	chBxsVyber[0] = new Checkbox("kraje", this.rbtnVyber, false);
	chBxsVyber[1] = new Checkbox("okresu", this.rbtnVyber, false);
	chBxsVyber[2] = new Checkbox("lokality", this.rbtnVyber, false);

		// PANEL 1ST //
	p1 = new Panel(this.gridBagLayout);
	p1.setBackground(Color.lightGray);
 	// The label sits in column 0 and the three radio buttons are stacked in column 1, rows 0 to 2.
 	this.constrain(p1, this.lblVyberCeho,  0, 0, 1, 1);
	this.constrain(p1, this.chBxsVyber[0], 1, 0, 1, 1); 
	this.constrain(p1, this.chBxsVyber[1], 1, 1, 1, 1); 
	this.constrain(p1, this.chBxsVyber[2], 1, 2, 1, 1); 

	// NAPLN COMBO-BOXY
	for (int i = 0; i < this.vKraje.size(); i++) {
		this.cbxVyberK.addItem(this.vKraje.elementAt(i).nazev);
        }
        
    	for (int i = 0; i < this.vOkresy.size(); i++) {
	    this.cbxVyberO.addItem(this.vOkresy.elementAt(i).nazev);
	}

	for (int i = 0; i < this.vStanice.size(); i++) {
	    this.cbxVyberS.addItem(this.vStanice.elementAt(i).nazev);
	}

	// PANEL 2ND //
	this.p2 = new Panel(this.gridBagLayout);
	this.p2.setBackground(Color.lightGray);
 	// Labels go in column 0 and pickers in column 1, one row per level; the first paint hides them
 	// all, and the mode listeners show the pair for the current level.
 	this.constrain(this.p2, this.lblVyberK, 0, 0, 1, 1);
 	this.constrain(this.p2, this.lblVyberO, 0, 1, 1, 1); 
 	this.constrain(this.p2, this.lblVyberS, 0, 2, 1, 1); 
 	this.constrain(this.p2, this.cbxVyberK, 1, 0, 1, 1); 
 	this.constrain(this.p2, this.cbxVyberO, 1, 1, 1, 1); 
 	this.constrain(this.p2, this.cbxVyberS, 1, 2, 1, 1); 
	
	// RADIOBUTTONS
	this.chBxsFiltr[0] = new Checkbox("vlastník", this.rbtnFiltr, false);

	// NAPLN COMBO-BOXY
	for (int i = 0; i < this.vTypyStanic.size(); i++) {
		this.cbxFiltrTS.addItem(this.vTypyStanic.elementAt(i).nazev);
	}
	for (int i = 0; i < this.vVlastnici.size(); i++) {
		this.cbxFiltrVl.addItem(this.vVlastnici.elementAt(i).nazev);
	}

	// PANEL 3RD //
	this.p3 = new Panel(this.gridBagLayout);
	this.p3.setBackground(Color.lightGray);
	this.constrain(this.p3, this.chbxFiltr, 0, 0, 1, 1);
	this.constrain(this.p3, this.chBxsFiltr[0], 1, 0, 1, 1);
	this.constrain(this.p3, this.cbxFiltrVl, 2, 0, 1, 1); 

	// PANEL APLETU //	
	this.pApletu = new Panel(this.gridBagLayout);
	this.pApletu.setBackground(Color.lightGray);
  	// p1, p2 and p3 sit side by side in row 0 with Back in column 3 filling its cell; the last
  	// four numbers are insets in the order top, left, bottom, right.
  	this.constrain(this.pApletu, this.p1,       0, 0, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.WEST,      1.0, 1.0,  0, 5, 0, 0);
  	this.constrain(this.pApletu, this.p2,       1, 0, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.WEST,      1.0, 1.0,  3, 0, 0, 0);
	this.constrain(this.pApletu, this.p3,       2, 0, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.EAST,      1.0, 1.0,  0, 0, 0, 0);
	this.constrain(this.pApletu, this.btnZpet,  3, 0, 1, 1, GridBagConstraints.BOTH,       GridBagConstraints.EAST,      1.0, 1.0,  5, 5, 5, 5);

  	this.setLayout(this.gridBagLayout);

  	// pApletu spans two columns and two rows, anchored south-west and stretched across the width
  	// of the applet.
  	this.constrain(this, this.pApletu, 0, 0, 2, 2, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST, 1.0, 1.0, 0, 10, 7, 10);
  	
 	// DEFINE INTERNATIONAL STRINGS
 	if (this.language.compareTo("ENG") == 0 ) {
 		this.lblVyberCeho.setText("Select");
 		this.chBxsVyber[0].setLabel("regions");
 		this.chBxsVyber[1].setLabel("districts");
 		this.chBxsVyber[2].setLabel("localities");
 		this.lblVyberK.setText("Region");
 		this.lblVyberO.setText("District");
 		this.lblVyberS.setText("Locality");
 		this.chbxFiltr.setLabel("Filter");
 		this.chBxsFiltr[0].setLabel("owner");
 		this.btnZpet.setLabel("Back");
	}
    // Listeners are added once all components exist; the filter panel and Back start disabled
    // until a detail view opens.
    this.setAllListeners();
    this.setEnabledP3(false);
	this.btnZpet.setEnabled(false);



  }

  /**
   * Redraws the current view from the shared state; on its first call it also hides the pickers,
   * checks the localities button and draws all station points.
   */
  public void paint(Graphics g)
	{
  	if (!this.succesfullyInitialized) {
		return;
	}

  // PROVEST JEDNOU NA ZACATKU
	if (this.poprve) {

	    this.oRepublika.kresli();
	    this.lblVyberK.setVisible(false);
	    this.lblVyberO.setVisible(false);
	    this.lblVyberS.setVisible(false);
	    this.cbxVyberK.setVisible(false);
	    this.cbxVyberO.setVisible(false);
	    this.cbxVyberS.setVisible(false);
	    this.chBxsVyber[0].requestFocus();

	    this.poprve = false;

	    if (this.coSeZobrazuje == DisplayMode.stanice) {
		this.chBxsVyber[2].setState(true);
		this.chBxsVyber[2].requestFocus();

		this.KresliBodyInUR();
		this.lblVyberS.setVisible(true);
		this.cbxVyberS.setVisible(true);
	    }

	}

  	// A negative index is raised to 0 so the switch always has an element to draw; after a mode
  	// switch has set -1, a repaint therefore draws element 0 as the current one.
  	if (this.coJeVykresleno < 0) {this.coJeVykresleno = 0;}
  	switch (this.coSeZobrazuje) {
  		case nic:
			this.oRepublika.kresli();
  			break;
  		case kraje:
			this.oRepublika.kresli();
  			this.vKraje.elementAt(this.coJeVykresleno).kresli();
  			break;
  		case okresy:
			this.oRepublika.kresli();
  			this.vOkresy.elementAt(this.coJeVykresleno).kresli();
  			break;
  		case stanice:
			this.oRepublika.kresli();
  			this.KresliBodyInUR();
  			this.vStanice.elementAt(this.coJeVykresleno).kresliInUR(this.oPuntik);
  			break;
  		// Detail repaint: the enlarged region first, then either only the stations matching the
  		// active filter or all its stations, and last the highlighted station.
  		case krajePodrobne:
  			this.vKraje.elementAt(this.coJeVykresleno).kresliBig();
  			if (this.filtruJeSe) {
  				if (this.coFiltrovat == 0 && this.coJeAktualniFiltr != -1) {
	  				int ICts = this.vTypyStanic.elementAt(this.coJeAktualniFiltr).ICtypu;
	  				String kod = this.vKraje.elementAt(this.coJeVykresleno).kodUC;
	  				for (int i = 0; i < this.vStanice.size(); i++) {
		  				// Region membership uses the first two characters of kodUC; for region S_
		  				// the second test also draws stations starting with A_.
		  				if (this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && this.vStanice.elementAt(i).ICtypu == ICts) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUK;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;
			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
		  				if (kod.compareTo("S_") == 0 && this.vStanice.elementAt(i).ICtypu == ICts && this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_") == 0) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUK;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;
			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
	  				}
  				}
  				if (this.coFiltrovat == 1 && this.coJeAktualniFiltr != -1) {
	  				int ICvl = this.vVlastnici.elementAt(this.coJeAktualniFiltr).ICvlastnika;
	  				String kod = this.vKraje.elementAt(this.coJeVykresleno).kodUC;
	  				for (int i = 0; i < this.vStanice.size(); i++) {
		  				if (this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && this.vStanice.elementAt(i).ICvlastnika == ICvl) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUK;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;

			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
		  				if (kod.compareTo("S_") == 0 && this.vStanice.elementAt(i).ICvlastnika == ICvl && this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_") == 0) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUK;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;
			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
	  				}
  				}
			}
			else { this.paintBallsInUK(this.vKraje.elementAt(this.coJeVykresleno).kodUC); }
			// Drawn last so the highlighted station stays on top of the others.
			if (this.coJeAktualniSt != -1) {
	  			BodNeboPixel b = this.vStanice.elementAt(this.coJeAktualniSt).poziceInUK;
	  			int pom = this.vStanice.elementAt(this.coJeAktualniSt).indexVectoruTypu;
	  			this.vTypyStanic.elementAt(pom).KresliA(b);
  			}
  			break;
  		case okresyPodrobne:
  			this.vOkresy.elementAt(this.coJeVykresleno).kresliBig();
  			if (this.filtruJeSe) {
  				if (this.coFiltrovat == 0 && this.coJeAktualniFiltr != -1) {
	  				int ICts = this.vTypyStanic.elementAt(this.coJeAktualniFiltr).ICtypu;
	  				String kod = this.vOkresy.elementAt(this.coJeVykresleno).kodUC;
	  				for (int i = 0; i < vStanice.size(); i++) {
		  				// Districts match on the full kodUC rather than a prefix.
		  				if (this.vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && this.vStanice.elementAt(i).ICtypu == ICts) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUO;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;
			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
	  				}
  				}
  				if (this.coFiltrovat == 1 && this.coJeAktualniFiltr != -1) {
	  				int ICvl = this.vVlastnici.elementAt(this.coJeAktualniFiltr).ICvlastnika;
	  				String kod = this.vOkresy.elementAt(this.coJeVykresleno).kodUC;
	  				for (int i = 0; i < this.vStanice.size(); i++) {
		  				if (this.vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && this.vStanice.elementAt(i).ICvlastnika == ICvl) {
			  				BodNeboPixel b = this.vStanice.elementAt(i).poziceInUO;
			  				int pom = this.vStanice.elementAt(i).indexVectoruTypu;
			  				this.vTypyStanic.elementAt(pom).Kresli(b);
		  				}
	  				}
  				}
			}
			else { this.paintBallsInUO(this.vOkresy.elementAt(this.coJeVykresleno).kodUC); }
			if (this.coJeAktualniSt != -1) {
	  			BodNeboPixel b = this.vStanice.elementAt(this.coJeAktualniSt).poziceInUO;
	  			int pom = this.vStanice.elementAt(this.coJeAktualniSt).indexVectoruTypu;
	  			this.vTypyStanic.elementAt(pom).KresliA(b);
  			}
  			break;
	}
}

  /**
   * Builds GridBagConstraints from the arguments, registers them with the container's layout and
   * then adds the component; the container must already use a GridBagLayout or the cast throws
   * ClassCastException.
   */
  public void constrain(Container container, Component component,
	int grid_x, int grid_y, int grid_width, int grid_height, int fill, int anchor,
	double weight_x, double weight_y, int top, int left, int bottom, int right)
  {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = grid_x;
      c.gridy = grid_y;
      c.gridwidth = grid_width;
      c.gridheight = grid_height;
      c.fill = fill;
      c.anchor = anchor;
      c.weightx = weight_x;
      c.weighty = weight_y;
      // Insets are set only when the sum is positive; otherwise the default zero insets stay, so a
      // mix such as top -2 and bottom 2 also keeps the defaults.
      if ((top + bottom + left + right) > 0) {
        c.insets = new Insets(top, left, bottom, right);
      }
      ( (GridBagLayout) container.getLayout()).setConstraints(component, c);
      container.add(component);
  }

  // Convenience method with some default parameter values.
  public void constrain(Container container, Component component,
	int grid_x, int grid_y, int grid_width, int grid_height)
  {
      // Defaults: no fill, north-west anchor, zero weights and no insets.
      constrain(container, component, grid_x, grid_y, grid_width, grid_height,
              GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
  }

  public void constrain(Container container, Component component,
	int grid_x, int grid_y, int grid_width, int grid_height, int top, int left, int bottom, int right)
  {
      // Same defaults as above, but with the given insets.
      constrain(container, component, grid_x, grid_y, grid_width, grid_height,
              GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, top, left, bottom, right);
  }

  /**
   * Reads six data files relative to the document base: main holds one line for the republic, and
   * the other five hold one record per non-empty line. On a bad URL or read failure it shows an
   * error dialog and returns false. Otherwise it creates oPuntik, links each station to a type
   * index and returns true.
   */
  private boolean setAllProperties() {
	// The vectors are created fresh here, so init must call this method before anything reads
	// them.
	this.cbxFiltrTS.setVisible(false);
	this.vKraje = new Vector<>();
     	this.vOkresy = new Vector<>();
     	this.vStanice = new Vector<>();
     	this.vVlastnici = new Vector<>();
     	this.vTypyStanic = new Vector<>();

  // NACTEME DATA
        System.out.println("FenviRex. Version 0.9.02");
    try {
        // CAST 0 -----------------------------------------------------------------------------------
	URL url= this.getDocumentBase();
	System.out.println(url.getProtocol() + "://" + url.getHost() + (url.getPath()));

	// vytvorim pripony
	String extension = ".data";

	// vytvorim cesty pro patricne soubory
	String sDataR = "./"+subsystem+"_gnav/data/main" + extension;
	String sDataK = "./"+subsystem+"_gnav/data/rg" + extension;
	String sDataO = "./"+subsystem+"_gnav/data/ds" + extension;
	String sDataS = "./"+subsystem+"_gnav/data/locality" + extension;
	String sDataV = "./"+subsystem+"_gnav/data/owners" + extension;
	String sDataT = "./"+subsystem+"_gnav/data/type" + extension;


	// CAST 1 -----------------------------------------------------------------------------------
		// DECODE REPUBLIKA
	URL mojeURL = new URL(url, sDataR);
	String ret;
	InputStream is = mojeURL.openStream();
	BufferedReader br = new BufferedReader(new InputStreamReader(is));
	// Waits until the stream has buffered data. The loops below read to the end of the stream;
	// empty lines are skipped, and every other line becomes one object.
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	// Only the first line of main is read; the republic is built first because regions, districts,
	// stations and types all receive it.
	if (br.ready()) {
		this.oRepublika = new UzemiRepublika(br.readLine(), this.barvaPozadiObr, this, this.gAplet, this.language);
	}
	is.close();

		// DECODE KRAJE
	mojeURL = new URL(url, sDataK);
	is = mojeURL.openStream();
	br = new BufferedReader(new InputStreamReader(is));
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	while ((ret = br.readLine()) != null) {
	    if (ret.length() != 0) {
	        this.vKraje.addElement(new UzemiKraj(ret, this, this.gAplet, this.oRepublika, this.language));
	    }
	}
	is.close();
	System.out.println("vKraje :" + this.vKraje.size());

		// DECODE OKRESY
	mojeURL = new URL(url, sDataO);
	is = mojeURL.openStream();
	br = new BufferedReader(new InputStreamReader(is));
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	while ((ret = br.readLine()) != null) {
	    if (ret.length() != 0) {
	        this.vOkresy.addElement(new UzemiOkres(ret, this, this.gAplet, this.oRepublika, this.language));
	    }
	}
	is.close();

		// DECODE STANICE
	mojeURL = new URL(url, sDataS);
	is = mojeURL.openStream();
	br = new BufferedReader(new InputStreamReader(is));
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	while ((ret = br.readLine()) != null) {
	    if (ret.length() != 0) {
	        this.vStanice.addElement(new Stanice(ret, this, this.oRepublika));
	    }
	}
	is.close();

		// DECODE VLASTNICI
	mojeURL = new URL(url, sDataV);
	is = mojeURL.openStream();
	br = new BufferedReader(new InputStreamReader(is));
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	while ((ret = br.readLine()) != null) {
	    if (ret.length() != 0) {
	        this.vVlastnici.addElement(new Vlastnik(ret, this));
	    }
	}
	is.close();
	
		// DECODE TYPY STANIC
	mojeURL = new URL(url, sDataT);
	is = mojeURL.openStream();
	br = new BufferedReader(new InputStreamReader(is));
	while (! br.ready()) {System.out.println("Not ready ! " + mojeURL.toString());}
	while ((ret = br.readLine()) != null) {
	    if (ret.length() != 0) {
	        this.vTypyStanic.addElement(new TypStanice(ret, this, this.gAplet, this.oRepublika, this.language));
	    }
	}
	is.close();
    } catch (MalformedURLException e) {
	if (this.language.equals("ENG")) {
		this.showStatus("Error - bad URL");
		System.out.println("Error - bad URL " + e.toString());
		javax.swing.JOptionPane.showMessageDialog(null,
                    "Error - bad URL."+" "+e.toString(),
                    "GNav applet", javax.swing.JOptionPane.ERROR_MESSAGE);
	} else {
       	this.showStatus("Chyba - špatné URL");
        System.out.println("Chyba - špatné URL " + e.toString());
		javax.swing.JOptionPane.showMessageDialog(null,
                "Chyba - špatné URL."+" "+e.toString(),
                "GNav applet", javax.swing.JOptionPane.ERROR_MESSAGE);
	}
		return false;
    } catch (IOException e) {
	if (this.language.equals("ENG")) {
		this.showStatus("Error on reading ...");
		System.out.println("Error on reading " + e.toString());
		javax.swing.JOptionPane.showMessageDialog(null,
                    "Error on reading."+" "+e.toString(),
                    "GNav applet", javax.swing.JOptionPane.ERROR_MESSAGE);
	} else {
		this.showStatus("Chyba při čtení ...");
		System.out.println("Chyba při čtení " + e.toString());
		javax.swing.JOptionPane.showMessageDialog(null,
                    "Error on reading."+" "+e.toString(),
                    "GNav applet", javax.swing.JOptionPane.ERROR_MESSAGE);
	}
       	return false;
    }

	// ENDED
     	this.oPuntik = new PuntikStanice("./gnav/images/P_blue.gif",this.oRepublika, this, this.gAplet, this.language);
     	// setIndexT receives the vTypyStanic index of the first type with the same ICtypu, and
     	// break stops at that match; with types coded 5, 7, 7, a station of type 7 gets 1. A
     	// station with no matching type gets no call.
     	for (int i = 0; i < this.vStanice.size(); i++) {
		for (int j = 0; j < this.vTypyStanic.size(); j++) {
			if (this.vStanice.elementAt(i).ICtypu == this.vTypyStanic.elementAt(j).ICtypu) {
				this.vStanice.elementAt(i).setIndexT(j);
				break;
			}
     		}
     	}

	return true;

  }

  /**
   * Registers every item, key and action listener; each one updates the shared mode and index
   * fields and redraws through the territory objects.
   */
  private void setAllListeners() {
     // ITEMLISTENERY
    this.chBxsVyber[0].addItemListener ( new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               // Leaving districts clears the drawn district with vymaz and hides its picker,
               // while leaving stanice redraws the republic; coJeVykresleno becomes -1 because it
               // will index a different vector.
               if (coSeZobrazuje == DisplayMode.okresy) {
               	if (coJeVykresleno != -1) {
               	    vOkresy.elementAt(coJeVykresleno).vymaz();
               	    coJeVykresleno = -1;
               	}
               	lblVyberO.setVisible(false);
    	       	cbxVyberO.setVisible(false);
               }
               if (coSeZobrazuje == DisplayMode.stanice) {
               	if (coJeVykresleno != -1) {
               	    coJeVykresleno = -1;
               	}
               	oRepublika.kresli();
           	lblVyberS.setVisible(false);
	       	cbxVyberS.setVisible(false);
               }
               coSeZobrazuje = DisplayMode.kraje;
               lblVyberK.setVisible(true);
	       cbxVyberK.setVisible(true);
           }
     });

    this.chBxsVyber[1].addItemListener ( new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               if (coSeZobrazuje == DisplayMode.kraje) {
               	if (coJeVykresleno != -1) {
               	    vKraje.elementAt(coJeVykresleno).vymaz();
               	    coJeVykresleno = -1;
               	}
               	lblVyberK.setVisible(false);
	       	cbxVyberK.setVisible(false);
               }
               if (coSeZobrazuje == DisplayMode.stanice) {
               	if (coJeVykresleno != -1) {
               	    coJeVykresleno = -1;
               	}
               	oRepublika.kresli();
           	lblVyberS.setVisible(false);
	       	cbxVyberS.setVisible(false);
               }
               coSeZobrazuje = DisplayMode.okresy;
               lblVyberO.setVisible(true);
	       cbxVyberO.setVisible(true);
           }
    });

    this.chBxsVyber[2].addItemListener ( new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               if (coSeZobrazuje == DisplayMode.kraje) {
               	if (coJeVykresleno != -1) {
               	    vKraje.elementAt(coJeVykresleno).vymaz();
               	    coJeVykresleno = -1;
               	}
               	lblVyberK.setVisible(false);
	       	cbxVyberK.setVisible(false);
               }
               if (coSeZobrazuje == DisplayMode.okresy) {
               	if (coJeVykresleno != -1) {
               	    vOkresy.elementAt(coJeVykresleno).vymaz();
               	    coJeVykresleno = -1;
               	}
               	lblVyberO.setVisible(false);
	       	cbxVyberO.setVisible(false);
               }
               // All station points are drawn before the mode switches to stanice, so the overview
               // shows every locality.
               KresliBodyInUR();
               coSeZobrazuje = DisplayMode.stanice;
               lblVyberS.setVisible(true);
	       cbxVyberS.setVisible(true);
           }
    });

    this.cbxVyberK.addItemListener (
       new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               // Works like a hover: the previous region is cleared with vymaz, the chosen one is
               // drawn and its index stored.
               int i = cbxVyberK.getSelectedIndex();
               if (coJeVykresleno != -1) { vKraje.elementAt(coJeVykresleno).vymaz();}
	       	vKraje.elementAt(i).kresli();
               coJeVykresleno = i;
           }
	}
    );

    this.cbxVyberO.addItemListener (
       new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               int i = cbxVyberO.getSelectedIndex();
               if (coJeVykresleno != -1) {vOkresy.elementAt(coJeVykresleno).vymaz();}
               vOkresy.elementAt(i).kresli();
               coJeVykresleno = i;
           }
    });

    this.cbxVyberS.addItemListener (
       new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               int i = cbxVyberS.getSelectedIndex();
               // The map is restored through prekresli only when a station was drawn before; the
               // chosen station's index equals the picker index.
               if (coJeVykresleno != -1) {
               	oRepublika.prekresli(oPuntik.frameImage);
	       	}
		KresliBodyInUR();
               vStanice.elementAt(i).kresliInUR(oPuntik);
	    
               coJeVykresleno = i;
           }
    });


    // KEYLSTENERY
    this.cbxVyberK.addKeyListener ( new KeyListener() {
           public void keyPressed(KeyEvent KE) {
                 // Space opens the detail of the region last chosen, just like a click, but only
                 // once coJeVykresleno points into vKraje.
                 if(KE.getKeyCode()==KeyEvent.VK_SPACE && coJeVykresleno != -1){
	       	if (vKraje.elementAt(coJeVykresleno).nactenBig) {
	       	    vKraje.elementAt(coJeVykresleno).kresliBig();
	       	} else {
			vKraje.elementAt(coJeVykresleno).kresliBig();
			NastavPoziceStanicNaUK(vKraje.elementAt(coJeVykresleno));
		}
		paintBallsInUK(vKraje.elementAt(coJeVykresleno).kodUC);
		setEnabledP1(false);
		setEnabledP2(false);
		chBxsFiltr[0].setEnabled(true);
		if (coFiltrovat == 0) {cbxFiltrTS.setEnabled(true); }
		if (coFiltrovat == 1) {cbxFiltrVl.setEnabled(true);}
		btnZpet.setEnabled(true);
		btnZpet.requestFocus();
		lblVyberS.setVisible(true);
	       	cbxVyberS.setVisible(true);
		// coJeAktualniSt is reset so paint draws no highlighted station until the pointer picks
		// one.
		coJeAktualniSt = -1;
		coSeZobrazuje = DisplayMode.krajePodrobne;
                }
            }
            public void keyReleased(KeyEvent KE) { }
            public void keyTyped(KeyEvent KE) { }
   	   }
	);

    this.cbxVyberO.addKeyListener ( new KeyListener() {
           public void keyPressed(KeyEvent KE) {
                 if(KE.getKeyCode()==KeyEvent.VK_SPACE && coJeVykresleno != -1){
                if (vOkresy.elementAt(coJeVykresleno).nactenBig) {
                    vOkresy.elementAt(coJeVykresleno).kresliBig();
                } else {
			vOkresy.elementAt(coJeVykresleno).kresliBig();
			NastavPoziceStanicNaUO(vOkresy.elementAt(coJeVykresleno));
		}
		paintBallsInUO(vOkresy.elementAt(coJeVykresleno).kodUC);
		setEnabledP1(false);
		setEnabledP2(false);
		chBxsFiltr[0].setEnabled(true);
		if (coFiltrovat == 0) {cbxFiltrTS.setEnabled(true); }
		if (coFiltrovat == 1) {cbxFiltrVl.setEnabled(true);}
		btnZpet.setEnabled(true);
		btnZpet.requestFocus();
		lblVyberS.setVisible(true);
	       	cbxVyberS.setVisible(true);
		// The station picker is moved to its first entry.
		cbxVyberS.select(0);
		coJeAktualniSt = -1;
		coSeZobrazuje = DisplayMode.okresyPodrobne;
                }
            }
            public void keyReleased(KeyEvent KE) { }
            public void keyTyped(KeyEvent KE) { }
    });

    this.cbxVyberS.addKeyListener ( new KeyListener() {
           public void keyPressed(KeyEvent KE) {
                 // Space opens the page of the station last drawn, only in stanice mode; the
                 // number is padded to four digits as in the click handler.
                 if(KE.getKeyCode()==KeyEvent.VK_SPACE && coSeZobrazuje == DisplayMode.stanice && coJeVykresleno != -1){
				String sIC = String.valueOf(vStanice.elementAt(coJeVykresleno).ICstanice);
				while ( sIC.length() < 4) {
					sIC = "0" + sIC;
				}
                            try {
				showDocument(new URL(getDocumentBase(), "./"+subsystem+"_locality/loc_" + sIC + ".html"));
			    } catch (MalformedURLException e1) {   }
			}
            }
            public void keyReleased(KeyEvent KE) { }
            public void keyTyped(KeyEvent KE) { }
    });

    // BUTTONLISTENERS
    this.btnZpet.addActionListener( new ActionListener() {
           // Back returns to the overview of the same level: it re-enables the selection panels,
           // redraws the republic and the region or district still indexed by coJeVykresleno,
           // turns the filter off and clears the station highlight.
           public void actionPerformed(ActionEvent AE) {
               	if (coSeZobrazuje == DisplayMode.krajePodrobne) {
               	    lblVyberS.setVisible(false);
	       	    cbxVyberS.setVisible(false);
		    setEnabledP1(true);
		    setEnabledP2(true);
		    btnZpet.setEnabled(false);
		    oRepublika.kresli();
		    vKraje.elementAt(coJeVykresleno).kresli();
		    cbxVyberK.requestFocus();
		    setEnabledP3(false);
		    chbxFiltr.setState(false);
		    filtruJeSe = false;
		    coSeZobrazuje = DisplayMode.kraje;
		    coJeAktualniSt = -1;
                }
               	// This test sees the mode the first block may have just set, but kraje never
               	// equals okresyPodrobne, so at most one block runs.
               	if (coSeZobrazuje == DisplayMode.okresyPodrobne) {
               	    lblVyberS.setVisible(false);
	       	    cbxVyberS.setVisible(false);
		    setEnabledP1(true);
		    setEnabledP2(true);
		    btnZpet.setEnabled(false);
		    oRepublika.kresli();
		    vOkresy.elementAt(coJeVykresleno).kresli();
		    cbxVyberO.requestFocus();
		    setEnabledP3(false);
		    chbxFiltr.setState(false);
		    filtruJeSe = false;
		    coSeZobrazuje = DisplayMode.okresy;
		    coJeAktualniSt = -1;
                }
            }
        }
    );

    // FILTERRRR LISTENERS
    this.chbxFiltr.addItemListener (
           new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
            // Turning the filter on redraws the enlarged territory with only the stations matching
            // the chosen type or owner, and clears the highlighted station.
            if (chbxFiltr.getState()) {
		filtruJeSe = true;
		coJeAktualniSt = -1;
		// Disabling the whole filter panel and then re-enabling chbxFiltr leaves only the checkbox
		// usable, so the filter choice cannot change while the filter is on.
		setEnabledP3(false);
		chbxFiltr.setEnabled(true);
		switch (coSeZobrazuje) {
			case krajePodrobne :
  				vKraje.elementAt(coJeVykresleno).kresliBig();
				if (coFiltrovat == 0 && coJeAktualniFiltr != -1) {
		  			int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
		  			String kod = vKraje.elementAt(coJeVykresleno).kodUC;
		  			for (int i = 0; i < vStanice.size(); i++) {
			  			if (vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts) {
				  			BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
			  			}
			  			if (kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICtypu == ICts && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_") == 0) {
				  			BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
			  			}
		  			}
	  			}
  			
	  			if (coFiltrovat == 1 && coJeAktualniFiltr != -1) {
		  			int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
		  			String kod = vKraje.elementAt(coJeVykresleno).kodUC;
		  			for (int i = 0; i < vStanice.size(); i++) {
			  			if (vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl) {
				  			BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
			  			}
			  			if (kod.compareTo("S_") == 0 && vStanice.elementAt(i).ICvlastnika == ICvl && vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_") == 0) {
				  			BodNeboPixel b = vStanice.elementAt(i).poziceInUK;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
			  			}
		  			}
	  			}			
				break;
			case okresyPodrobne :
		  		vOkresy.elementAt(coJeVykresleno).kresliBig();
				if (coFiltrovat == 0 && coJeAktualniFiltr != -1) {
			  		int ICts = vTypyStanic.elementAt(coJeAktualniFiltr).ICtypu;
			  		String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
			  		for (int i = 0; i < vStanice.size(); i++) {
				  		if (vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICtypu == ICts) {
				 	 		BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
				  		}
			  		}
		  		}
		  		if (coFiltrovat == 1 && coJeAktualniFiltr != -1) {
		  			int ICvl = vVlastnici.elementAt(coJeAktualniFiltr).ICvlastnika;
		  			String kod = vOkresy.elementAt(coJeVykresleno).kodUC;
		  			for (int i = 0; i < vStanice.size(); i++) {
			  			if (vStanice.elementAt(i).kodUC.compareTo(kod) == 0 && vStanice.elementAt(i).ICvlastnika == ICvl) {
				  			BodNeboPixel b = vStanice.elementAt(i).poziceInUO;
				  			int pom = vStanice.elementAt(i).indexVectoruTypu;
				  			vTypyStanic.elementAt(pom).Kresli(b);
			  			}
		  			}
	  			}
				break;
		}
		return;
            }
            else {
	       	// Turning the filter off re-enables the owner option and the picker of the current
	       	// category, then redraws all stations of the territory with the highlight on top.
	       	filtruJeSe = false;
	       	chBxsFiltr[0].setEnabled(true);
		if (coFiltrovat == 0) {cbxFiltrTS.setEnabled(true); }
		if (coFiltrovat == 1) {cbxFiltrVl.setEnabled(true);}

		switch (coSeZobrazuje) {
			case krajePodrobne :
		       		vKraje.elementAt(coJeVykresleno).kresliBig();
		       		paintBallsInUK(vKraje.elementAt(coJeVykresleno).kodUC);
		       		if (coJeAktualniSt != -1) {
			  			BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUK;
			  			int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
			  			vTypyStanic.elementAt(pom).KresliA(b);
		  			}
			break;
		       	case okresyPodrobne :
		  		vOkresy.elementAt(coJeVykresleno).kresliBig();
		  		paintBallsInUO(vOkresy.elementAt(coJeVykresleno).kodUC);
		  		if (coJeAktualniSt != -1) {
				BodNeboPixel b = vStanice.elementAt(coJeAktualniSt).poziceInUO;
				int pom = vStanice.elementAt(coJeAktualniSt).indexVectoruTypu;
				vTypyStanic.elementAt(pom).KresliA(b);
		  		}
				break;
		}
	    }
           }
        });

    this.chBxsFiltr[0].addItemListener (
           new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
               // Choosing owner sets coFiltrovat to 1; if the type category was active, its picker
               // and the filter checkbox are disabled first, and chbxFiltr is enabled again only
               // when a value is picked.
               if (coFiltrovat == 0) {
			cbxFiltrTS.setEnabled(false);
			chbxFiltr.setEnabled(false);
               }
	       coFiltrovat = 1;
	       cbxFiltrVl.setEnabled(true);
           }
        });

    this.cbxFiltrTS.addItemListener (
           new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
	     // Index -1 means nothing is selected and is ignored; a real choice stores its index and
	     // enables the filter checkbox.
	     if (cbxFiltrTS.getSelectedIndex() != -1) {
	           chbxFiltr.setEnabled(true);
	           coJeAktualniFiltr = cbxFiltrTS.getSelectedIndex();
	     }
           }
        });

    this.cbxFiltrVl.addItemListener (
           new ItemListener() {
           public void itemStateChanged(ItemEvent IE) {
	     if (cbxFiltrVl.getSelectedIndex() != -1) {
	           chbxFiltr.setEnabled(true);
	           coJeAktualniFiltr = cbxFiltrVl.getSelectedIndex();
	     }
           }
        });

  }

  /**
   * Stations are matched on the first two characters of kodUC, and region S_ also takes A_
   * stations; each kodUC must have at least two characters, or substring throws.
   */
  private void NastavPoziceStanicNaUK(UzemiKraj oKraj) {
	for (Stanice oStanice : this.vStanice) {
		if (oKraj.kodUC.compareTo(oStanice.kodUC.substring(0,2)) == 0) {
			oStanice.NastavPoziciNaUK(oKraj);
		}
		if (oKraj.kodUC.compareTo("S_") == 0 && oStanice.kodUC.substring(0,2).compareTo("A_") == 0) {
			oStanice.NastavPoziciNaUK(oKraj);
		}
	}
  }

  /**
   * District membership requires the full kodUC to equal the district code.
   */
  private void NastavPoziceStanicNaUO(UzemiOkres oOkres) {
	for (Stanice oStanice : this.vStanice) {
		if (oOkres.kodUC.compareTo(oStanice.kodUC) == 0) {
			oStanice.NastavPoziciNaUO(oOkres);
		}
	}
  }

  /**
   * Toggles the label and all three mode radio buttons together.
   */
  public void setEnabledP1(boolean b) {
	if (b) {
		this.lblVyberCeho.setEnabled(true);
		this.chBxsVyber[0].setEnabled(true);
		this.chBxsVyber[1].setEnabled(true);
		this.chBxsVyber[2].setEnabled(true);
	}
	else {
		this.lblVyberCeho.setEnabled(false);
		this.chBxsVyber[0].setEnabled(false);
		this.chBxsVyber[1].setEnabled(false);
		this.chBxsVyber[2].setEnabled(false);
	}
  }

  /**
   * Toggles all three labels and all three pickers together.
   */
  public void setEnabledP2(boolean b) {
	if (b) {
		this.lblVyberK.setEnabled(true);
		this.lblVyberO.setEnabled(true);
		this.lblVyberS.setEnabled(true);
		this.cbxVyberK.setEnabled(true);
		this.cbxVyberO.setEnabled(true);
		this.cbxVyberS.setEnabled(true);
	}
	else {
		this.lblVyberK.setEnabled(false);
		this.lblVyberO.setEnabled(false);
		this.lblVyberS.setEnabled(false);
		this.cbxVyberK.setEnabled(false);
		this.cbxVyberO.setEnabled(false);
		this.cbxVyberS.setEnabled(false);
	}
  }

  /**
   * Toggles every filter control, including cbxFiltrTS, which is not in any panel.
   */
  public void setEnabledP3(boolean b) {
	if (b) {
		this.chbxFiltr.setEnabled(true);
		this.chBxsFiltr[0].setEnabled(true);
		this.cbxFiltrTS.setEnabled(true);
		this.cbxFiltrVl.setEnabled(true);
	}
	else {
		this.chbxFiltr.setEnabled(false);
		this.chBxsFiltr[0].setEnabled(false);
		this.cbxFiltrTS.setEnabled(false);
		this.cbxFiltrVl.setEnabled(false);
	}
  }

  /**
   * Draws each station as a 3 by 3 red square centred on poziceInUR: a point at (100, 50) fills x
   * 99 to 101 and y 49 to 51. Nothing is cleared first.
   */
  public void KresliBodyInUR() {
  	this.gAplet.setColor(Color.red);
  	BodNeboPixel b;
  	for (int i = 0; i < this.vStanice.size(); i++) {
	    b=this.vStanice.elementAt(i).poziceInUR;
	    this.gAplet.fillRect(b.x-1, b.y-1,   3, 3);
  	}
  }

  /**
   * Draws every station of a region with its type symbol at its UK position. Stations are matched
   * on the two-character kodUC prefix; region "S_" also takes in the "A_" stations.
   */
  public void paintBallsInUK(String kod) {
	// The inner loop draws the station once for each type with the same ICtypu, at its UK
	// position.
	for (int i = 0; i < this.vStanice.size(); i++) {
  		if ( this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo(kod) == 0 || (kod.compareTo("S_") == 0 && this.vStanice.elementAt(i).kodUC.substring(0,2).compareTo("A_") == 0)) {
  			Stanice oS = this.vStanice.elementAt(i);
  			for (TypStanice oTS : this.vTypyStanic) {
  				if (oTS.ICtypu == oS.ICtypu) {
  					oTS.Kresli(oS.poziceInUK);
  				}
  			}
  		}
  	}
  }

  /**
   * Same as paintBallsInUK, but for a district: stations match on the full kodUC and are drawn at
   * poziceInUO.
   */
  public void paintBallsInUO(String kod) {
	for (int i = 0; i < this.vStanice.size(); i++) {
  		if (this.vStanice.elementAt(i).kodUC.compareTo(kod) == 0) {
  			Stanice oS = this.vStanice.elementAt(i);
  			for (int j = 0; j < this.vTypyStanic.size(); j++) {
  				TypStanice oTS = this.vTypyStanic.elementAt(j);
  				if (oTS.ICtypu == oS.ICtypu) {
	  				oTS.Kresli(oS.poziceInUO);
  				}
  			}
  		}
  	}
  }

  /**
   * Parses the text as a hexadecimal RGB value: FF0000 gives 16711680, pure red; non-hex text
   * throws NumberFormatException.
   */
  public Color string2Color(String c) {
    return new Color(Integer.parseInt(c,16));
  }

  /**
   * Opens the page in a new browser window through the applet context; if opening the stream
   * throws an IOException, a language-specific dialog is shown instead.
   */
  private void showDocument(URL url) {
        try {
	 // overi, ze stranka existuje, nez ji otevre
	 url.openStream().close();
         getAppletContext().showDocument(url,"_blank");
        } catch (java.io.IOException e) {
         if ( this.language.equals ("ENG") ) {
                javax.swing.JOptionPane.showMessageDialog(null,
                    "Page not exists",
                    "GNav applet", javax.swing.JOptionPane.INFORMATION_MESSAGE);
         } else {
                javax.swing.JOptionPane.showMessageDialog(null,
                    "Stránka není k dispozici",
                    "GNav applet", javax.swing.JOptionPane.INFORMATION_MESSAGE);
         }
        }
  }
}
