package fenviRex;

import java.applet.Applet;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * One station parsed from a "|"-separated line: name, measured x, measured y, station id, area
 * code, owner id and type id.
 */
public class Stanice {

    String nazev;
    String kodUC;		//kod uzemni celku
    String kodUCkraje;
    String ICstanice;	//identifikacni cislo stanice
    int ICtypu;
    int ICvlastnika;	//identifikacni cislo vlastnika stanice
    int indexVectoruTypu;

    BodNeboPixel mernaPozice = new BodNeboPixel(0,0,0);
    BodNeboPixel poziceInUR  = new BodNeboPixel(0,0,0);
    BodNeboPixel poziceInUK  = new BodNeboPixel(0,0,0);
    BodNeboPixel poziceInUO  = new BodNeboPixel(0,0,0);
    public Rectangle rInUR,rInUK,rInUO;



    //constructor
    public Stanice(String retez, Applet applet, UzemiRepublika uzemiRepublika){
        try    {
            StringTokenizer st = new StringTokenizer(retez,"|");
            this.nazev       = st.nextToken();
            mernaPozice.x    = Integer.parseInt(st.nextToken());
            mernaPozice.y    = Integer.parseInt(st.nextToken());
            this.ICstanice   = st.nextToken();
            this.kodUC       = st.nextToken();
            this.ICvlastnika = Integer.parseInt(st.nextToken());
            this.ICtypu      = Integer.parseInt(st.nextToken());
        }
        catch (NoSuchElementException e)    {
            // A short or non-numeric line leaves the object half filled, with rInUR and kodUCkraje
            // still null.
            return;
        }
        catch (NumberFormatException e) {
            return;
        }

        //pozice v uzemi cele republiky
        poziceInUR.x=uzemiRepublika.frameImage.x + (int) ((mernaPozice.x-uzemiRepublika.mernaPozice.x)/uzemiRepublika.mernaPozice.m + 0.5);
        // Measured y grows upward and screen y grows downward, so the difference is reversed.
        poziceInUR.y=uzemiRepublika.frameImage.y + (int) ((uzemiRepublika.mernaPozice.y-mernaPozice.y)/uzemiRepublika.mernaPozice.m + 0.5);
        // 3x3 hit area, from x-1 to x+1.
        rInUR=new Rectangle(poziceInUR.x-1, poziceInUR.y-1, 3, 3);	//maly ctverec kolem pozice stanice

        //kod uzemiho celku kraje - prvni dve cislice kodu uzemniho celku
        kodUCkraje=kodUC.substring(0,2);
    }

    //nastaveni indexu do vektoru typu stanic, jenz ukazuje na prislusny typ stanice
    public void setIndexT(int i){
        this.indexVectoruTypu=i;
    }

    //nastaveni pozice na UzemiKraj
    public void NastavPoziciNaUK (UzemiKraj UK)    {
        // Same formula as on the republic map, but using the region's big-map reference mpBig.
        poziceInUK.x=UK.frameImageBig.x+(int) ((mernaPozice.x-UK.mpBig.x)/UK.mpBig.m + 0.5);
        poziceInUK.y=UK.frameImageBig.y+(int) ((UK.mpBig.y-mernaPozice.y)/UK.mpBig.m + 0.5);
        // 11x11 hit area, five pixels on each side of the point.
        rInUK=new Rectangle(poziceInUK.x-5,poziceInUK.y-5,11,11);
    }

    //nastaveni pozice na UzemiOkres
    public void NastavPoziciNaUO (UzemiOkres UO)    {
        poziceInUO.x=UO.frameImageBig.x+(int) ((mernaPozice.x-UO.mpBig.x)/UO.mpBig.m + 0.5);
        poziceInUO.y=UO.frameImageBig.y+(int) ((UO.mpBig.y-mernaPozice.y)/UO.mpBig.m + 0.5);
        rInUO=new Rectangle(poziceInUO.x-5,poziceInUO.y-5,11,11);
    }

    //vykresli pozici stanice na UzemiRepublika
    public void kresliInUR (PuntikStanice puntikStanice)    {
        puntikStanice.Kresli(poziceInUR);
    }

    //vykresli pozici stanice na UzemiKraj
    public void kresliInUK (PuntikStanice puntikStanice)    {
        puntikStanice.KresliSt(poziceInUK);
    }

    //vykresli pozici stanice na UzemiOkres
    public void kresliInUO (PuntikStanice puntikStanice)    {
        puntikStanice.KresliSt(poziceInUO);
    }

}
