/*
 * Holds fixed tables of int ids as public static final arrays, plus int constants that each name a
 * position in the array declared just before them, so that array[constant] picks one entry. There
 * are no methods; the class only carries data. A position constant is meaningful only against its
 * own array, because the same id often sits at different positions in different arrays. Inserting,
 * removing or reordering an entry shifts every later position, so each constant after it must
 * change with it. The int constants are compile-time constants that javac copies into every class
 * using them, while each array is one shared object whose elements stay writable despite final.
 */
package app.resources;

// Attribute id arrays for styled views. The int constants following an array are
// indexes of entries in that array.
public final class StyleableIds {

    /**
     * Holds 29 entries, so its valid positions run 0 to 28, and no position constants follow it in
     * this class. Several values here also appear in buttonAttrIds at other positions. For
     * example, 2130969212 is at position 13 here but at position 3 there, and 2130969842 is at 26
     * here but 4 there. A position taken from one array therefore cannot be used to read the
     * other.
     */
    public static final int[] themeAttrIds = {
        2130968651,
        2130968658,
        2130968659,
        2130968877,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968937,
        2130969000,
        2130969001,
        2130969063,
        2130969212,
        2130969219,
        2130969228,
        2130969229,
        2130969233,
        2130969253,
        2130969276,
        2130969422,
        2130969541,
        2130969597,
        2130969616,
        2130969617,
        2130969838,
        2130969842,
        2130969984,
        2130969997
    };

    /**
     * Has length 1, so only position 0 is valid. Its one value, 16842931, also opens attrIds40,
     * attrIds65 and attrIds96, and attrIds96Index0 names it there.
     */
    public static final int[] orientationAttrIds = {
        16842931
    };

    /**
     * Has length 1. Its value 16843071 also sits at position 0 of attrIds25, at position 3 of
     * attrIds125 and at position 11 of attrIds35.
     */
    public static final int[] layoutAttrIds = {
        16843071
    };

    /**
     * Has length 0, so a loop over it runs no times, and reading any index, even 0, throws
     * ArrayIndexOutOfBoundsException. Every reference to this field yields the same array object.
     */
    public static final int[] emptyIds = { };

    /**
     * Holds six entries at positions 0 to 5, with no position constants. Only 2130968812 at
     * position 2 is absent from themeAttrIds; the other five are shared with it but at different
     * positions.
     */
    public static final int[] buttonAttrIds = {
        2130968651,
        2130968658,
        2130968812,
        2130969212,
        2130969842,
        2130969997
    };

    /**
     * Holds two entries, 2130969118 at position 0 and 2130969259 at position 1, both from the
     * larger of the two value ranges used in this class, with no position constants.
     */
    public static final int[] checkboxAttrIds = {
        2130969118,
        2130969259
    };

    /**
     * Holds eight entries. Its first value, 16842994, is the only one from the smaller range, and
     * it also sits at position 1 of both attrIds121 and scrollAttrIds, so it cannot be read at the
     * same position across these arrays.
     */
    public static final int[] dialogAttrIds = {
        16842994,
        2130968719,
        2130968720,
        2130969396,
        2130969397,
        2130969537,
        2130969744,
        2130969748
    };

    /**
     * Has the same six values in the same order as attrIds116, but each initializer builds its own
     * array. attrIds8 == attrIds116 is therefore false, while java.util.Arrays.equals on the two
     * returns true, and a write into one element of one array does not show up in the other.
     */
    public static final int[] attrIds8 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * 16843161 sits at position 1 here, but at position 0 of attrIds10 and of attrIds117. Code
     * that reads it must use the position that belongs to the array it was handed.
     */
    public static final int[] attrIds9 = {
        16842960,
        16843161
    };

