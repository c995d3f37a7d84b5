/*
 * String-valued record of one scheme entry, extending AbstractSummary so it can be filtered and
 * compared by client code. Setters store raw text, while the invested, current and dividend amount
 * getters pass it through AppHeart.convertINR on each read.
 */
package pru.cd.model;

import pru.util.AppHeart;

public class Scheme extends AbstractSummary {

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    private String nature;

    public String getGLST() {
        return GLST;
    }

    public void setGLST(String GLST) {
        this.GLST = GLST;
    }

    private String GLST;

    public String getGLLT() {
        return GLLT;
    }

    public void setGLLT(String GLLT) {
        this.GLLT = GLLT;
    }

    private String GLLT;

    /**
     * Reads this class's own clientCode field, which hides the inherited one;
     * AbstractSummary.equals and getFilteredScheme see this value through the override.
     */
    @Override
    public String getClientCode() {
        return clientCode;
    }

    /**
     * Written only by setClientCode below; the field of the same name in AbstractSummary is left
     * untouched for Scheme objects.
     */
    private String clientCode;


    private String schemeName;

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    /**
     * Trims before conversion, unlike getCurrAmt and getDivPaid, which pass the stored text as is;
     * an unset amount throws NullPointerException here.
     */
    public String getAmtInvest() {
        return AppHeart.convertINR(amtInvest.trim());
    }

    public void setAmtInvest(String amtInvest) {
        this.amtInvest = amtInvest;
    }

    public String getCurrAmt() {
        return AppHeart.convertINR(currAmt);
    }


    public void setCurrAmt(String currAmt) {
        this.currAmt = currAmt;
    }

    public String getRetABS() {
        return retABS;
    }

    public void setRetABS(String retABS) {
        this.retABS = retABS;
    }

    public String getWegCAGR() {
        return wegCAGR;
    }

    public void setWegCAGR(String wegCAGR) {
        this.wegCAGR = wegCAGR;
    }

    private String investorName;
    private String folioNo;
    private String amtInvest;
    private String currAmt;
    private String retABS;
    private String wegCAGR;


    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    private String schemeCode;

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    private String url;

    public String getSOA() {
        return soa;
    }

    public void setSOA(String soa) {
        this.soa = soa;
    }

    private String soa;

    public String getDivPaid() {
        return AppHeart.convertINR(divPaid);
    }

    public void setDivPaid(String divPaid) {
        this.divPaid = divPaid;
    }

    private String divPaid;


    /**
     * Implements the abstract setter of AbstractSummary by writing the hiding field, which
     * getClientCode then returns.
     */
    @Override
    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }
}
