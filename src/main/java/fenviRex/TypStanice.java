/*
 * Describes one station type. The constructor reads a name and a numeric type id from a line split
 * on "|", derives the paths of a red and a blue marker image from that id, and loads both
 * synchronously before storing their half-sizes. Kresli draws the red image and KresliA the blue
 * one, each centred on the given point through the shared Graphics. A parse error or a failed
 * image ends the constructor early, leaving the half-sizes at zero.
 */
package fenviRex;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TypStanice {

    String  nazev;

    private String imagePath;
    private String imagePathA;

    Image  image;
    Image  imageA;

    int ICtypu;		//klic typu - Identifikacni_Cislo

    private int halfWidth,halfHeight,halfWidthA,halfHeightA; //poloviny sirky a vysky obrazku

    Rectangle frameImage,frameImageA;
    private Applet applet;
    private Graphics g;


    public TypStanice(String retez,Applet applet,Graphics g, UzemiRepublika uzemiRepublika,String jazyk){

        //soucasna instance Graphics
        this.applet=applet;
        this.g=g;

        //nacteni prvku typStanice
        try    {
            StringTokenizer st = new StringTokenizer(retez,"|");
            this.nazev    = st.nextToken();
            // The second token must be an integer; a non-numeric value is caught below and ends
            // construction before any image is requested.
            this.ICtypu   = Integer.parseInt(st.nextToken());
        }
        catch (NoSuchElementException e)    {
            return;
        }
        catch (NumberFormatException e) {
            return;
        }

        // The type id alone picks the files, so type 3 maps to ts3_red.gif and ts3_blue.gif in the
        // same folder.
        imagePath="./gnav/images/type/ts" + ICtypu + "_red.gif";
        imagePathA="./gnav/images/type/ts" + ICtypu + "_blue.gif";  //obdoba imagePath

        MediaTracker tracker = new MediaTracker(applet);
        image = applet.getImage(applet.getDocumentBase(), imagePath); //inicializace Image
        imageA = applet.getImage(applet.getDocumentBase(), imagePathA);

        tracker.addImage(image,0);
        // Both images share one tracker under ids 0 and 1 and are awaited in turn; an interrupted
        // wait is ignored and the error checks below still run.
        tracker.addImage(imageA,1);
        try  { 	//nacita obrazek
            tracker.waitForID (0);
            tracker.waitForID (1);
        }
        catch (InterruptedException e)
        {
        }
        if(tracker.isErrorID (0))
        {
            if(jazyk.compareTo("ENG")==0) applet.showStatus("Error on downloading image " + applet.getDocumentBase() + imagePath +".");
            else applet.showStatus("Chyba při načítání obrázku " + applet.getDocumentBase() + imagePath +".");
            return;
        }
        // Reached only when the red image loaded, so when both fail only the red path is reported.
        if(tracker.isErrorID (1))
        {
            if(jazyk.compareTo("ENG")==0) applet.showStatus("Error on downloading image " + applet.getDocumentBase() + imagePathA +".");
            else applet.showStatus("Chyba při načítání obrázku " + applet.getDocumentBase() + imagePathA +".");
            return;
        }

        //vypocty souradnic stredu obrazku zobrazujiciho typ stanice
        halfHeight = image.getHeight(applet)/2;
        halfWidth = image.getWidth(applet)/2;
        halfHeightA = imageA.getHeight(applet)/2;
        halfWidthA = imageA.getWidth(applet)/2;

        //ramy obrazku
        frameImage = new Rectangle(0,0,image.getWidth(applet),image.getHeight(applet)); //cervene obrazky
        frameImageA = new Rectangle(0,0,imageA.getWidth(applet),imageA.getHeight(applet)); //modre obrazky

    }

    //vykresleni obrazku s typem stanice
    public void Kresli (BodNeboPixel b)    {
        g.drawImage(image,b.x-halfWidth,b.y-halfHeight,applet);
    }

    //vykresleni obrazku s typem modre barvy
    public void KresliA (BodNeboPixel b)    {
        g.drawImage(imageA,b.x-halfWidthA,b.y-halfHeightA,applet);
    }
}