    /**
     * Holds four entries. Its first value repeats the last value of attrIds9, and the other three
     * appear in no other array in this class.
     */
    public static final int[] attrIds10 = {
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Holds eight entries, and every position from 0 to 7 has a constant in the block below. Three
     * values come from the smaller range and five from the larger.
     */
    public static final int[] attrIds11 = {
        16842964,
        16843919,
        16844096,
        2130969063,
        2130969119,
        2130969386,
        2130969387,
        2130969828
    };

    /**
     * Each constant in this block equals its own position. Thus attrIds11[attrIds11Index0] reads
     * 16842964 and attrIds11[attrIds11Index7] reads 2130969828, the last entry, since the length
     * is 8.
     */
    public static final int attrIds11Index0 = 0;
    public static final int attrIds11Index1 = 1;
    public static final int attrIds11Index2 = 2;
    /**
     * Reads 2130969063. That same id is at position 12 of themeAttrIds, position 1 of attrIds21,
     * position 0 of attrIds43 and position 1 of attrIds44. Passing attrIds11Index3 to any of those
     * arrays returns a different id, or none at all for a one-entry array.
     */
    public static final int attrIds11Index3 = 3;
    public static final int attrIds11Index4 = 4;
    public static final int attrIds11Index5 = 5;
    public static final int attrIds11Index6 = 6;
    public static final int attrIds11Index7 = 7;

    /**
     * Holds four entries at positions 0 to 3, and none of them has a position constant.
     */
    public static final int[] attrIds12 = {
        2130969822,
        2130969823,
        2130969825,
        2130969826
    };

    /**
     * Holds three consecutive values, 2130969382 to 2130969384. The constants below give their
     * positions 0 to 2, so a read does not depend on the values themselves being consecutive.
     */
    public static final int[] attrIds13 = {
        2130969382,
        2130969383,
        2130969384
    };

    public static final int attrIds13Index0 = 0;
    public static final int attrIds13Index1 = 1;
    public static final int attrIds13Index2 = 2;

    /**
     * Holds four entries: one from the smaller range at position 0, then three from the larger
     * range.
     */
    public static final int[] attrIds14 = {
        16843033,
        2130969813,
        2130969982,
        2130969983
    };

    /**
     * Holds four entries, and its first value, 16843074, also sits at position 2 of attrIds119.
     */
    public static final int[] attrIds15 = {
        16843074,
        2130969978,
        2130969979,
        2130969980
    };

    /**
     * Holds seven entries. Its first value, 16842804, is also position 0 of attrIds17, attrIds26,
     * attrIds81, attrIds126 and attrIds128.
     */
    public static final int[] attrIds16 = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Holds 22 entries with no position constants. Its last values are shared with attrIds123 at
     * shifted positions: 2130969190 is at 16 here but 17 there, and 2130969898 is at 20 here but
     * 19 there. attrIds123Index17 and attrIds123Index19 read correctly only from attrIds123.
     */
    public static final int[] attrIds17 = {
        16842804,
        2130968645,
        2130968646,
        2130968647,
        2130968648,
        2130968649,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969067,
        2130969159,
        2130969190,
        2130969199,
        2130969304,
        2130969389,
        2130969898,
        2130969954
    };

    /**
     * Holds 127 entries, positions 0 to 126, making it the longest array in this class. It has no
     * position constants. Only the first two entries, 16842839 and 16842926, come from the smaller
     * range.
     */
    public static final int[] attrIds18 = {
        16842839,
        16842926,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968615,
        2130968621,
        2130968622,
        2130968623,
        2130968624,
        2130968644,
        2130968687,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968722,
        2130968723,
        2130968758,
        2130968768,
        2130968825,
        2130968826,
        2130968827,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968849,
        2130968851,
        2130968862,
        2130968892,
        2130968991,
        2130968996,
        2130968997,
        2130969003,
        2130969008,
        2130969054,
        2130969055,
        2130969059,
        2130969060,
        2130969062,
        2130969228,
        2130969247,
        2130969392,
        2130969393,
        2130969394,
        2130969395,
        2130969398,
        2130969399,
        2130969400,
        2130969401,
        2130969402,
        2130969403,
        2130969404,
        2130969405,
        2130969406,
        2130969572,
        2130969573,
        2130969574,
        2130969596,
        2130969598,
        2130969630,
        2130969632,
        2130969633,
        2130969634,
        2130969717,
        2130969722,
        2130969724,
        2130969725,
        2130969780,
        2130969781,
        2130969862,
        2130969921,
        2130969923,
        2130969924,
        2130969925,
        2130969927,
        2130969928,
        2130969929,
        2130969930,
        2130969942,
        2130969943,
        2130969999,
        2130970000,
        2130970002,
        2130970003,
        2130970099,
        2130970114,
        2130970115,
        2130970116,
        2130970117,
        2130970118,
        2130970119,
        2130970120,
        2130970121,
        2130970122,
        2130970123
    };

    /**
     * Holds twelve entries, all from the larger range. The constants below cover every position
     * from 0 to 11.
     */
    public static final int[] attrIds19 = {
        2130968652,
        2130968662,
        2130968663,
        2130968665,
        2130968666,
        2130968667,
        2130969230,
        2130969231,
        2130969484,
        2130969550,
        2130970097,
        2130970098
    };

    /**
     * attrIds19[attrIds19Index0] reads 2130968652. The constants below continue up to
     * attrIds19Index11, which reads 2130970098, the last entry.
     */
    public static final int attrIds19Index0 = 0;
    public static final int attrIds19Index1 = 1;
    public static final int attrIds19Index2 = 2;
    public static final int attrIds19Index3 = 3;
    public static final int attrIds19Index4 = 4;
    public static final int attrIds19Index5 = 5;
    public static final int attrIds19Index6 = 6;
    public static final int attrIds19Index7 = 7;
    public static final int attrIds19Index8 = 8;
    public static final int attrIds19Index9 = 9;
    public static final int attrIds19Index10 = 10;
    public static final int attrIds19Index11 = 11;

    /**
     * Holds nine entries at positions 0 to 8, with no position constants.
     */
    public static final int[] attrIds20 = {
        16843065,
        2130969217,
        2130969254,
        2130969498,
        2130969736,
        2130969738,
        2130970041,
        2130970044,
        2130970046
    };

    /**
     * Holds twelve entries. 2130969063 sits at position 1 here but at position 3 of attrIds11,
     * which shows again that positions do not carry across arrays.
     */
    public static final int[] attrIds21 = {
        2130968660,
        2130969063,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969220,
        2130969540,
        2130969565,
        2130969567,
        2130969568
    };

    /**
     * Holds two entries. 16843072 is at position 0 here but at position 1 of attrIds25, attrIds113
     * and attrIds127.
     */
    public static final int[] attrIds22 = {
        16843072,
        2130969270
    };

    /**
     * Holds 22 entries. Positions 13 to 19 hold the same seven values, in the same order, as
     * attrIds57 does at 0 to 6. A position K here maps to K minus 13 there: attrIds23Index16 reads
     * 2130969565, which is attrIds57[3].
     */
    public static final int[] attrIds23 = {
        16843039,
        16843040,
        16843840,
        2130968660,
        2130968674,
        2130968675,
        2130968676,
        2130968677,
        2130968678,
        2130968680,
        2130968681,
        2130968682,
        2130969206,
        2130969441,
        2130969442,
        2130969443,
        2130969565,
        2130969567,
        2130969568,
        2130969571,
        2130969729,
        2130969732
    };

    /**
     * Each constant in this block equals its own position. attrIds23[attrIds23Index0] reads
     * 16843039, and attrIds23[attrIds23Index3] reads 2130968660.
     */
    public static final int attrIds23Index0 = 0;
    public static final int attrIds23Index1 = 1;
    public static final int attrIds23Index2 = 2;
    public static final int attrIds23Index3 = 3;
    public static final int attrIds23Index4 = 4;
    public static final int attrIds23Index5 = 5;
    public static final int attrIds23Index6 = 6;
    public static final int attrIds23Index7 = 7;
    public static final int attrIds23Index8 = 8;
    public static final int attrIds23Index9 = 9;
    public static final int attrIds23Index10 = 10;
    public static final int attrIds23Index11 = 11;
    public static final int attrIds23Index12 = 12;
    public static final int attrIds23Index13 = 13;
    public static final int attrIds23Index14 = 14;
    public static final int attrIds23Index15 = 15;
    public static final int attrIds23Index16 = 16;
    public static final int attrIds23Index17 = 17;
    public static final int attrIds23Index18 = 18;
    public static final int attrIds23Index19 = 19;
    /**
     * The last constant for this array reads 2130969729. Position 21, which holds 2130969732, has
     * no constant, although the array is 22 long.
     */
    public static final int attrIds23Index20 = 20;

    /**
     * Has length 1, holding 2130968629 at position 0, with no position constant.
     */
    public static final int[] attrIds24 = {
        2130968629
    };

    /**
     * Holds thirteen entries. Five of its values from 2130968883 on also appear in attrIds110, but
     * attrIds110 places 2130968885 and 2130968888 between them, so the positions differ.
     */
    public static final int[] attrIds25 = {
        16843071,
        16843072,
        2130968726,
        2130968727,
        2130968728,
        2130968730,
        2130968731,
        2130968732,
        2130968883,
        2130968884,
        2130968886,
        2130968887,
        2130968889
    };

    /**
     * Holds 42 entries, positions 0 to 41. The constants below cover every position except 38.
     */
    public static final int[] attrIds26 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968761,
        2130968762,
        2130968766,
        2130968767,
        2130968769,
        2130968770,
        2130968771,
        2130968773,
        2130968774,
        2130968775,
        2130968776,
        2130968777,
        2130968778,
        2130968779,
        2130968784,
        2130968785,
        2130968786,
        2130968788,
        2130968805,
        2130968806,
        2130968807,
        2130968808,
        2130968809,
        2130968810,
        2130968811,
        2130969079,
        2130969218,
        2130969234,
        2130969239,
        2130969674,
        2130969729,
        2130969732,
        2130969740,
        2130969944,
        2130969959
    };

