/*
 * Holds eleven public static final int arrays of fixed values and nothing else. The private
 * constructor prevents instances, so the arrays are read through the class name.
 */
package com.fenrenia.battery_info;

public final class R$styleable {
    /**
     * Its last four values also end attrIdsSevenMixed; final fixes only the reference, so elements
     * stay assignable.
     */
    public static final int[] attrIdsFive = {2130903853, 2130903930, 2130903931, 2130903932, 2130903933};
    /**
     * Shares its first value with attrIdsShortPair.
     */
    public static final int[] attrIdsMixed = {16843173, 16843551, 16844359, 2130903089, 2130903653};
    public static final int[] attrIdsPair = {2130903081, 2130903083};
    public static final int[] attrIdsSeven = {2130903469, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475};
    public static final int[] attrIdsSevenMixed = {2130903235, 2130903444, 2130903445, 2130903930, 2130903931, 2130903932, 2130903933};
    public static final int[] attrIdsShortPair = {16843173, 16844052};
    public static final int[] attrIdsSingle = {2130903092};
    public static final int[] attrIdsTen = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903467, 2130903476, 2130903477, 2130903478, 2130904085};
    public static final int[] attrIdsThree = {2130903863, 2130903901, 2130903902};
    /**
     * Twelve entries, so code indexing it must stay within 0 to 11.
     */
    public static final int[] attrIdsTwelve = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrIdsTwo = {2130903871, 2130903912};

    private R$styleable() {
    }
}
