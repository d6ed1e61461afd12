package com.cyvivik.wifi.common;

/* All POJO classes should implement this interface */
public interface WisePojo{

}