    /**
     * attrIds26[attrIds26Index0] reads 16842804, and attrIds26[attrIds26Index7] reads 2130968761,
     * the first entry from the larger range.
     */
    public static final int attrIds26Index0 = 0;
    public static final int attrIds26Index1 = 1;
    public static final int attrIds26Index2 = 2;
    public static final int attrIds26Index3 = 3;
    public static final int attrIds26Index4 = 4;
    public static final int attrIds26Index5 = 5;
    public static final int attrIds26Index6 = 6;
    public static final int attrIds26Index7 = 7;
    public static final int attrIds26Index8 = 8;
    public static final int attrIds26Index9 = 9;
    public static final int attrIds26Index10 = 10;
    public static final int attrIds26Index11 = 11;
    public static final int attrIds26Index12 = 12;
    public static final int attrIds26Index13 = 13;
    public static final int attrIds26Index14 = 14;
    public static final int attrIds26Index15 = 15;
    public static final int attrIds26Index16 = 16;
    public static final int attrIds26Index17 = 17;
    public static final int attrIds26Index18 = 18;
    public static final int attrIds26Index19 = 19;
    public static final int attrIds26Index20 = 20;
    public static final int attrIds26Index21 = 21;
    public static final int attrIds26Index22 = 22;
    public static final int attrIds26Index23 = 23;
    public static final int attrIds26Index24 = 24;
    public static final int attrIds26Index25 = 25;
    public static final int attrIds26Index26 = 26;
    public static final int attrIds26Index27 = 27;
    public static final int attrIds26Index28 = 28;
    public static final int attrIds26Index29 = 29;
    public static final int attrIds26Index30 = 30;
    public static final int attrIds26Index31 = 31;
    public static final int attrIds26Index32 = 32;
    public static final int attrIds26Index33 = 33;
    public static final int attrIds26Index34 = 34;
    public static final int attrIds26Index35 = 35;
    public static final int attrIds26Index36 = 36;
    /**
     * Reads 2130969729. Position 38, right after it, holds 2130969732 and has no constant.
     */
    public static final int attrIds26Index37 = 37;
    /**
     * The jump from Index37 to Index39 skips position 38. attrIds26[attrIds26Index39] reads
     * 2130969740, and Index41 reads 2130969959, the last entry.
     */
    public static final int attrIds26Index39 = 39;
    public static final int attrIds26Index40 = 40;
    public static final int attrIds26Index41 = 41;

    /**
     * Holds seven entries, covered by the constants 0 to 6 below. 2130969726 sits at position 4
     * here but at position 1 of attrIds72.
     */
    public static final int[] attrIds27 = {
        2130968760,
        2130968780,
        2130968781,
        2130968782,
        2130969726,
        2130969749,
        2130969751
    };

    public static final int attrIds27Index0 = 0;
    public static final int attrIds27Index1 = 1;
    public static final int attrIds27Index2 = 2;
    public static final int attrIds27Index3 = 3;
    public static final int attrIds27Index4 = 4;
    public static final int attrIds27Index5 = 5;
    public static final int attrIds27Index6 = 6;

    /**
     * Holds three entries with no position constants.
     */
    public static final int[] attrIds28 = {
        2130969255,
        2130969257,
        2130969258
    };

    /**
     * Holds two entries. attrIds29Index0 reads 2130968801 and attrIds29Index1 reads 2130968804.
     */
    public static final int[] attrIds29 = {
        2130968801,
        2130968804
    };

    public static final int attrIds29Index0 = 0;
    public static final int attrIds29Index1 = 1;

    /**
     * 2130969472 sits at position 1 here, read through attrIds30Index1, and it is also the only
     * entry of attrIds102, read there at position 0.
     */
    public static final int[] attrIds30 = {
        2130968802,
        2130969472,
        2130969727
    };

    public static final int attrIds30Index0 = 0;
    public static final int attrIds30Index1 = 1;
    public static final int attrIds30Index2 = 2;

    /**
     * Holds 23 entries, and the constants below cover every position from 0 to 22. 2130969984 is
     * at position 18 here but at 27 in themeAttrIds and at 21 in attrIds127.
     */
    public static final int[] attrIds31 = {
        2130968816,
        2130968817,
        2130968818,
        2130968890,
        2130969121,
        2130969122,
        2130969123,
        2130969124,
        2130969125,
        2130969126,
        2130969127,
        2130969128,
        2130969135,
        2130969201,
        2130969488,
        2130969712,
        2130969714,
        2130969829,
        2130969984,
        2130969986,
        2130969987,
        2130969994,
        2130969998
    };

    public static final int attrIds31Index0 = 0;
    public static final int attrIds31Index1 = 1;
    public static final int attrIds31Index2 = 2;
    public static final int attrIds31Index3 = 3;
    public static final int attrIds31Index4 = 4;
    public static final int attrIds31Index5 = 5;
    public static final int attrIds31Index6 = 6;
    public static final int attrIds31Index7 = 7;
    public static final int attrIds31Index8 = 8;
    public static final int attrIds31Index9 = 9;
    public static final int attrIds31Index10 = 10;
    public static final int attrIds31Index11 = 11;
    public static final int attrIds31Index12 = 12;
    public static final int attrIds31Index13 = 13;
    public static final int attrIds31Index14 = 14;
    public static final int attrIds31Index15 = 15;
    public static final int attrIds31Index16 = 16;
    public static final int attrIds31Index17 = 17;
    public static final int attrIds31Index18 = 18;
    public static final int attrIds31Index19 = 19;
    public static final int attrIds31Index20 = 20;
    public static final int attrIds31Index21 = 21;
    /**
     * The last constant reads 2130969998. The array length is 23, so any position from 23 up is
     * out of bounds.
     */
    public static final int attrIds31Index22 = 22;

    /**
     * Holds two adjacent values, 2130969313 and 2130969314, read by the constants 0 and 1 below.
     */
    public static final int[] attrIds32 = {
        2130969313,
        2130969314
    };

    public static final int attrIds32Index0 = 0;
    public static final int attrIds32Index1 = 1;

    /**
     * Holds five entries: three from the smaller range, then two from the larger range.
     */
    public static final int[] attrIds33 = {
        16843173,
        16843551,
        16844359,
        2130968630,
        2130969300
    };

    /**
     * Holds four entries. 2130968724 sits at position 2 here but at position 0 of attrIds76 and
     * attrIds78.
     */
    public static final int[] attrIds34 = {
        16843015,
        2130968717,
        2130968724,
        2130968725
    };

