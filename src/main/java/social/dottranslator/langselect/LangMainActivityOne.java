/*
 * Lists the language names from resources and, on a tap, saves the code and name at the tapped
 * position through saveLanguage. It then finishes, returning to the screen that opened it.
 * Subclasses override only saveLanguage, so the list and the return stay the same for them.
 */
package social.dottranslator.langselect;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import social.dottranslator.R;
import social.dottranslator.Utils.PreferenceManager;

/**
 * Picks the source language: tapping one stores it and returns.
 */
public class LangMainActivityOne extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        String[] names = getResources().getStringArray(R.array.lang_names);
        // Names and codes are parallel arrays, so position i must mean the same language in both.
        String[] codes = getResources().getStringArray(R.array.lang_codes);
        ListView langList = findViewById(R.id.langList);
        langList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        langList.setOnItemClickListener((parent, view, position, id) -> {
            saveLanguage(codes[position], names[position]);
            finish();
        });
    }

    // Speech is heard in the source language too.
    public void saveLanguage(String code, String name) {
        PreferenceManager.setLang1(code);
        PreferenceManager.setLangName1(name);
        PreferenceManager.setVoiceLang(code);
    }
}
