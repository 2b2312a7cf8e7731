/*
 * Paints a white background with a red circle outline, 4 pixels wide, centred in the view at the
 * radius given on construction.
 */
package model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class Lienzo extends View {
    private float radio;
    private Paint pincel;
    private Canvas canvas;
    private int alto;
    private int ancho;


    public Lienzo(Context context, float radio) {
        super(context);
        this.radio = radio;
        pincel=new Paint();
        pincel.setStrokeWidth(4f);
        pincel.setARGB(255,255,0,0);
        pincel.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        this.canvas.drawRGB(255 ,255 ,255);
        ancho = this.canvas.getWidth();
        alto = this.canvas.getHeight();
        // Integer halves pick the centre: a width of 1081 gives x 540. Adding 2 to the radius
        // offsets the 4-pixel stroke, which is centred on the path, so the stroke's inner edge
        // sits at radio.
        this.canvas.drawCircle(ancho/2, alto/2, radio+2, pincel);
    }


}
