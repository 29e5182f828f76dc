/*
 * Shows a settings screen whose checkboxes mirror the static flags in SettingVar and write every
 * change straight back to it and to its file. initActivity lists the four languages other than the
 * current main one (LoveTalk.LOCALE), in the fixed order en, es, ja, zh, ko. It records that order
 * in loc and fills each checkbox from the matching getter. onCheckedChanged uses the same loc
 * mapping to route a toggle to the right setter, then calls SettingVar.save, so the file is
 * rewritten on each click. The main language appears only as a text label.
 */
package com.zaldaza.lovetalk_lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class SettingViewController extends Activity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The four language checkboxes take the languages in loc order: active_sub1_chk shows loc[0],
     * active_sub2_chk loc[1], and so on.
     */
    CheckBox active_sub1_chk; // which locale user want to use
    CheckBox active_sub2_chk;
    CheckBox active_sub3_chk;
    CheckBox active_sub4_chk;
    TextView active_main_text; // main locale, which user must use.
    
    /**
     * Language codes of the four non-main languages, with index i backing checkbox i+1. It is
     * filled in initActivity and read again by onCheckedChanged, so both rely on the same
     * LoveTalk.LOCALE value.
     */
    int [] loc;
    
    CheckBox display_selected_chk;
    CheckBox auto_main_chk;
    CheckBox auto_sub_chk;
    CheckBox display_pronunciation_chk;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initActivity();
    }

    public void initActivity(){
        // Android requires the custom title feature to be requested before setContentView, and the
        // title layout can only be installed after the content is set, hence this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.setting_view);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        TextView _title = (TextView) findViewById(R.id.title_text);
        _title.setText(R.string.Settings);
        
        // Precondition: LOCALE equals exactly one of the five codes, so exactly four codes are
        // stored. Example: with LOCALE equal to LOC_JA, loc becomes {LOC_EN, LOC_ES, LOC_ZH,
        // LOC_KO} and cnt ends at 4.
        loc = new int[4]; // display locale language without the main language
        int cnt = 0;
        if(LoveTalk.LOCALE != LoveTalk.LOC_EN) loc[cnt++] = LoveTalk.LOC_EN;
        if(LoveTalk.LOCALE != LoveTalk.LOC_ES) loc[cnt++] = LoveTalk.LOC_ES;
        if(LoveTalk.LOCALE != LoveTalk.LOC_JA) loc[cnt++] = LoveTalk.LOC_JA;
        if(LoveTalk.LOCALE != LoveTalk.LOC_ZH) loc[cnt++] = LoveTalk.LOC_ZH;
        if(LoveTalk.LOCALE != LoveTalk.LOC_KO) loc[cnt++] = LoveTalk.LOC_KO;
        
        active_sub1_chk = (CheckBox) findViewById(R.id.active_locale_1);
        // The initial state comes from the SettingVar getter for the language in loc[0].
        // setChecked runs before the listener is attached below, so filling the box does not fire
        // onCheckedChanged or trigger a save.
        if(loc[0] == LoveTalk.LOC_EN){ active_sub1_chk.setChecked(SettingVar.isActive_en()); active_sub1_chk.setText(R.string.English); }
        else if(loc[0] == LoveTalk.LOC_ES){ active_sub1_chk.setChecked(SettingVar.isActive_es()); active_sub1_chk.setText(R.string.Spanish); }
        else if(loc[0] == LoveTalk.LOC_JA){ active_sub1_chk.setChecked(SettingVar.isActive_ja()); active_sub1_chk.setText(R.string.Japanese); }
        else if(loc[0] == LoveTalk.LOC_ZH){ active_sub1_chk.setChecked(SettingVar.isActive_zh()); active_sub1_chk.setText(R.string.Chinese); }
        else if(loc[0] == LoveTalk.LOC_KO){ active_sub1_chk.setChecked(SettingVar.isActive_ko()); active_sub1_chk.setText(R.string.Korean); }
        active_sub1_chk.setOnCheckedChangeListener(this);
        
        active_sub2_chk = (CheckBox) findViewById(R.id.active_locale_2);
        // Same pattern as the first box, driven by loc[1]; the third and fourth boxes use loc[2]
        // and loc[3].
        if(loc[1] == LoveTalk.LOC_EN){ active_sub2_chk.setChecked(SettingVar.isActive_en()); active_sub2_chk.setText(R.string.English); }
        else if(loc[1] == LoveTalk.LOC_ES){ active_sub2_chk.setChecked(SettingVar.isActive_es()); active_sub2_chk.setText(R.string.Spanish); }
        else if(loc[1] == LoveTalk.LOC_JA){ active_sub2_chk.setChecked(SettingVar.isActive_ja()); active_sub2_chk.setText(R.string.Japanese); }
        else if(loc[1] == LoveTalk.LOC_ZH){ active_sub2_chk.setChecked(SettingVar.isActive_zh()); active_sub2_chk.setText(R.string.Chinese); }
        else if(loc[1] == LoveTalk.LOC_KO){ active_sub2_chk.setChecked(SettingVar.isActive_ko()); active_sub2_chk.setText(R.string.Korean); }
        active_sub2_chk.setOnCheckedChangeListener(this);
        
        active_sub3_chk = (CheckBox) findViewById(R.id.active_locale_3);
        if(loc[2] == LoveTalk.LOC_EN){ active_sub3_chk.setChecked(SettingVar.isActive_en()); active_sub3_chk.setText(R.string.English); }
        else if(loc[2] == LoveTalk.LOC_ES){ active_sub3_chk.setChecked(SettingVar.isActive_es()); active_sub3_chk.setText(R.string.Spanish); }
        else if(loc[2] == LoveTalk.LOC_JA){ active_sub3_chk.setChecked(SettingVar.isActive_ja()); active_sub3_chk.setText(R.string.Japanese); }
        else if(loc[2] == LoveTalk.LOC_ZH){ active_sub3_chk.setChecked(SettingVar.isActive_zh()); active_sub3_chk.setText(R.string.Chinese); }
        else if(loc[2] == LoveTalk.LOC_KO){ active_sub3_chk.setChecked(SettingVar.isActive_ko()); active_sub3_chk.setText(R.string.Korean); }
        active_sub3_chk.setOnCheckedChangeListener(this);
        
        active_sub4_chk = (CheckBox) findViewById(R.id.active_locale_4);
        if(loc[3] == LoveTalk.LOC_EN){ active_sub4_chk.setChecked(SettingVar.isActive_en()); active_sub4_chk.setText(R.string.English); }
        else if(loc[3] == LoveTalk.LOC_ES){ active_sub4_chk.setChecked(SettingVar.isActive_es()); active_sub4_chk.setText(R.string.Spanish); }
        else if(loc[3] == LoveTalk.LOC_JA){ active_sub4_chk.setChecked(SettingVar.isActive_ja()); active_sub4_chk.setText(R.string.Japanese); }
        else if(loc[3] == LoveTalk.LOC_ZH){ active_sub4_chk.setChecked(SettingVar.isActive_zh()); active_sub4_chk.setText(R.string.Chinese); }
        else if(loc[3] == LoveTalk.LOC_KO){ active_sub4_chk.setChecked(SettingVar.isActive_ko()); active_sub4_chk.setText(R.string.Korean); }
        active_sub4_chk.setOnCheckedChangeListener(this);
        
        // The main language gets a plain text label with no listener attached, unlike the four
        // language checkboxes.
        active_main_text = (TextView) findViewById(R.id.active_locale_main);
        active_main_text.setText(R.string.Current_Main_Language);
        
        // Each option box maps one-to-one to a SettingVar flag and is again checked before its
        // listener is attached, for the same reason as the language boxes.
        display_selected_chk = (CheckBox) findViewById(R.id.display_selected_chk);
        display_selected_chk.setChecked(SettingVar.isDisplay_selected());
        display_selected_chk.setOnCheckedChangeListener(this);
        
        auto_main_chk = (CheckBox) findViewById(R.id.auto_main_chk);
        auto_main_chk.setChecked(SettingVar.isAuto_main());
        auto_main_chk.setOnCheckedChangeListener(this);
        
        auto_sub_chk = (CheckBox) findViewById(R.id.auto_sub_chk);
        auto_sub_chk.setChecked(SettingVar.isAuto_sub());
        auto_sub_chk.setOnCheckedChangeListener(this);
        
        display_pronunciation_chk = (CheckBox) findViewById(R.id.display_pronunciation_chk);
        display_pronunciation_chk.setChecked(SettingVar.isDisplay_pronunciation());
        display_pronunciation_chk.setOnCheckedChangeListener(this);
    }
    
    @Override
	public void onBackPressed(){
    	super.onBackPressed();
    	finish();
    	overridePendingTransition(0, 0);
    }

	@Override
	public void onCheckedChanged(CompoundButton chkBtn, boolean is) {
		switch(chkBtn.getId()){
			case R.id.active_locale_1:
				if(loc[0] == LoveTalk.LOC_EN){ SettingVar.setActive_en(is); }
				else if(loc[0] == LoveTalk.LOC_ES){ SettingVar.setActive_es(is); }
				else if(loc[0] == LoveTalk.LOC_JA){ SettingVar.setActive_ja(is); }
				else if(loc[0] == LoveTalk.LOC_ZH){ SettingVar.setActive_zh(is); }
				else if(loc[0] == LoveTalk.LOC_KO){ SettingVar.setActive_ko(is); }
				break; 
			case R.id.active_locale_2:
				if(loc[1] == LoveTalk.LOC_EN){ SettingVar.setActive_en(is); }
				else if(loc[1] == LoveTalk.LOC_ES){ SettingVar.setActive_es(is); }
				else if(loc[1] == LoveTalk.LOC_JA){ SettingVar.setActive_ja(is); }
				else if(loc[1] == LoveTalk.LOC_ZH){ SettingVar.setActive_zh(is); }
				else if(loc[1] == LoveTalk.LOC_KO){ SettingVar.setActive_ko(is); }
				break; 
			case R.id.active_locale_3:
				if(loc[2] == LoveTalk.LOC_EN){ SettingVar.setActive_en(is); }
				else if(loc[2] == LoveTalk.LOC_ES){ SettingVar.setActive_es(is); }
				else if(loc[2] == LoveTalk.LOC_JA){ SettingVar.setActive_ja(is); }
				else if(loc[2] == LoveTalk.LOC_ZH){ SettingVar.setActive_zh(is); }
				else if(loc[2] == LoveTalk.LOC_KO){ SettingVar.setActive_ko(is); }
				break; 
			case R.id.active_locale_4:
				if(loc[3] == LoveTalk.LOC_EN){ SettingVar.setActive_en(is); }
				else if(loc[3] == LoveTalk.LOC_ES){ SettingVar.setActive_es(is); }
				else if(loc[3] == LoveTalk.LOC_JA){ SettingVar.setActive_ja(is); }
				else if(loc[3] == LoveTalk.LOC_ZH){ SettingVar.setActive_zh(is); }
				else if(loc[3] == LoveTalk.LOC_KO){ SettingVar.setActive_ko(is); }
				break; 
			// Maps this id to the flag of the current main language, LoveTalk.LOCALE, rather than
			// to an entry of loc.
			case R.id.active_locale_main:
				if(LoveTalk.LOCALE == LoveTalk.LOC_EN){ SettingVar.setActive_en(is); }
				else if(LoveTalk.LOCALE == LoveTalk.LOC_ES){ SettingVar.setActive_es(is); }
				else if(LoveTalk.LOCALE == LoveTalk.LOC_JA){ SettingVar.setActive_ja(is); }
				else if(LoveTalk.LOCALE == LoveTalk.LOC_ZH){ SettingVar.setActive_zh(is); }
				else if(LoveTalk.LOCALE == LoveTalk.LOC_KO){ SettingVar.setActive_ko(is); }
				break; 
			case R.id.display_selected_chk:
				SettingVar.setDisplay_selected(is);
				break;
			case R.id.auto_main_chk:
				SettingVar.setAuto_main(is);
				break;
			case R.id.auto_sub_chk:
				SettingVar.setAuto_sub(is);
				break;
			case R.id.display_pronunciation_chk:
				SettingVar.setDisplay_pronunciation(is);
				break;
		}
		// Runs for any id, including ones no case matches, and rewrites all nine flags to the file
		// on every single toggle.
		SettingVar.save(this);
	}
}
