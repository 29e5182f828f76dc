/*
 * Shows the information screen with the shared custom title bar set to Information1. Like the help
 * screen it finishes in onPause, so leaving the screen closes it.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class InfoViewController extends Activity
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
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
        setContentView( R.layout.info_view );
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar );
        
        final TextView label_text = (TextView)findViewById(R.id.title_text);
        label_text.setText( R.string.Information1 );    
      
	}
	
}
