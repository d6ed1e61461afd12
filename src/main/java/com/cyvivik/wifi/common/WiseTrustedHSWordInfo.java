package com.cyvivik.wifi.common;

public class WiseTrustedHSWordInfo implements WisePojo {

    /**
     * Null until setTrustedWord is called; package-private, so same-package code can read it
     * directly.
     */
    String trusted_word = null;

    /**
     * @return trusted_word
     */
    public String getTrustedWord() {
        return trusted_word;
    }

    /**
     * @param strTrustedWord: A word to tag a hotspot as "trusted"
     */
    public void setTrustedWord(String strTrustedWord) {
        trusted_word = strTrustedWord;
    }

}
