/*
 * Holds an Android Bitmap together with an int make and a String path in imgPaht, all public with
 * matching accessors.
 */
package com.tw.welrolor;

import android.graphics.Bitmap;

public class SharePublishingimg {
      /**
       * img keeps the Bitmap reference itself, so the bitmap stays reachable for as long as this
       * object holds it.
       */
      public Bitmap img;
      public int make;
      public String imgPaht;

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public int getMake() {
        return make;
    }

    public void setMake(int make) {
        this.make = make;
    }

    public String getImgPaht() {
        return imgPaht;
    }

    public void setImgPaht(String imgPaht) {
        this.imgPaht = imgPaht;
    }
}
