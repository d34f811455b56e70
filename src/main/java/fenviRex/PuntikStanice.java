/*
 * Loads one marker image when constructed, blocking until the MediaTracker finishes, and then
 * draws it centred on a given point. Kresli also moves the stored frameImage rectangle to where
 * the image lands, while KresliSt only draws. Stanice uses Kresli on the national map and KresliSt
 * on region and district maps.
 */
package fenviRex;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;

public class PuntikStanice {

    private Image image;
    private int halfWidth,halfHeight;
    Rectangle frameImage;
    private Applet applet;
    private Graphics g;

    //constructor
    public PuntikStanice (String imagePath,UzemiRepublika UR,Applet apl,Graphics g,String jazyk)    {

        this.applet=apl;
        this.g=g;

        MediaTracker tracker = new MediaTracker(applet);
        image = applet.getImage(applet.getDocumentBase(), imagePath);

        tracker.addImage(image,0);
        try
        {
            tracker.waitForID (0);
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

        //calculation of center of image
        halfHeight = image.getHeight(applet)/2;
        // Integer halves, so an image 9 by 7 pixels gives halfWidth 4 and halfHeight 3.
        halfWidth = image.getWidth(applet)/2;

        //calculation of frame of image
        frameImage = new Rectangle(0,0,image.getWidth(applet),image.getHeight(applet));

    }

    public void Kresli (BodNeboPixel b)    {
        // Only the position changes and the size is kept, so frameImage records the last drawn
        // area; the 9 by 7 image at point (100,50) gives x 96, y 47.
        frameImage.x=b.x-halfWidth;
        frameImage.y=b.y-halfHeight;
        g.drawImage(image,frameImage.x,frameImage.y,applet);
    }

    public void KresliSt (BodNeboPixel b)    {
        g.drawImage(image,b.x-halfWidth,b.y-halfHeight,applet);
    }
}
