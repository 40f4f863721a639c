package app.announcer;

import java.util.HashMap;

/**
 * 摩斯码映射表的辅助方法
 */
public final class MorseTable {
    /**
     * 向映射表添加四条映射记录
     * @param key1 字母1
     * @param map 映射表
     * @param value1 字母1的摩斯码
     * @param key2 字母2
     * @param value2 字母2的摩斯码
     * @param key3 字母3
     * @param value3 字母3的摩斯码
     * @param key4 字母4
     * @param value4 字母4的摩斯码
     */
    public static void putEntries(char key1, HashMap<Character, String> map, String value1, char key2, String value2, char key3, String value3, char key4, String value4) {
        // Later puts overwrite earlier ones, so a repeated key keeps the last value given. Call
        // sites must keep the key1-before-map argument order.
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }
}
