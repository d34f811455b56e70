/*
 * Holds the national base map. The constructor reads a name, a measured origin and a scale from a
 * "|" line, loads main.gif synchronously and centres it horizontally 20 pixels below the top.
 * Regions, districts and stations read its frameImage and mernaPozice to turn measured coordinates
 * into pixels. prekresli lets them erase their images by repainting part of this one.
 */
package fenviRex;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UzemiRepublika {

    String nazev;
    private String imagePath="./gnav/images/main.gif";
    private Image image;
    /**
     * x and y are the measured coordinates of the image's top-left pixel and m the measured units
     * per pixel; measured y runs opposite to screen y.
     */
    BodNeboPixel mernaPozice = new BodNeboPixel(0,0,0);
    Rectangle frameImage;
    Color barvaPozadi;
    private Applet applet;
    private Graphics g;

    //KONSTRUKTOR
    public UzemiRepublika(String retez,Color col,Applet applet,Graphics g,String jazyk){

        // Stored before parsing, so the background colour is kept even when the line is malformed.
        barvaPozadi=col;
        this.applet=applet;
        this.g=g;

        //nacteni prvku regionuRepublika
        try    {
            StringTokenizer st = new StringTokenizer(retez,"|");
            this.nazev        = st.nextToken();
            this.mernaPozice.x=Integer.parseInt(st.nextToken());
            this.mernaPozice.y=Integer.parseInt(st.nextToken());
            this.mernaPozice.m=Float.parseFloat(st.nextToken());
        }
        catch (NoSuchElementException e)    {
            return;
        }
        catch (NumberFormatException e) {
            return;
        }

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

        //obrazek vodorovne vystredeny, 20 pixelu od horniho okraje
        frameImage=new Rectangle((applet.getSize().width-image.getWidth(applet))/2,20,image.getWidth(applet),image.getHeight(applet));
    }

    //kresleni samotneho obrazku
    public void kresli()    {
        // Draws at the frame set by the constructor; with an applet 600 wide and an image 500 wide
        // that is x 50, y 20.
        g.drawImage(image,frameImage.x,frameImage.y,applet);
    }

    //prekresli cast obrazku, pouziva se ke smazani UzemiKraj a UzemiOkres
    public void prekresli(Rectangle rectangle)    {
        // Draws the whole image through a clip narrowed to the rectangle, then widens the clip
        // back to the applet so later drawing is unaffected.
        g.clipRect(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
        g.drawImage(image,frameImage.x,frameImage.y,applet);
        g.setClip(0,0,applet.getSize().width,applet.getSize().height);
    }
}
