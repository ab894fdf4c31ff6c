/*
 * Reuses the source picker's list but stores the choice as the target language, leaving the speech
 * language unchanged.
 */
package social.dottranslator.langselect;

import social.dottranslator.Utils.PreferenceManager;

/**
 * Picks the target language.
 */
public class LangMainActivityTwo extends LangMainActivityOne {

    @Override
    public void saveLanguage(String code, String name) {
        PreferenceManager.setLang2(code);
        PreferenceManager.setLangName2(name);
    }
}
