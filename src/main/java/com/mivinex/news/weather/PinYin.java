/*
 * Converts a Chinese string to pinyin by handing it to a new CharacterParser on every call.
 */
package com.mivinex.news.weather;

public class PinYin  {

    /**
     *
     * 获取汉字串拼音
     *
     * @param chinese
     *            汉字串
     * @return 汉语拼音
     */
    public static String getPinYin(String chinese) {
        CharacterParser characterParser = new CharacterParser();
        String pinyinName = characterParser.getSelling(chinese);
        return pinyinName;
    }
}
