/*
 * Shows the help page. It sets the custom title bar, then loads a bundled HTML asset into a
 * WebView, picked by the device language; languages other than en, es, ja, zh and ko fall back to
 * the English page. The activity finishes itself in onPause, so leaving the screen discards it
 * rather than keeping it on the back stack.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

public class HelpViewController extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{												
		super.onCreate(savedInstanceState);
	
		initActivity();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();								
		finish();
	}
	
	public void initActivity() 
	{
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
        setContentView( R.layout.help_view );
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar );
        
        final TextView label_text = (TextView)findViewById(R.id.title_text);
        label_text.setText( R.string.Help );
        WebView help_web =(WebView)findViewById(R.id.help_web);
      
	    String loc = Locale.getDefault().getLanguage();
	    if( loc.equals("en") )
	    	help_web.loadUrl("file:///android_asset/help_en.html");
	    else if( loc.equals("es") )
	    	help_web.loadUrl("file:///android_asset/help_es.html");
	    else if( loc.equals("ja") )
	    	help_web.loadUrl("file:///android_asset/help_ja.html");
	    else if( loc.equals("zh") )
	    	help_web.loadUrl("file:///android_asset/help_zh.html");
	    else if( loc.equals("ko") )
	    	help_web.loadUrl("file:///android_asset/help_ko.html");
	    else
	    	help_web.loadUrl("file:///android_asset/help_en.html");
	    
        help_web.setWebViewClient(null);
	}
	
}
