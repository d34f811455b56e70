/*
 * Represents one region drawn over the national map. The constructor parses a "|" line with name,
 * code, the origin and scale of the region's large map, the small image's measured position and a
 * comma list of boundary coordinates. It then loads the small image, builds the boundary polygon
 * and places the small image relative to the national map, so UzemiRepublika must already have its
 * frame. The large image is loaded only on the first kresliBig.
 */
package fenviRex;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UzemiKraj {

    String nazev;
    private String imagePathBig;
    private String imagePath;
    Polygon uzemiPoly;		//hranice kraje v souradnicich UzemiRepublika
    private Image imageBig;
    private Image image;
    String kodUC;			//kod uzemiho celku

    //pomocne pro nacitani do imageBig
    BodNeboPixel mpBig = new BodNeboPixel(0,0,0);

    //pomocne pro zobrazeni image
    BodNeboPixel mernaPozice = new BodNeboPixel(0,0,0);
    /**
     * Empty until nactiBig sets its bounds; Stanice.NastavPoziciNaUK adds its origin to station
     * offsets scaled by mpBig, so positions computed before a successful load use origin 0,0.
     */
    Rectangle frameImageBig;
    Rectangle frameImage;

    private Applet applet;
    private Graphics g;
    private UzemiRepublika uzemiRepublika;
    private String jazyk;
    /**
     * Becomes true only after a successful nactiBig, letting kresliBig skip reloading the large
     * image.
     */
    boolean nactenBig=false;


    //KONSTRUKTOR konstruktor pro polygon
    public UzemiKraj(String retez,Applet applet,Graphics g, UzemiRepublika uzemiRepublika,String jazyk)  {

        //soucasna instance Applet a Graphics
        this.applet=applet;
        this.g=g;
        this.uzemiRepublika=uzemiRepublika;
        this.jazyk=jazyk;

        //nacteni prvku regionuKraje
        String pomRetez;
        try	{
            StringTokenizer st=new StringTokenizer(retez,"|");

            this.nazev        = st.nextToken();
            this.kodUC        = st.nextToken();

            this.mpBig.x=Integer.parseInt(st.nextToken());
            this.mpBig.y=Integer.parseInt(st.nextToken());
            this.mpBig.m=Float.parseFloat(st.nextToken());

            this.mernaPozice.x=Integer.parseInt(st.nextToken());
            this.mernaPozice.y=Integer.parseInt(st.nextToken());

            // The last token holds the whole boundary list, split separately on commas below.
            pomRetez=st.nextToken();
        }
        catch (NoSuchElementException e)    {
            return;
        }
        catch (NumberFormatException e) {
            return;
        }

        //pomocne pole hranicnich bodu
        int body[];

        //nacteni pomocneho pole hranicnich bodu
        try {
            StringTokenizer st=new StringTokenizer(pomRetez,",");
            int delka = st.countTokens();

            body = new int[delka];

            for(int i=0;i<delka;i++)    {
                body[i]=Integer.parseInt(st.nextToken());
            }
        }
        catch (NoSuchElementException e)    { //neco je spatne nebo nejde o radek definujici bod
            return;
        }
        catch (NumberFormatException e) {
            return;
        }

        //cesty k obrazkum
        imagePathBig="./gnav/images/rgbig/rg_" + kodUC + ".gif";
        // Both paths depend only on kodUC; code 42 gives rgbig/rg_42.gif for the large map and
        // rg/rg_42.gif for the small one.
        imagePath="./gnav/images/rg/rg_" + kodUC + ".gif";

        //nacteni obrazku regionu
        MediaTracker tracker = new MediaTracker(applet);
        image = applet.getImage(applet.getDocumentBase(), imagePath); //inicializace Image

        tracker.addImage(image,0);
        try {	//nacita obrazek
            tracker.waitForID (0);
        }
        catch (InterruptedException e){
        }
        if(tracker.isErrorID (0))
        {
            if(jazyk.compareTo("ENG")==0) applet.showStatus("Error on downloading image " + applet.getDocumentBase() + imagePath +".");
            else applet.showStatus("Chyba při načítání obrázku " + applet.getDocumentBase() + imagePath +".");
            return;
        }

        //vypocet uzemiPoly //polygon se da zobrazovat
        uzemiPoly = new Polygon();
        // Values are read as x,y pairs relative to the national image and shifted by its frame
        // origin; with that frame at (50,20), pair 10,30 becomes point (60,50).
        for(int i=0;i<body.length;i=i+2)    {
            uzemiPoly.addPoint(body[i]+uzemiRepublika.frameImage.x,body[i+1]+uzemiRepublika.frameImage.y);
        }

        //frame pro velkou mapu, souradnice se nastavi v nactiBig
        frameImageBig=new Rectangle();

        //vypocet skutecnych souradnic frame pro mensi mapu
        int pomX=(int) ((mernaPozice.x-uzemiRepublika.mernaPozice.x)/uzemiRepublika.mernaPozice.m + 0.5);
        // Y is subtracted the other way because measured y grows upward while screen y grows
        // downward; adding 0.5 before the cast rounds positive offsets.
        int pomY=(int) ((uzemiRepublika.mernaPozice.y-mernaPozice.y)/uzemiRepublika.mernaPozice.m + 0.5);
        // Worked x: region 1200, nation 1000, scale 4 gives 200/4+0.5 = 50.5, cast to 50, so the
        // small image starts 50 pixels right of the national frame.
        frameImage=new Rectangle(uzemiRepublika.frameImage.x+pomX,uzemiRepublika.frameImage.y+pomY,image.getWidth(applet),image.getHeight(applet));
    }

    //nacteni velke mapy urciteho kraje
    public boolean nactiBig()	{
        if (jazyk.compareTo("ENG")==0) applet.showStatus("Downloading image of region " + nazev.trim() + "...");
        else applet.showStatus("Načítání obrázku - kraj " + nazev.trim() + "...");

        //nacteni obrazku
        MediaTracker tracker = new MediaTracker(applet);
        imageBig = applet.getImage(applet.getDocumentBase(), imagePathBig); //inicializace Image

        tracker.addImage(imageBig,0);
        try {	//nacita obrazek
            tracker.waitForID (0);
        }
        catch (InterruptedException e){
        }
        if(tracker.isErrorID (0))
        {
            if(jazyk.compareTo("ENG")==0) applet.showStatus("Error on downloading image " + applet.getDocumentBase() + imagePathBig +".");
            else applet.showStatus("Chyba při načítání obrázku " + applet.getDocumentBase() + imagePathBig +".");
            // nactenBig stays false, so the next kresliBig tries the download again.
            return false;
        }

        // The large map is then centred horizontally 20 pixels from the top; an applet 600 wide
        // and an image 400 wide give x 100.
        applet.showStatus("");

        //vypocet skutecnych souradnic frame imageBig
        frameImageBig.setBounds((applet.getSize().width-imageBig.getWidth(applet))/2,20,imageBig.getWidth(applet),imageBig.getHeight(applet));
        nactenBig=true;
        return true;
    }

    //kresli velkou mapu kraje, pri prvnim volani ji nacte
    public void kresliBig()    {
        if(!nactenBig)	{
            if(nactiBig())  {
                // Filling with the national background colour first hides whatever lay under
                // transparent parts of the image.
                g.setColor(uzemiRepublika.barvaPozadi);
                g.fillRect(frameImageBig.x, frameImageBig.y,frameImageBig.width, frameImageBig.height);
                g.drawImage(imageBig,frameImageBig.x,frameImageBig.y,applet);
            }
        }
        else    {
            g.setColor(uzemiRepublika.barvaPozadi);
            g.fillRect(frameImageBig.x, frameImageBig.y,frameImageBig.width, frameImageBig.height);
            g.drawImage(imageBig,frameImageBig.x,frameImageBig.y,applet);
        }
    }

    //kresli
    public void kresli()    {
        g.drawImage(image,frameImage.x,frameImage.y,applet);
    }

    //zmaz polygon
    public void vymaz()    {
        // Erases this region by redrawing the national image only inside the small image's frame.
        uzemiRepublika.prekresli(frameImage);
    }

    //prekresli cast image
    public void prekresli(Rectangle rectangle)    {
        g.clipRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
        g.drawImage(image,frameImage.x,frameImage.y,applet);
        // clipRect intersects with the current clip, so the clip is reset to the full applet area
        // to keep later drawing unclipped.
        g.setClip(0,0,applet.getSize().width,applet.getSize().height);
    }

}