    /**
     * Holds 124 entries with no position constants. It shares a long run with attrIds36, attrIds38
     * and attrIds63 at shifted positions: 2130969318 is at position 55 here but 16 in attrIds63.
     * The run skips 2130969364, which is instead at position 4 of attrIds40, so positions within
     * it cannot be worked out by offset from the first value.
     */
    public static final int[] attrIds35 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968634,
        2130968635,
        2130968669,
        2130968670,
        2130968671,
        2130968753,
        2130968872,
        2130968873,
        2130969041,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969208,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969336,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
        2130969343,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969350,
        2130969351,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969359,
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969365,
        2130969366,
        2130969367,
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372,
        2130969373,
        2130969377,
        2130969385,
        2130969531,
        2130969532,
        2130969580,
        2130969588,
        2130969594,
        2130969624,
        2130969625,
        2130969626,
        2130970049,
        2130970051,
        2130970053,
        2130970104
    };

    /**
     * Holds 115 entries with no position constants. It also begins with 16842948, but its second
     * value, 16842965, differs from attrIds35, so positions in the two arrays diverge from index 1
     * on.
     */
    public static final int[] attrIds36 = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130968669,
        2130968670,
        2130968671,
        2130968753,
        2130968792,
        2130968793,
        2130968794,
        2130968795,
        2130968796,
        2130968869,
        2130968872,
        2130968873,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969208,
        2130969307,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969336,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
        2130969343,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969350,
        2130969351,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969359,
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969365,
        2130969366,
        2130969367,
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372,
        2130969373,
        2130969377,
        2130969378,
        2130969385
    };

    /**
     * Holds two entries with no position constants.
     */
    public static final int[] attrIds37 = {
        2130968875,
        2130969593
    };

    /**
     * Holds 122 entries with no position constants. Compared with attrIds35 it adds 16843189 and
     * 16843190 after 16843072. Its run lacks 2130969336 and 2130969359, so the later entries of
     * the run sit at different positions than in attrIds35.
     */
    public static final int[] attrIds38 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968634,
        2130968635,
        2130968669,
        2130968670,
        2130968671,
        2130968753,
        2130968868,
        2130968872,
        2130968873,
        2130968952,
        2130969041,
        2130969170,
        2130969171,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969208,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
        2130969343,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969350,
        2130969351,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969365,
        2130969366,
        2130969367,
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372,
        2130969373,
        2130969377,
        2130969385,
        2130969531,
        2130969532,
        2130969580,
        2130969588,
        2130969594,
        2130969626,
        2130970051,
        2130970053
    };

    public static final int[] attrIds39 = {
        2130969299,
        2130969827
    };

    /**
     * Holds seven entries, and 16842931 at position 0 is the same value that orientationAttrIds
     * holds.
     */
    public static final int[] attrIds40 = {
        16842931,
        2130969310,
        2130969311,
        2130969312,
        2130969364,
        2130969375,
        2130969376
    };

    /**
     * Holds eleven entries, positions 0 to 10, with no position constants.
     */
    public static final int[] attrIds41 = {
        2130968642,
        2130968931,
        2130968932,
        2130968933,
        2130968934,
        2130968935,
        2130968936,
        2130968938,
        2130968939,
        2130968940,
        2130969495
    };

    /**
     * Holds eight entries, all from the larger range, with no position constants.
     */
    public static final int[] attrIds42 = {
        2130968640,
        2130968641,
        2130968668,
        2130968824,
        2130969046,
        2130969205,
        2130969779,
        2130969966
    };

    /**
     * Has length 1 and holds only 2130969063, which several other arrays in this class also
     * contain at other positions.
     */
    public static final int[] attrIds43 = {
        2130969063
    };

    /**
     * Holds six entries. The constants below name positions 0, 2, 3, 4 and 5, but not position 1,
     * which holds 2130969063.
     */
    public static final int[] attrIds44 = {
        2130968815,
        2130969063,
        2130969129,
        2130969218,
        2130969740,
        2130969745
    };

    public static final int attrIds44Index0 = 0;
    /**
     * Comes straight after Index0, so no constant here names position 1.
     * attrIds44[attrIds44Index2] reads 2130969129.
     */
    public static final int attrIds44Index2 = 2;
    public static final int attrIds44Index3 = 3;
    public static final int attrIds44Index4 = 4;
    public static final int attrIds44Index5 = 5;

    /**
     * Holds two adjacent values, read at positions 0 and 1 by the constants below.
     */
    public static final int[] attrIds45 = {
        2130968672,
        2130968673
    };

    public static final int attrIds45Index0 = 0;
    public static final int attrIds45Index1 = 1;

    /**
     * Holds 26 entries with no position constants. The first, 16842766, is the only one from the
     * smaller range.
     */
    public static final int[] attrIds46 = {
        16842766,
        2130968660,
        2130968661,
        2130968686,
        2130969063,
        2130969079,
        2130969141,
        2130969142,
        2130969143,
        2130969144,
        2130969145,
        2130969146,
        2130969147,
        2130969148,
        2130969149,
        2130969150,
        2130969151,
        2130969218,
        2130969232,
        2130969487,
        2130969614,
        2130969674,
        2130969729,
        2130969732,
        2130969740,
        2130970091
    };

    /**
     * Has length 1. Its value 2130968672 is also attrIds45[0], so attrIds47Index0 and
     * attrIds45Index0 both read it, but only because both arrays begin with the same value.
     */
    public static final int[] attrIds47 = {
        2130968672
    };

    public static final int attrIds47Index0 = 0;

    /**
     * Holds two entries, read at positions 0 and 1 by the constants below.
     */
    public static final int[] attrIds48 = {
        2130969287,
        2130969390
    };

    public static final int attrIds48Index0 = 0;
    public static final int attrIds48Index1 = 1;

    /**
     * Holds seven consecutive values from 2130969191 to 2130969197, with no position constants.
     */
    public static final int[] attrIds49 = {
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197
    };

    /**
     * Holds ten entries: five from the smaller range, then five from the larger range.
     */
    public static final int[] attrIds50 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969189,
        2130969198,
        2130969199,
        2130969200,
        2130970071
    };

    /**
     * Holds three entries, and each is named by one of the constants 0 to 2 below.
     */
    public static final int[] attrIds51 = {
        16843017,
        16843264,
        2130969202
    };

    public static final int attrIds51Index0 = 0;
    public static final int attrIds51Index1 = 1;
    public static final int attrIds51Index2 = 2;

    /**
     * Holds three entries. attrIds53 holds the same values without the middle one, so 16842961
     * sits at position 2 here but at position 1 there.
     */
    public static final int[] attrIds52 = {
        16842755,
        16842960,
        16842961
    };

    public static final int[] attrIds53 = {
        16842755,
        16842961
    };

    /**
     * Holds twelve entries, all from the smaller range, with no position constants.
     */
    public static final int[] attrIds54 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    public static final int[] attrIds55 = {
        16843173,
        16844052
    };

    /**
     * Holds fourteen entries, all from the larger range, at positions 0 to 13.
     */
    public static final int[] attrIds56 = {
        2130968632,
        2130968683,
        2130968704,
        2130968891,
        2130968928,
        2130969248,
        2130969249,
        2130969250,
        2130969251,
        2130969563,
        2130969676,
        2130969677,
        2130969680,
        2130970106
    };

    /**
     * Holds the same seven values as positions 13 to 19 of attrIds23, in the same order, and has
     * no constants of its own.
     */
    public static final int[] attrIds57 = {
        2130969441,
        2130969442,
        2130969443,
        2130969565,
        2130969567,
        2130969568,
        2130969571
    };

    /**
     * Holds nineteen entries: twelve from the smaller range, then seven from the larger range.
     */
    public static final int[] attrIds58 = {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968930,
        2130969204,
        2130969531,
        2130969533,
        2130970049,
        2130970051,
        2130970053
    };

    /**
     * Holds 21 entries. Its first sixteen match attrIds61, but here position 16 holds 2130970108,
     * whereas attrIds61 holds 2130970107 there and has 2130970108 at position 17.
     */
    public static final int[] attrIds59 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968930,
        2130969204,
        2130969531,
        2130969533,
        2130970051,
        2130970053,
        2130970108,
        2130970109,
        2130970110,
        2130970111,
        2130970112
    };

    /**
     * Holds twelve entries with no position constants.
     */
    public static final int[] attrIds60 = {
        2130968930,
        2130969041,
        2130969204,
        2130969296,
        2130969533,
        2130969580,
        2130969582,
        2130969583,
        2130969584,
        2130969585,
        2130969752,
        2130970051
    };

    /**
     * Holds 21 entries and differs from attrIds59 only in the tail: it adds 2130970107 at position
     * 16 and lacks 2130970112.
     */
    public static final int[] attrIds61 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968930,
        2130969204,
        2130969531,
        2130969533,
        2130970051,
        2130970053,
        2130970107,
        2130970108,
        2130970109,
        2130970110,
        2130970111
    };

    /**
     * Holds thirteen entries, all from the larger range.
     */
    public static final int[] attrIds62 = {
        2130969204,
        2130969533,
        2130969534,
        2130969535,
        2130969552,
        2130969554,
        2130969555,
        2130970055,
        2130970056,
        2130970057,
        2130970101,
        2130970102,
        2130970103
    };

    /**
     * Holds 76 entries with no position constants. 2130969318 is at position 16 here.
     */
    public static final int[] attrIds63 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968669,
        2130968670,
        2130968671,
        2130968753,
        2130968872,
        2130968873,
        2130969208,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969336,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
        2130969343,
        2130969344,
        2130969345,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969350,
        2130969351,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969359,
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969365,
        2130969366,
        2130969367,
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372,
        2130969373,
        2130969377,
        2130969385,
        2130969485,
        2130969490,
        2130969497,
        2130969501
    };

    /**
     * Holds nine entries. 16842948 sits at position 1 here, while it is position 0 in nameAttrIds
     * and several other arrays.
     */
    public static final int[] attrIds64 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130969001,
        2130969006,
        2130969492,
        2130969739
    };

    /**
     * Holds four entries, all from the smaller range.
     */
    public static final int[] attrIds65 = {
        16842931,
        16842996,
        16842997,
        16843137
    };

    public static final int[] attrIds66 = {
        2130969252,
        2130969256
    };

    public static final int[] attrIds67 = {
        16843436,
        16843437
    };

    public static final int[] attrIds68 = {
        2130968653,
        2130968654,
        2130968655,
        2130968656
    };

    public static final int[] attrIds69 = {
        2130969444,
        2130969445,
        2130969446,
        2130969447,
        2130969448,
        2130969449
    };

    /**
     * Holds three entries named by the constants 0 to 2 below. 16843296 at position 0 is also at
     * position 2 of attrIds108.
     */
    public static final int[] attrIds70 = {
        16843296,
        2130969746,
        2130969747
    };

    public static final int attrIds70Index0 = 0;
    public static final int attrIds70Index1 = 1;
    public static final int attrIds70Index2 = 2;

    /**
     * Holds 21 entries. The constants below cover positions 0 to 16 and 19 to 20, leaving out 17
     * and 18, which hold 2130969729 and 2130969732.
     */
    public static final int[] attrIds71 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968660,
        2130968661,
        2130968899,
        2130969063,
        2130969233,
        2130969235,
        2130969236,
        2130969237,
        2130969240,
        2130969241,
        2130969674,
        2130969729,
        2130969732,
        2130969830,
        2130969831
    };

    public static final int attrIds71Index0 = 0;
    public static final int attrIds71Index1 = 1;
    public static final int attrIds71Index2 = 2;
    public static final int attrIds71Index3 = 3;
    public static final int attrIds71Index4 = 4;
    public static final int attrIds71Index5 = 5;
    public static final int attrIds71Index6 = 6;
    public static final int attrIds71Index7 = 7;
    public static final int attrIds71Index8 = 8;
    public static final int attrIds71Index9 = 9;
    public static final int attrIds71Index10 = 10;
    public static final int attrIds71Index11 = 11;
    public static final int attrIds71Index12 = 12;
    public static final int attrIds71Index13 = 13;
    public static final int attrIds71Index14 = 14;
    public static final int attrIds71Index15 = 15;
    public static final int attrIds71Index16 = 16;
    /**
     * Follows Index16, so positions 17 and 18 have no constants. attrIds71[attrIds71Index19] reads
     * 2130969830.
     */
    public static final int attrIds71Index19 = 19;
    public static final int attrIds71Index20 = 20;

    /**
     * Holds three entries. 2130969726 and 2130969751 sit at positions 1 and 2 here but at
     * positions 4 and 6 of attrIds27.
     */
    public static final int[] attrIds72 = {
        2130968759,
        2130969726,
        2130969751
    };

    public static final int attrIds72Index0 = 0;
    public static final int attrIds72Index1 = 1;
    public static final int attrIds72Index2 = 2;

    /**
     * Holds ten entries. The constants below name positions 1 to 4 and 6 to 9, leaving out
     * position 0 (16843277) and position 5 (2130969549).
     */
    public static final int[] attrIds73 = {
        16843277,
        2130968941,
        2130968942,
        2130968943,
        2130968944,
        2130969549,
        2130969631,
        2130970124,
        2130970125,
        2130970126
    };

    /**
     * The first constant for this array names position 1, reading 2130968941.
     */
    public static final int attrIds73Index1 = 1;
    public static final int attrIds73Index2 = 2;
    public static final int attrIds73Index3 = 3;
    public static final int attrIds73Index4 = 4;
    public static final int attrIds73Index6 = 6;
    public static final int attrIds73Index7 = 7;
    public static final int attrIds73Index8 = 8;
    public static final int attrIds73Index9 = 9;

    /**
     * Holds ten entries with constants for every position. Its first four values equal positions 1
     * to 4 of attrIds71, so attrIds74Index0 reads 16843191, the same value attrIds71Index1 reads.
     */
    public static final int[] attrIds74 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969268,
        2130969280,
        2130969281,
        2130969288,
        2130969289,
        2130969293
    };

    public static final int attrIds74Index0 = 0;
    public static final int attrIds74Index1 = 1;
    public static final int attrIds74Index2 = 2;
    public static final int attrIds74Index3 = 3;
    public static final int attrIds74Index4 = 4;
    public static final int attrIds74Index5 = 5;
    public static final int attrIds74Index6 = 6;
    public static final int attrIds74Index7 = 7;
    public static final int attrIds74Index8 = 8;
    public static final int attrIds74Index9 = 9;

    /**
     * Holds thirteen entries with no position constants.
     */
    public static final int[] attrIds75 = {
        16843237,
        2130968729,
        2130968761,
        2130968763,
        2130968764,
        2130968765,
        2130968766,
        2130969674,
        2130969729,
        2130969732,
        2130969824,
        2130969830,
        2130969831
    };

    /**
     * Holds three entries. attrIds78 holds the same values without the middle one, and attrIds120
     * holds only the last one. 2130970093 is therefore at position 2 here, 1 there and 0 in
     * attrIds120.
     */
    public static final int[] attrIds76 = {
        2130968724,
        2130968752,
        2130970093
    };

    public static final int attrIds76Index0 = 0;
    public static final int attrIds76Index1 = 1;
    public static final int attrIds76Index2 = 2;

    /**
     * Holds five entries with no position constants.
     */
    public static final int[] attrIds77 = {
        2130969002,
        2130969004,
        2130969005,
        2130969007,
        2130969305
    };

    /**
     * attrIds78Index1 reads 2130970093, which sits at position 2 in attrIds76.
     */
    public static final int[] attrIds78 = {
        2130968724,
        2130970093
    };

    public static final int attrIds78Index0 = 0;
    public static final int attrIds78Index1 = 1;

    /**
     * Holds 2130969729 and 2130969732 with constants for both positions, unlike several larger
     * arrays that leave one or both of these without a constant.
     */
    public static final int[] attrIds79 = {
        2130969729,
        2130969732
    };

    public static final int attrIds79Index0 = 0;
    public static final int attrIds79Index1 = 1;

    /**
     * Differs from attrIds81 only at position 0, so Index1 and Index2 read the same values,
     * 16844159 and 2130969389, from both arrays.
     */
    public static final int[] attrIds80 = {
        16843958,
        16844159,
        2130969389
    };

    public static final int attrIds80Index0 = 0;
    public static final int attrIds80Index1 = 1;
    public static final int attrIds80Index2 = 2;

    public static final int[] attrIds81 = {
        16842804,
        16844159,
        2130969389
    };

    public static final int attrIds81Index0 = 0;
    public static final int attrIds81Index1 = 1;
    public static final int attrIds81Index2 = 2;

    public static final int[] attrIds82 = {
        2130968803,
        2130969297
    };

    /**
     * Holds five entries, each named by one of the constants 0 to 4 below.
     */
    public static final int[] attrIds83 = {
        2130969423,
        2130969425,
        2130969540,
        2130969839,
        2130969985
    };

    public static final int attrIds83Index0 = 0;
    public static final int attrIds83Index1 = 1;
    public static final int attrIds83Index2 = 2;
    public static final int attrIds83Index3 = 3;
    public static final int attrIds83Index4 = 4;

    /**
     * Holds six entries, all from the smaller range.
     */
    public static final int[] attrIds84 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * Holds 23 entries: thirteen from the smaller range, then ten from the larger range.
     */
    public static final int[] attrIds85 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968591,
        2130968611,
        2130968613,
        2130968631,
        2130968876,
        2130969240,
        2130969241,
        2130969551,
        2130969737,
        2130970005
    };

    /**
     * Holds nine entries with no position constants.
     */
    public static final int[] attrIds86 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969613,
        2130969832
    };

    public static final int[] attrIds87 = {
        2130969502,
        2130969503,
        2130969504,
        2130969505,
        2130969506,
        2130969507
    };

    /**
     * Holds ten entries, all from the larger range.
     */
    public static final int[] attrIds88 = {
        2130968634,
        2130968635,
        2130969041,
        2130969530,
        2130969532,
        2130969580,
        2130969624,
        2130969625,
        2130969626,
        2130970051
    };

    public static final int[] attrIds89 = {
        2130969553,
        2130969556
    };

    public static final int[] attrIds90 = {
        2130968638,
        2130968929,
        2130969307,
        2130969508,
        2130969531,
        2130969741
    };

    public static final int[] attrIds91 = {
        2130968945,
        2130969308
    };

    public static final int[] attrIds92 = {
        2130969895,
        2130969896,
        2130969897
    };

    /**
     * Holds five entries: three from the smaller range, then two from the larger range.
     */
    public static final int[] attrIds93 = {
        16843093,
        16843097,
        16843173,
        2130969440,
        2130969729
    };

    /**
     * Holds fourteen entries with no position constants.
     */
    public static final int[] attrIds94 = {
        2130968660,
        2130969063,
        2130969266,
        2130969267,
        2130969272,
        2130969273,
        2130969277,
        2130969278,
        2130969279,
        2130969291,
        2130969292,
        2130969293,
        2130969303,
        2130969493
    };

    public static final int[] attrIds95 = {
        2130969211,
        2130969275,
        2130969494,
        2130969565,
        2130969571
    };

    /**
     * Holds 35 entries. The constants below cover positions 0 to 27 and 30 to 34, leaving out 28
     * and 29, which hold 2130969729 and 2130969732.
     */
    public static final int[] attrIds96 = {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968689,
        2130969004,
        2130969005,
        2130969052,
        2130969063,
        2130969211,
        2130969267,
        2130969269,
        2130969271,
        2130969272,
        2130969273,
        2130969274,
        2130969279,
        2130969280,
        2130969281,
        2130969282,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969290,
        2130969293,
        2130969294,
        2130969493,
        2130969729,
        2130969732,
        2130969833,
        2130969834,
        2130969835,
        2130969836,
        2130970006
    };

    public static final int attrIds96Index0 = 0;
    public static final int attrIds96Index1 = 1;
    public static final int attrIds96Index2 = 2;
    public static final int attrIds96Index3 = 3;
    public static final int attrIds96Index4 = 4;
    public static final int attrIds96Index5 = 5;
    public static final int attrIds96Index6 = 6;
    public static final int attrIds96Index7 = 7;
    public static final int attrIds96Index8 = 8;
    public static final int attrIds96Index9 = 9;
    public static final int attrIds96Index10 = 10;
    public static final int attrIds96Index11 = 11;
    public static final int attrIds96Index12 = 12;
    public static final int attrIds96Index13 = 13;
    public static final int attrIds96Index14 = 14;
    public static final int attrIds96Index15 = 15;
    public static final int attrIds96Index16 = 16;
    public static final int attrIds96Index17 = 17;
    public static final int attrIds96Index18 = 18;
    public static final int attrIds96Index19 = 19;
    public static final int attrIds96Index20 = 20;
    public static final int attrIds96Index21 = 21;
    public static final int attrIds96Index22 = 22;
    public static final int attrIds96Index23 = 23;
    public static final int attrIds96Index24 = 24;
    public static final int attrIds96Index25 = 25;
    public static final int attrIds96Index26 = 26;
    public static final int attrIds96Index27 = 27;
    /**
     * Comes right after Index27. attrIds96[attrIds96Index30] reads 2130969833, and Index34 reads
     * 2130970006, the last entry.
     */
    public static final int attrIds96Index30 = 30;
    public static final int attrIds96Index31 = 31;
    public static final int attrIds96Index32 = 32;
    public static final int attrIds96Index33 = 33;
    public static final int attrIds96Index34 = 34;

    public static final int[] attrIds97 = {
        2130968800,
        2130969894
    };

    /**
     * Holds nineteen entries with no position constants.
     */
    public static final int[] attrIds98 = {
        2130968643,
        2130969038,
        2130969039,
        2130969040,
        2130969388,
        2130969481,
        2130969489,
        2130969536,
        2130969547,
        2130969558,
        2130969675,
        2130969808,
        2130969809,
        2130969810,
        2130969811,
        2130969812,
        2130970007,
        2130970008,
        2130970009
    };

    public static final int[] attrIds99 = {
        16843126,
        16843465,
        2130969562
    };

    public static final int[] attrIds100 = {
        2130969821
    };

    public static final int[] attrIds101 = {
        16842972,
        16843551,
        2130969352,
        2130969531,
        2130970104
    };

    /**
     * Has length 1, and attrIds102Index0 reads 2130969472, which is read at position 1 through
     * attrIds30Index1 in attrIds30.
     */
    public static final int[] attrIds102 = {
        2130969472
    };

    public static final int attrIds102Index0 = 0;

    public static final int[] attrIds103 = {
        2130969499,
        2130970096
    };

    public static final int[] attrIds104 = {
        2130969564,
        2130969570
    };

    /**
     * Holds twelve entries: three from the smaller range, then nine from the larger range.
     */
    public static final int[] attrIds105 = {
        16842948,
        16842987,
        16842993,
        2130969152,
        2130969153,
        2130969154,
        2130969155,
        2130969156,
        2130969309,
        2130969673,
        2130969778,
        2130969814
    };

    public static final int[] attrIds106 = {
        2130969261
    };

    public static final int attrIds106Index0 = 0;

    public static final int[] attrIds107 = {
        2130968679
    };

    public static final int attrIds107Index0 = 0;

    /**
     * Holds seventeen entries with no position constants.
     */
    public static final int[] attrIds108 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968805,
        2130968867,
        2130968946,
        2130969207,
        2130969242,
        2130969306,
        2130969627,
        2130969628,
        2130969715,
        2130969716,
        2130969837,
        2130969846,
        2130970105
    };

    /**
     * Holds ten entries with a constant for every position. The values skip 2130968899, so
     * positions 5 to 9 read 2130968900 to 2130968904. The skipped value sits at position 8 of
     * attrIds71.
     */
    public static final int[] attrIds109 = {
        2130968894,
        2130968895,
        2130968896,
        2130968897,
        2130968898,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968904
    };

    public static final int attrIds109Index0 = 0;
    public static final int attrIds109Index1 = 1;
    public static final int attrIds109Index2 = 2;
    public static final int attrIds109Index3 = 3;
    public static final int attrIds109Index4 = 4;
    public static final int attrIds109Index5 = 5;
    public static final int attrIds109Index6 = 6;
    public static final int attrIds109Index7 = 7;
    public static final int attrIds109Index8 = 8;
    public static final int attrIds109Index9 = 9;

    /**
     * Holds eleven entries. 2130968885 at position 2 and 2130968888 at position 5 do not appear in
     * attrIds25.
     */
    public static final int[] attrIds110 = {
        2130968883,
        2130968884,
        2130968885,
        2130968886,
        2130968887,
        2130968888,
        2130968889,
        2130969729,
        2130969732,
        2130969830,
        2130969831
    };

    /**
     * Holds 44 entries with no position constants.
     */
    public static final int[] attrIds111 = {
        16842766,
        16842788,
        16842927,
        16843078,
        16843486,
        16843487,
        2130969209,
        2130969210,
        2130969301,
        2130969302,
        2130969753,
        2130969754,
        2130969755,
        2130969756,
        2130969757,
        2130969758,
        2130969759,
        2130969760,
        2130969761,
        2130969762,
        2130969763,
        2130969764,
        2130969765,
        2130969766,
        2130969767,
        2130969768,
        2130969769,
        2130969770,
        2130969771,
        2130969772,
        2130969773,
        2130969967,
        2130969968,
        2130969969,
        2130969970,
        2130969971,
        2130969975,
        2130969976,
        2130969977,
        2130969981,
        2130970041,
        2130970042,
        2130970043,
        2130970045
    };

    public static final int[] attrIds112 = {
        2130969775,
        2130969776,
        2130969777
    };

    /**
     * Holds eight entries, each named by one of the constants 0 to 7 below. 2130968660 sits at
     * position 4 here.
     */
    public static final int[] attrIds113 = {
        16843039,
        2130968612,
        2130968636,
        2130968657,
        2130968660,
        2130968661,
        2130969063,
        2130969482
    };

    public static final int attrIds113Index0 = 0;
    public static final int attrIds113Index1 = 1;
    public static final int attrIds113Index2 = 2;
    public static final int attrIds113Index3 = 3;
    public static final int attrIds113Index4 = 4;
    public static final int attrIds113Index5 = 5;
    public static final int attrIds113Index6 = 6;
    public static final int attrIds113Index7 = 7;

    /**
     * Holds 29 entries: seven from the smaller range, then 22 from the larger range.
     */
    public static final int[] attrIds114 = {
        16842927,
        16842930,
        16843071,
        16843072,
        16843126,
        16843131,
        16843362,
        2130969597,
        2130969787,
        2130969788,
        2130969789,
        2130969790,
        2130969791,
        2130969792,
        2130969793,
        2130969794,
        2130969795,
        2130969796,
        2130969797,
        2130969798,
        2130969799,
        2130969800,
        2130969801,
        2130969802,
        2130969803,
        2130969804,
        2130969805,
        2130969806,
        2130969807
    };

    public static final int[] attrIds115 = {
        16842960,
        2130968874
    };

    /**
     * Same values as attrIds8, but a separate array object. The same equality and write rules
     * noted there apply.
     */
    public static final int[] attrIds116 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    public static final int[] attrIds117 = {
        16843161
    };

    public static final int[] attrIds118 = {
        2130968947
    };

    /**
     * Holds fourteen entries with no position constants.
     */
    public static final int[] attrIds119 = {
        16843044,
        16843045,
        16843074,
        2130969743,
        2130969786,
        2130969858,
        2130969859,
        2130969863,
        2130969972,
        2130969973,
        2130969974,
        2130970040,
        2130970047,
        2130970048
    };

    public static final int[] attrIds120 = {
        2130970093
    };

    public static final int[] attrIds121 = {
        16842754,
        16842994,
        16843087
    };

    /**
     * Holds 26 entries with a constant for every position. The values run from 2130969866 to
     * 2130969887 at positions 0 to 21, then skip. Position 22 therefore holds 2130969889, not
     * first value plus 22, so reads must go through the array.
     */
    public static final int[] attrIds122 = {
        2130969866,
        2130969867,
        2130969868,
        2130969869,
        2130969870,
        2130969871,
        2130969872,
        2130969873,
        2130969874,
        2130969875,
        2130969876,
        2130969877,
        2130969878,
        2130969879,
        2130969880,
        2130969881,
        2130969882,
        2130969883,
        2130969884,
        2130969885,
        2130969886,
        2130969887,
        2130969889,
        2130969891,
        2130969892,
        2130969893
    };

    public static final int attrIds122Index0 = 0;
    public static final int attrIds122Index1 = 1;
    public static final int attrIds122Index2 = 2;
    public static final int attrIds122Index3 = 3;
    public static final int attrIds122Index4 = 4;
    public static final int attrIds122Index5 = 5;
    public static final int attrIds122Index6 = 6;
    public static final int attrIds122Index7 = 7;
    public static final int attrIds122Index8 = 8;
    public static final int attrIds122Index9 = 9;
    public static final int attrIds122Index10 = 10;
    public static final int attrIds122Index11 = 11;
    public static final int attrIds122Index12 = 12;
    public static final int attrIds122Index13 = 13;
    public static final int attrIds122Index14 = 14;
    public static final int attrIds122Index15 = 15;
    public static final int attrIds122Index16 = 16;
    public static final int attrIds122Index17 = 17;
    public static final int attrIds122Index18 = 18;
    public static final int attrIds122Index19 = 19;
    public static final int attrIds122Index20 = 20;
    public static final int attrIds122Index21 = 21;
    public static final int attrIds122Index22 = 22;
    public static final int attrIds122Index23 = 23;
    public static final int attrIds122Index24 = 24;
    public static final int attrIds122Index25 = 25;

    /**
     * Holds 22 entries. The constants below name only positions 0 to 3, 5 to 10, 12, 17 and 19, so
     * positions 4, 11, 13 to 16, 18, 20 and 21 have none.
     */
    public static final int[] attrIds123 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842905,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843660,
        16843692,
        16843869,
        16843958,
        16843959,
        16844165,
        2130969190,
        2130969199,
        2130969898,
        2130969954,
        2130970072
    };

    public static final int attrIds123Index0 = 0;
    public static final int attrIds123Index1 = 1;
    public static final int attrIds123Index2 = 2;
    public static final int attrIds123Index3 = 3;
    public static final int attrIds123Index5 = 5;
    public static final int attrIds123Index6 = 6;
    public static final int attrIds123Index7 = 7;
    public static final int attrIds123Index8 = 8;
    public static final int attrIds123Index9 = 9;
    public static final int attrIds123Index10 = 10;
    public static final int attrIds123Index12 = 12;
    /**
     * Reads 2130969190, which sits at position 16 of attrIds17.
     */
    public static final int attrIds123Index17 = 17;
    /**
     * The last constant for this array reads 2130969898. The entries at positions 20 and 21,
     * 2130969954 and 2130970072, have no constant.
     */
    public static final int attrIds123Index19 = 19;

    public static final int[] attrIds124 = {
        2130969949
    };

    public static final int attrIds124Index0 = 0;

    /**
     * Holds 67 entries. The constants below cover positions 0 to 56 and 59 to 66, leaving out 57
     * and 58, which hold 2130969729 and 2130969732.
     */
    public static final int[] attrIds125 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968905,
        2130968906,
        2130968907,
        2130968908,
        2130968909,
        2130968910,
        2130969071,
        2130969072,
        2130969073,
        2130969074,
        2130969075,
        2130969076,
        2130969082,
        2130969083,
        2130969084,
        2130969085,
        2130969086,
        2130969087,
        2130969088,
        2130969120,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969223,
        2130969224,
        2130969226,
        2130969227,
        2130969575,
        2130969576,
        2130969577,
        2130969578,
        2130969579,
        2130969590,
        2130969591,
        2130969592,
        2130969610,
        2130969611,
        2130969612,
        2130969729,
        2130969732,
        2130969816,
        2130969817,
        2130969818,
        2130969819,
        2130969820,
        2130969843,
        2130969844,
        2130969845
    };

    public static final int attrIds125Index0 = 0;
    public static final int attrIds125Index1 = 1;
    public static final int attrIds125Index2 = 2;
    public static final int attrIds125Index3 = 3;
    public static final int attrIds125Index4 = 4;
    public static final int attrIds125Index5 = 5;
    public static final int attrIds125Index6 = 6;
    public static final int attrIds125Index7 = 7;
    public static final int attrIds125Index8 = 8;
    public static final int attrIds125Index9 = 9;
    public static final int attrIds125Index10 = 10;
    public static final int attrIds125Index11 = 11;
    public static final int attrIds125Index12 = 12;
    public static final int attrIds125Index13 = 13;
    public static final int attrIds125Index14 = 14;
    public static final int attrIds125Index15 = 15;
    public static final int attrIds125Index16 = 16;
    public static final int attrIds125Index17 = 17;
    public static final int attrIds125Index18 = 18;
    public static final int attrIds125Index19 = 19;
    public static final int attrIds125Index20 = 20;
    public static final int attrIds125Index21 = 21;
    public static final int attrIds125Index22 = 22;
    public static final int attrIds125Index23 = 23;
    public static final int attrIds125Index24 = 24;
    public static final int attrIds125Index25 = 25;
    public static final int attrIds125Index26 = 26;
    public static final int attrIds125Index27 = 27;
    public static final int attrIds125Index28 = 28;
    public static final int attrIds125Index29 = 29;
    public static final int attrIds125Index30 = 30;
    public static final int attrIds125Index31 = 31;
    public static final int attrIds125Index32 = 32;
    public static final int attrIds125Index33 = 33;
    public static final int attrIds125Index34 = 34;
    public static final int attrIds125Index35 = 35;
    public static final int attrIds125Index36 = 36;
    public static final int attrIds125Index37 = 37;
    public static final int attrIds125Index38 = 38;
    public static final int attrIds125Index39 = 39;
    public static final int attrIds125Index40 = 40;
    public static final int attrIds125Index41 = 41;
    public static final int attrIds125Index42 = 42;
    public static final int attrIds125Index43 = 43;
    public static final int attrIds125Index44 = 44;
    public static final int attrIds125Index45 = 45;
    public static final int attrIds125Index46 = 46;
    public static final int attrIds125Index47 = 47;
    public static final int attrIds125Index48 = 48;
    public static final int attrIds125Index49 = 49;
    public static final int attrIds125Index50 = 50;
    public static final int attrIds125Index51 = 51;
    public static final int attrIds125Index52 = 52;
    public static final int attrIds125Index53 = 53;
    public static final int attrIds125Index54 = 54;
    public static final int attrIds125Index55 = 55;
    public static final int attrIds125Index56 = 56;
    /**
     * Comes right after Index56, so positions 57 and 58 have no constants.
     * attrIds125[attrIds125Index59] reads 2130969816.
     */
    public static final int attrIds125Index59 = 59;
    public static final int attrIds125Index60 = 60;
    public static final int attrIds125Index61 = 61;
    public static final int attrIds125Index62 = 62;
    public static final int attrIds125Index63 = 63;
    public static final int attrIds125Index64 = 64;
    public static final int attrIds125Index65 = 65;
    /**
     * Reads 2130969845, the last entry, since the array length is 67.
     */
    public static final int attrIds125Index66 = 66;

    /**
     * Holds three entries named by the constants 0 to 2 below. 16842804 at position 0 is the same
     * first value as in attrIds16.
     */
    public static final int[] attrIds126 = {
        16842804,
        2130969077,
        2130969078
    };

    public static final int attrIds126Index0 = 0;
    public static final int attrIds126Index1 = 1;
    public static final int attrIds126Index2 = 2;

    /**
     * Holds 30 entries. Positions 5 to 10 hold the values that themeAttrIds holds at positions 3
     * to 8.
     */
    public static final int[] attrIds127 = {
        16842927,
        16843072,
        2130968718,
        2130968813,
        2130968814,
        2130968877,
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130969422,
        2130969424,
        2130969483,
        2130969493,
        2130969538,
        2130969539,
        2130969597,
        2130969838,
        2130969840,
        2130969841,
        2130969984,
        2130969988,
        2130969989,
        2130969990,
        2130969991,
        2130969992,
        2130969993,
        2130969995,
        2130969996
    };

    /**
     * Holds eight entries: seven from the smaller range, then 2130968660.
     */
    public static final int[] attrIds128 = {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968660
    };

    /**
     * Holds twelve entries, the last being the only one from the larger range.
     */
    public static final int[] attrIds129 = {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130970049
    };

    /**
     * Holds eleven entries with no position constants.
     */
    public static final int[] attrIds130 = {
        16842960,
        2130968650,
        2130968870,
        2130968871,
        2130969057,
        2130969308,
        2130969528,
        2130969580,
        2130969815,
        2130970050,
        2130970052
    };

    /**
     * Holds five entries. 2130968874 at position 0 is also at position 1 of attrIds115.
     */
    public static final int[] attrIds131 = {
        2130968874,
        2130969669,
        2130969670,
        2130969671,
        2130969672
    };

    /**
     * Holds 31 entries: 28 from the smaller range, then three from the larger range.
     */
    public static final int[] attrIds132 = {
        16842752,
        16842851,
        16842879,
        16842964,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842970,
        16842972,
        16842976,
        16843033,
        16843071,
        16843072,
        16843285,
        16843432,
        16843433,
        16843434,
        16843685,
        16843696,
        16843697,
        16843698,
        16843699,
        16843700,
        16843840,
        16843883,
        16843884,
        2130969566,
        2130969569,
        2130969964
    };

    /**
     * Holds three entries with no position constants. They are the values at positions 0, 6 and 7
     * of attrIds71.
     */
    public static final int[] attrIds133 = {
        16842964,
        2130968660,
        2130968661
    };

    /**
     * Has length 1. 16842948 is also position 0 of attrIds35, attrIds36, attrIds38, attrIds63 and
     * attrIds105, and position 1 of attrIds64.
     */
    public static final int[] nameAttrIds = {
        16842948
    };

    /**
     * Holds three entries, all from the smaller range. 16842994 at position 1 is the first value
     * of dialogAttrIds.
     */
    public static final int[] scrollAttrIds = {
        16842960,
        16842994,
        16842995
    };
}
