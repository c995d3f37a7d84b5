package pru.cd.model;

/**
 * One scheme row of the dividend report. Values are kept and returned as received.
 */
public class Dividend {

    private String investorName;
    private String schemeName;
    private String folioNo;
    private String totalReinvest;
    private String totalPayout;
    private String clientCode;
    private String schemeCode;
    private String reInvestUnit;
    private String totDividend;

    public Dividend() {
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    public String getTotalReinvest() {
        return totalReinvest;
    }

    public void setTotalReinvest(String totalReinvest) {
        this.totalReinvest = totalReinvest;
    }

    public String getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(String totalPayout) {
        this.totalPayout = totalPayout;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setReInvestUnit(String reInvestUnit) {
        this.reInvestUnit = reInvestUnit;
    }

    public String getTotDividend() {
        return totDividend;
    }

    public void setTotDividend(String totDividend) {
        this.totDividend = totDividend;
    }
}
