/*
 * Supplies drawables for the images in Html.fromHtml text. It maps each source name to a drawable
 * resource and shrinks the drawable to fit a width given in dip.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;

public class ImageGetter implements Html.ImageGetter 
{
	private int width_dip = 0;
	private Activity context = null;
	
	public ImageGetter(Activity _context, int _width_dip )
	{
		context = _context;
		width_dip = _width_dip;
	}
	
	public Drawable getDrawable(String source) 
	{
		String name = source.replaceAll(".png","");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        Drawable d = context.getResources().getDrawable(id);
        
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
	    display.getMetrics(displayMetrics);
	    
	    // Converts dip to pixels. For example, 300 dip at density 1.5 gives 450 px, so a 600x400
	    // image gets bounds of 450x300, and any image 450 px wide or narrower keeps its own size.
	    int width_px   = (int)(width_dip * displayMetrics.density);
	    
	    // scale down to the available width, keeping the aspect ratio
	    if( w > width_px )
	    	d.setBounds( 0, 0, width_px, (h*width_px)/w );
	    else
	    	d.setBounds( 0, 0, w, h );
        
        return d;
	}
	
}
