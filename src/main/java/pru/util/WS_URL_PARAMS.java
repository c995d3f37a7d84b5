/*
 * Holds the fixed strings used to reach one web service: a base URL, a separate upload URL,
 * request parameter keys prefixed P_, and service method names whose values equal their constant
 * names. Interface fields are implicitly public static final, so these are compile-time constants
 * inlined into every class that reads them.
 */
package pru.util;

public interface WS_URL_PARAMS {
    /**
     * Ends with a slash, so appending a method-name constant gives a full endpoint; for example
     * KEY_URL + NCD_GetGLYear ends in PruCDServices.asmx/NCD_GetGLYear.
     */
    String KEY_URL = "https://ws-host.example/wservices4/PruCDServices.asmx/";

    /**
     * Method-name constants appear here and again after the parameter keys; each value is exactly
     * the constant's name.
     */
    String PD_GetFBRegLinkForApp = "PD_GetFBRegLinkForApp";
    String NCD_GetCLBySGForApp = "NCD_GetCLBySGForApp";
    /**
     * Not built from KEY_URL: file uploads go to a separate page on the same host, not to a
     * service method.
     */
    String FILE_UPLOAD_URL = "https://ws-host.example/wservices4/fileupload.aspx";
    /**
     * From here to P_OJOBID the constants are parameter keys; the value, not the Java name, is
     * what gets sent, so some keys differ from their names in case.
     */
    String P_DIVTYPE = "divType";
    String P_REGID = "regId";
    String P_IOSTOKEN = "IOSToken";
    String P_BROKERID = "brokerid";
    String P_SUBGROUPID = "subgroupid";
    String P_SCHEMECODE = "schemeCode";
    String P_YEARID = "yearid";
    String P_PHONE = "phone";
    String P_EMAIL = "email";
    String P_USERID = "userID";
    String P_BROKERCID = "brokercid";
    String P_GROUPID = "groupid";
    String P_CTYPE = "CTYPE";
    /**
     * P_CLIENTCODE and P_OCLIENTCODE hold the same string, so either one gives that key.
     */
    String P_CLIENTCODE = "oClientCode";
    String P_FDATE = "fdate";
    String P_MODE = "mode";
    String P_TDATE = "tdate";
    /**
     * P_TYPE and P_Type are distinct keys that differ only in case, as are P_CLIENTID and
     * P_CLIENTId.
     */
    String P_TYPE = "type";
    String P_Type = "TYPE";
    String P_FOLIO = "foliono";
    String P_ROL_TYPE = "role_type";
    String P_BROKERCODE = "brokercode";
    String P_ISCOMMUNICATION = "iscommunication";
    String P_CLIENTID = "clientid";
    String P_FMONTH = "fmonth";
    String P_TMONTH = "tmonth";
    String P_FYEAR = "fyear";
    String P_TYEAR = "tyear";
    String P_JOBID = "jobid";
    String P_CLIENTId = "CLIENTID";
    String P_OCLIENTCODE = "oClientCode";
    String P_AMC = "amc";
    String P_SCHEMEID = "schemeid";
    String P_OSFLAG = "OSFlag";
    String P_NP = "np";
    String P_OP = "op";
    String P_PASSWORD = "password";
    String P_NATUREID = "natureid";
    String P_ROLEID = "roleid";
    String P_DESK = "desk";
    String P_LOGINID = "loginid";
    String P_FUNDID = "fundid";
    String P_EID = "eid";
    String P_AMOUNT = "amount";
    String P_PKGNAME = "pkgName";
    String P_DAYS = "days";
    String P_OTYPE = "oType";
    String P_WITH_AMOUNT = "with_amount";
    String P_OJOBID = "oJobID";
    /**
     * The remaining constants are again service method names, to be appended to KEY_URL.
     */
    String NCD_CCDLoginForAppNew = "NCD_CCDLoginForAppNew";
    String WPM_VersionCheckerGetNew = "WPM_VersionCheckerGetNew";
    String NCD_GetGLYear = "NCD_GetGLYear";
    String NCD_CrashReport = "NCD_CrashReport";
    String NCD_GetSubGroupUpdatedCRM_PD = "NCD_GetSubGroupUpdatedCRM_PD";
    String NCD_ChangePassword = "NCD_ChangePassword";
    String NCD_GetClientUpdatedCRM = "NCD_GetClientUpdatedCRM";
    String NCD_DashboardSummary = "NCD_DashboardSummary";
    String NCD_QM_GetAMCByClientForApp = "NCD_QM_GetAMCByClientForApp";
    String NCD_GetTranRptForApp = "NCD_GetTranRptForApp";
    String NCD_GetInceptionDate = "NCD_GetInceptionDate";
    String NCD_DivIncStatForApp = "NCD_DivIncStatForApp";
    String NCD_GetSGByBrokerIdForApp = "NCD_GetSGByBrokerIdForApp";
    String CheckValuationRun = "CheckValuationRun";
    String GetSchemeSummaryForApp = "GetSchemeSummaryForApp";
    String GetSchemeSummary_OtherCodeForApp = "GetSchemeSummary_OtherCodeForApp";
    String NCD_ACC_ListAllFund = "NCD_ACC_ListAllFund";
    String GetClSummary_OtherCodeforApp = "GetClSummary_OtherCodeforApp";
    String NCD_QM_EQuery_SelectCCDForApp = "NCD_QM_EQuery_SelectCCDForApp";
    String NCD_QM_ListFolioByClFundForApp = "NCD_QM_ListFolioByClFundForApp";
    String NCD_QM_EQueryInsertDCDForApp = "NCD_QM_EQueryInsertDCDForApp";
    String NCD_QM_EQueryInsertCCDForApp = "NCD_QM_EQueryInsertCCDForApp";
    String NCD_ACC_SWPCalculator_selectForApp = "NCD_ACC_SWPCalculator_selectForApp";
    String NCD_SWPCalc_Checkfrommonth = "NCD_SWPCalc_Checkfrommonth";
    String NCD_ACC_SIPCalculator_selectForApp = "NCD_ACC_SIPCalculator_selectForApp";
    String NCD_GetClSummaryforApp = "NCD_GetClSummaryforApp";
    String NCD_GLCliForApp = "NCD_GLCliForApp";
    String NCD_GetAumRptForApp = "NCD_GetAumRptForApp";
    String NCD_GLDivHistoryForApp = "NCD_GLDivHistoryForApp";
    String NCD_CLSuggestion = "NCD_CLSuggestion";
    String CheckLoginForFP_CD = "CheckLoginForFP_CD";
    String NCD_GetValDateForApp = "NCD_GetValDateForApp";
    String NCD_GetSchemeSummaryForApp = "NCD_GetSchemeSummaryForApp";
    String NCD_ACC_GetMultCalcEqSchemesByNature = "NCD_ACC_GetMultCalcEqSchemesByNature";
    String NCD_GetInsDocUpload = "NCD_GetInsDocUpload";
    String SaveCAMSFile = "SaveCAMSFile";
    String GETSOADetail = "GETSOADetail";
    String SaveSOAKarvy = "SaveSOAKarvy";
    String DeletePdf = "DeletePdf";
    String NCD_GetClientDetailForgetPass = "NCD_GetClientDetailForgetPass";

}
