/*
 * Maps exact Russian display labels to numeric factors through five static switch lookups and the
 * constants they return. getPlotn gives a value per material label and getTara gives a container
 * volume. getMassKoef and getVolKoef give multipliers toward the default units, and getUplotKoef
 * gives a factor per material group. Every lookup matches the full label text, so a label changed
 * elsewhere stops matching here. A null label throws NullPointerException from the string switch.
 */
package xyz.velronia.spravochnikis.calcs;

public abstract class PlotnCalcConstants {

    /**
     * Returns the value for one exact material label. The grades "М-250" to "М-400" return their
     * own number, and any unmatched label yields 0 instead of an error.
     */
    static float getPlotn(String matName){
        switch (matName){
            case "Гранитный фр. 20-40":
                return 1385;
            case "Гранитный фр. 40-70":
                return 1390;
            case "Гранитный фр. 70-250":
                return 1400;
            case "Известняковый фр. 10-20":
                return 1250;
            case "Известняковый фр. 20-40":
                return 1280;
            case "Известняковый фр. 40-70":
                return 1330;
            case "Гравийный фр. 0-5":
                return 1600;
            case "Гравийный фр. 5-20":
                return 1430;
            case "Гравийный фр. 40-100":
                return 1650;
            case "Гравийный фр. более 160":
                return 1730;
            case "Шлаковый":
                return 800;
            case "Керамзитовый фр. 5-10":
                return 360;
            case "Керамзитовый фр. 10-20":
                return 330;
            case "Керамзитовый фр. 20-40":
                return 275;
            case "Вторичный":
                return 2100;
            case "Речной":
                return 1500;
            case "Карьерный":
                return 1400;
            case "Песок мокрый":
                return 1900;
            case "ПГС сухая":
                return 1650;
            case "ПГС мокрая":
                return 2020;
            case "Чернозем сырой":
                return 1430;
            case "Глина сухая":
                return 1090;
            case "Глина сырая":
                return 1490;
            case "Суглинок сухой":
                return 1250;
            case "Суглинок сырой":
                return 1450;
            case "М-250":
                return 250;
            case "М-300":
                return 300;
            case "М-350":
                return 350;
            case "М-400":
                return 400;
            case "Асфальтовая крошка":
                return 1700;
            default:
                return 0;
        }
    }

    /**
     * Turns a mass unit label into a multiplier toward the default unit, which the constant
     * comments give as kilograms. For example, 2.5 with "т" times 1000 gives 2500, and 500 with
     * "г" times 0.001 gives 0.5. Unknown labels fall back to 1, which treats the value as already
     * being in the default unit.
     */
    static float getMassKoef(String unitName){
        switch (unitName){
            case "т":
                return MASS_KOEF_TO_T;
            case "кг":
                return MASS_KOEF_DEFAULT;
            case "г":
                return MASS_KOEF_TO_G;
            default:
                return MASS_KOEF_DEFAULT;
        }
    }

    /**
     * Uses the same scheme for volume, with cubic metres as the default. For example, 500 with
     * "дм3" times 0.001 gives 0.5, and 2000000 with "см3" times 0.000001 gives 2. Unlike the
     * material lookups, an unknown unit returns 1, not 0.
     */
    static float getVolKoef(String unitName){
        switch (unitName){
            case "м3":
                return VOL_KOEF_DEFAULT;
            case "дм3":
                return VOL_KOEF_TO_DM;
            case "см3":
                return VOL_KOEF_TO_SM;
            default:
                return VOL_KOEF_DEFAULT;
        }
    }

    /**
     * Keyed by group names, not by the fraction-level labels of getPlotn, so "ПГС" matches here
     * while "ПГС сухая" does not. Only "Асфальтовая крошка" appears in both lookups, and unknown
     * groups return 0.
     */
    static float getUplotKoef(String materialName){
        switch (materialName){
            case "Щебень":
                return KOEF_UPLOT_SHEB;
            case "Песок":
                return KOEF_UPLOT_PESOK;
            case "ПГС":
                return KOEF_UPLOT_PGS;
            case "Грунт":
                return KOEF_UPLOT_GRUNT;
            case "Керамзит":
                return KOEF_UPLOT_KERAMZIT;
            case "Асфальтовая крошка":
                return KOEF_UPLOT_ASFALT;
            default:
                return 0;
        }
    }

    /**
     * Returns a container's volume in cubic metres. Named containers use the TARA constants, so
     * "Ведро (12 л)" gives 0.012, and the plain "N м3" labels return N. Unknown labels return 0.
     */
    static float getTara(String taraName){
        switch (taraName){
            case "Самосвал (11 м3)":
                return TARA_SAMOSVAL;
            case "Ведро (12 л)":
                return TARA_VEDRO;
            case "Мешок (50 л)":
                return TARA_MESHOK;
            case "Полмешка (25 л)":
                return TARA_MESHOK_HALF;
            case "Тачка (120 л)":
                return TARA_TACHKA;
            case "Полтачки (60 л)":
                return TARA_TACHKA_HALF;
            case "1 м3":
                return 1;
            case "5 м3":
                return 5;
            case "8 м3":
                return 8;
            case "10 м3":
                return 10;
            case "12 м3":
                return 12;
            case "15 м3":
                return 15;
            case "20 м3":
                return 20;
            case "25 м3":
                return 25;
            case "30 м3":
                return 30;
            case "40 м3":
                return 40;
            default:
                return 0;
        }
    }

    static final float MASS_KOEF_TO_G = 0.001f; // CONVERT FROM GRAMM TO KG
    static final float MASS_KOEF_TO_T = 1000f; // CONVERT FROM TONN TO KG
    static final float MASS_KOEF_DEFAULT = 1f;

    static final float VOL_KOEF_TO_DM = 0.001f; // CONVERT FROM LITR TO M3
    /**
     * A float holds 0.000001 only approximately, since it has no exact binary form.
     */
    static final float VOL_KOEF_TO_SM = 0.000001f;
    static final float VOL_KOEF_DEFAULT = 1f;

    static final float KOEF_UPLOT_PESOK = 1.15f;
    static final float KOEF_UPLOT_ASFALT = 1.1f;
    static final float KOEF_UPLOT_SHEB = 1.1f;
    static final float KOEF_UPLOT_KERAMZIT = 1.15f;
    static final float KOEF_UPLOT_GRUNT = 1.1f;
    static final float KOEF_UPLOT_PGS = 1.2f;

    /**
     * Volumes are in cubic metres, so the litre sizes in the getTara labels are divided by 1000:
     * 120 л becomes 0.12.
     */
    static final float TARA_SAMOSVAL = 11;
    static final float TARA_VEDRO = 0.012f;
    static final float TARA_TACHKA = 0.12f;
    static final float TARA_TACHKA_HALF = 0.06f;
    static final float TARA_MESHOK = 0.05f;
    static final float TARA_MESHOK_HALF = 0.025f;
}
