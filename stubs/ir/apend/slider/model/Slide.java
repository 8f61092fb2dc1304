/*
 * Stand-in for the image slider library's Slide (ir.apend.slider), which no registry here serves:
 * one image of the slider, written from the app's calls.
 */
package ir.apend.slider.model;

public class Slide {
    final int id;
    final String imageUrl;
    final int imageCorner;

    public Slide(int id, String imageUrl, int imageCorner) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.imageCorner = imageCorner;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
