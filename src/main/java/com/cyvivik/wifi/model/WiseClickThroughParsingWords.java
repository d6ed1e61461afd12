/*
 * Holds one nullable string of parsing words behind a getter and setter, as a WisePojo with no
 * other state.
 */
package com.cyvivik.wifi.model;

import com.cyvivik.wifi.common.WisePojo;

public class WiseClickThroughParsingWords implements WisePojo {

    private String parsingWords = null;

    public String getParsingWords(){
        return this.parsingWords;
    }

    public void setParsingWords(String parsingWords){
        this.parsingWords = parsingWords;
    }

}
