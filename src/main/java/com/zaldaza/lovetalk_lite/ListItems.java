/*
 * Holds one text string, set at construction and read back through getText.
 */
package com.zaldaza.lovetalk_lite;

public class ListItems {
	private String text;
	
	public ListItems( String _text){		
		
		this.text  = _text;
	}
	
	public String getText() {	
		
		return text;
	}
	
}
