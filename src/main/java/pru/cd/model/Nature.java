/*
 * Plain holder for one nature row of string values, where the total AUM and percentage getters
 * reformat their stored text on each read.
 */
package pru.cd.model;

import pru.util.AppHeart;

public class Nature {

    private String NATURE;

    public String getNATURE() {
        return NATURE;
    }

    public void setNATURE(String NATURE) {
        this.NATURE = NATURE;
    }

    public String getSUBNATURE() {
        return SUBNATURE;
    }

    public void setSUBNATURE(String SUBNATURE) {
        this.SUBNATURE = SUBNATURE;
    }

    public String getUNITS() {
        return UNITS;
    }

    public void setUNITS(String UNITS) {
        this.UNITS = UNITS;
    }

    public String getAUM() {
        return AUM;
    }

    public void setAUM(String AUM) {
        this.AUM = AUM;
    }

    /**
     * Trims before AppHeart.convertINR; calling this while TOTALAUM is unset throws
     * NullPointerException.
     */
    public String getTOTALAUM() {
        return AppHeart.convertINR(TOTALAUM.trim());
    }

    public void setTOTALAUM(String TOTALAUM) {
        this.TOTALAUM = TOTALAUM;
    }

    /**
     * Empty text yields "0"; anything else is trimmed, parsed as a float and printed with two
     * decimals in the default locale, so "7.5" becomes "7.50".
     */
    public String getPERC() {
        if (PERC.equals("")) return "0";

        return String.format("%.2f", Float.parseFloat(PERC.trim()));
    }

    public String getAsOnDate() {
        return AsOnDate;
    }

    public void setAsOnDate(String asOnDate) {
        AsOnDate = asOnDate;
    }

    public void setPERC(String PERC) {
        this.PERC = PERC;
    }

    private String SUBNATURE;
    private String UNITS;
    private String AUM;
    private String TOTALAUM;
    private String PERC;
    private String AsOnDate;


}
