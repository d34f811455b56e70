package fenviRex;

/**
 * Point on the map: a measured position (x, y and m, measured units per pixel) or a pixel.
 */
public class BodNeboPixel {

    int x;
    int y;
    float m;	//merne jednotky na pixel

    //constructor
    public BodNeboPixel(int x, int y, float m)    {
        this.x=x;
        this.y=y;
        this.m=m;
    }
}
