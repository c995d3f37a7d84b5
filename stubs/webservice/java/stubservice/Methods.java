// Stand-in for the app's web service: the answers of each method (CDServices.asmx/<method> and the
// JSON-posted ones), computed from the request and the stand-in's data. Not the real service.
package stubservice;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubservice.Ledger.Ev;
import stubservice.Ledger.Pos;
import stubservice.Ledger.Sum;

import static stubservice.Ledger.f2;
import static stubservice.Ledger.f3;
import static stubservice.Ledger.f4;
import static stubservice.Ledger.num;
import static stubservice.Ledger.show;

final class Methods {
    private final Ledger l;
    private final JSONObject d;
    private final Map<String, byte[]> files;
    private Map<String, String> p;

    Methods(JSONObject data, Map<String, byte[]> files) {
        this.l = new Ledger(data);
        this.d = data;
        this.files = files;
    }

    static JSONObject o(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray a(Object... items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    private String q(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** The value of "Response" for a method, or null when the method is unknown. */
    Object call(String m, Map<String, String> params) throws Exception {
        p = params;
        switch (m) {
            case "NCD_CCDLoginForAppNew": return login();
            case "NCD_GetClientDetailForgetPass": return forgotPassword();
            case "NCD_DashboardSummary": return dashboard();
            case "NCD_GetSchemeSummaryForApp": return holdings(l.jobDate(q("oJobID")), q("oClientCode"), true, null);
            case "NCD_GetClSummaryforApp": return holdings(l.jobDate(q("oJobID")), q("oClientCode"), false, null);
            case "GetSchemeSummary_OtherCodeForApp": return holdings(l.lastNav(), q("CLIENTID"), true, q("CTYPE").toUpperCase(Locale.US));
            case "GetClSummary_OtherCodeforApp": return holdings(l.lastNav(), q("CLIENTID"), false, q("CTYPE").toUpperCase(Locale.US));
            case "GETSOADetail": return o("Result", statement(q("FolioNo"), q("SchemeCode"), "") ? "Success" : "Failed");
            case "SaveCAMSFile":
            case "SaveSOAKarvy": return o("Result", statement(q("Foliono"), "", q("AmcCode")) ? "Success" : "Failed");
            case "DeletePdf": return a(o("Result", files.remove("AccStmt/" + q("fileName")) != null ? "1" : "0"));
            case "NCD_ChangePassword": return changePassword();
            case "NCD_getAPPInfo": return appInfo();
            case "PD_GetFBRegLinkForApp": return fbLinks();
            case "WPM_VersionCheckerGetNew": return versions();
            case "CheckValuationRun": return a(o("ValuationRun", d.optString("valuationRun", "0")));
            case "NCD_GetValDateForApp": return valDates();
            case "NCD_GetSGByBrokerIdForApp": return subGroups(q("brokercode"), "CLIENTID", "CLIENTNAME");
            case "NCD_GetSubGroupUpdatedCRM_PD": return subGroups(q("groupid"), "ID", "TEXT");
            case "NCD_GetCLBySGForApp": return clientList(q("clientid"), "CLIENTID", "CLIENTNAME");
            case "NCD_GetClientUpdatedCRM": return clientList(q("clientid"), "ID", "TEXT");
            case "NCD_GetGLYear": return glYears();
            case "NCD_GetAumRptForApp": return aum();
            case "NCD_GLCliForApp": return gainLoss();
            case "NCD_DivIncStatForApp": return dividends();
            case "NCD_GLDivHistoryForApp": return dividendHistory();
            case "NCD_GetTranRptForApp": return transactions();
            case "NCD_ACC_ListAllFund": return funds();
            case "NCD_ACC_GetMultCalcEqSchemesByNature": return schemesByNature();
            case "NCD_GetInceptionDate": return inception();
            case "NCD_SWPCalc_Checkfrommonth": return checkFromMonth();
            case "NCD_ACC_SIPCalculator_selectForApp": return tracker(false);
            case "NCD_ACC_SWPCalculator_selectForApp": return tracker(true);
            case "NCD_GetInsDocUpload": return insDocs();
            case "NCD_QM_GetAMCByClientForApp": return queryAmcs();
            case "NCD_QM_ListFolioByClFundForApp": return queryFolios();
            case "NCD_QM_EQueryInsertDCDForApp":
            case "NCD_QM_EQueryInsertCCDForApp": return insertQuery();
            case "NCD_QM_EQuery_SelectCCDForApp": return selectQueries();
            case "NCD_CrashReport": return crashReport();
            default: return null;
        }
    }

    // ---- login and account ----

    private JSONArray login() throws Exception {
        JSONObject u = l.user(q("userID"));
        if (u == null || !u.getString("password").equals(q("password"))) return new JSONArray();
        JSONObject g = l.path(u.getString("BrokerCID"))[0];
        JSONArray rm = g.getJSONArray("rm");
        JSONObject profile = o("CLIENTNAME", u.getString("name"), "BROKERID", u.getString("BROKERID"),
                "BrokerCID", u.getString("BrokerCID"), "Days", u.getString("days"), "EMAIL", u.optString("email"),
                "RESETPWD", u.optString("resetPwd", "0"), "RoleId", u.getString("role"), "RMNAME", rm.getString(0),
                "RMMOBILE", rm.getString(1), "RMEMAIL", rm.getString(2), "LastLogin", u.optString("lastLogin"));
        u.put("lastLogin", now("dd MMM yyyy hh:mm a"));
        JSONArray menu = new JSONArray(), rows = d.getJSONArray("menu");
        for (int i = 0; i < rows.length(); i++) {
            JSONArray r = rows.getJSONArray(i);
            if (r.length() > 3 && !r.getString(3).contains(u.getString("role"))) continue;
            boolean group = r.getString(2).equals("0");
            menu.put(o("REPORTID", r.getString(0), "NEWREPORTNAME", r.getString(1), "PARENTID", r.getString(2),
                    "REDIRECTURL", "", "NewImageURL", group ? d.getString("urlBase") + "/images/menu/" + r.getString(0) + ".png" : ""));
        }
        return a(a(profile), menu);
    }

    private JSONArray forgotPassword() throws Exception {
        JSONObject u = l.user(q("userID"));
        if (u == null) return new JSONArray();
        if (u.optString("email").isEmpty()) return a(o("result", "0"));
        d.getJSONArray("mails").put(o("to", u.getString("email"), "userID", u.getString("userID"),
                "subject", "Password reset", "at", now("yyyy-MM-dd HH:mm:ss")));
        return a(o("EMAIL", u.getString("email")));
    }

    private JSONArray changePassword() throws Exception {
        JSONObject u = l.user(q("loginid"));
        String np = q("np");
        if (u == null || !u.getString("password").equals(q("op"))) return a(o("Result", "2"));
        JSONArray old = u.optJSONArray("oldPasswords");
        if (old == null) u.put("oldPasswords", old = new JSONArray());
        for (int i = 0; i < old.length(); i++) if (old.getString(i).equals(np)) return a(o("Result", "8"));
        if (np.equals(u.getString("password"))) return a(o("Result", "8"));
        old.put(u.getString("password"));
        u.put("password", np);
        u.put("resetPwd", "0");
        return a(o("Result", "1"));
    }

    private JSONArray appInfo() throws Exception {
        JSONObject[] at = l.path(q("mBrokerCid"));
        if (at == null) return new JSONArray();
        JSONArray app = at[1] != null && at[1].has("app") ? at[1].getJSONArray("app") : at[0].getJSONArray("app");
        return a(o("MobTitle", app.getString(0), "MobWebLink", app.getString(1)));
    }

    private JSONArray fbLinks() throws Exception {
        String id = q("brokerid");
        if (l.path(id) == null) return new JSONArray();
        String e = URLEncoder.encode(id, StandardCharsets.UTF_8);
        return a(o("FBRegLink", d.getString("fbRegBase") + "?ref=" + e, "FBAppLink", d.getString("fbAppBase") + "&referrer=" + e));
    }

    private JSONArray versions() throws Exception {
        List<JSONObject> vs = Ledger.list(d.getJSONArray("versions"));
        vs.removeIf(v -> !v.optString("device").equals(q("device")) || !v.optString("App").equals(q("App")));
        return new JSONArray(vs);
    }

    // ---- lookups ----

    private JSONArray valDates() throws Exception {
        List<JSONObject> vs = Ledger.list(d.getJSONArray("valuations"));
        vs.sort(Comparator.comparing((JSONObject v) -> v.optString("date")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject v : vs) out.put(o("VDate", show(l.jobDate(v.getString("JobID"))), "JobID", v.getString("JobID")));
        return out;
    }

    private JSONArray subGroups(String group, String idKey, String nameKey) throws Exception {
        JSONObject[] at = l.path(group);
        JSONArray out = new JSONArray();
        if (at == null || at[1] != null) return out;
        for (JSONObject sg : Ledger.sorted(Ledger.list(at[0].getJSONArray("subgroups")), "name")) {
            out.put(o(idKey, sg.getString("id"), nameKey, sg.getString("name")));
        }
        return out;
    }

    private JSONArray clientList(String id, String idKey, String nameKey) throws Exception {
        JSONObject[] at = l.path(id);
        JSONArray out = new JSONArray();
        if (at == null || at[2] != null) return out;
        for (JSONObject c : Ledger.sorted(l.clients(id), "name")) out.put(o(idKey, c.getString("id"), nameKey, c.getString("name")));
        return out;
    }

    private JSONArray glYears() throws Exception {
        TreeMap<Integer, String> years = new TreeMap<>(Comparator.reverseOrder());
        for (JSONObject f : Ledger.list(d.getJSONArray("folios"))) {
            for (Ev e : l.replay(f, l.lastNav()).tx) {
                int y = e.day.getMonthValue() >= 4 ? e.day.getYear() : e.day.getYear() - 1;
                years.put(y, y + "-" + (y + 1));
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> y : years.entrySet()) out.put(o("FINYEAR", y.getValue(), "ID", String.valueOf(y.getKey())));
        return out;
    }

    // ---- dashboard and valuation ----

    private JSONArray dashboard() throws Exception {
        LocalDate day = l.lastNav();
        Sum s = new Sum();
        Map<String, Sum> cat = new LinkedHashMap<>();
        for (String c : new String[]{"Equity", "Debt", "Hybrid", "Commodity"}) cat.put(c, new Sum());
        for (JSONObject f : l.folios(q("clientid"))) {
            Pos p = l.replay(f, day);
            s.add(p);
            cat.get(p.s.getString("nature").replace("Liquid", "Debt")).add(p);
        }
        JSONObject t0 = o("AsOnDate", show(day), "TotalAmtInvest", f2(s.inv), "TotalUnits", f3(s.units),
                "TotalCurrAmt", f2(s.cur), "TotalGLST", f2(s.st), "TotalGLLT", f2(s.lt),
                "RetAbs", f2(s.ret()), "WegCagr", f2(s.cagr()), "TotalLiquid", f2(s.liquid));
        JSONObject t1 = o("ClientCode", q("clientid"), "TotalDivReinvest", f2(s.reinv), "TotalDivPayout", f2(s.paid),
                "Dividend", f2(s.paid));
        JSONObject t2 = new JSONObject();
        for (Map.Entry<String, Sum> c : cat.entrySet()) {
            t2.put(c.getKey(), f2(c.getValue().cur));
            t2.put("I" + c.getKey() + "Value", f2(c.getValue().inv));
        }
        return a(a(t0), a(t1), a(t2));
    }

    /**
     * The holdings of a scope on a day, one row per folio. ctype null: NCD_GetSchemeSummaryForApp (schemeWise)
     * or NCD_GetClSummaryforApp; ctype "P" (own code), "O" (other codes) or "A": the combined portfolio, in
     * upper-case keys.
     */
    private JSONArray holdings(LocalDate day, String scope, boolean schemeWise, String ctype) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (JSONObject f : l.folios(scope)) {
            Pos p = l.replay(f, day);
            boolean in = ctype == null || ctype.equals("A") || ctype.equals(l.own(f) ? "P" : "O");
            if (p.units > 0.0005 && in) rows.add(new Object[]{p, l.clientName(f.getString("client"))});
        }
        if (rows.isEmpty()) return new JSONArray();
        Comparator<Object[]> scheme = Comparator.comparing(r -> ((Pos) r[0]).s.optString("name").toLowerCase(Locale.US));
        Comparator<Object[]> inv = Comparator.comparing(r -> ((String) r[1]).toLowerCase(Locale.US));
        rows.sort(schemeWise ? scheme.thenComparing(inv) : inv.thenComparing(scheme));
        JSONArray t0 = new JSONArray(), t2 = new JSONArray();
        Sum s = new Sum();
        Map<String, double[]> perClient = new TreeMap<>();
        for (Object[] r : rows) {
            Pos p = (Pos) r[0];
            s.add(p);
            String client = p.f.getString("client");
            JSONObject row = o("SchemeName", p.s.getString("name"), "InvestorName", r[1], "FolioNo", Ledger.folioNo(p.f),
                    "AmtInvest", f2(p.inv), "CurrAmt", f2(p.cur), "Ret_ABS", f2(p.ret()),
                    schemeWise || ctype != null ? "Weg.CAGR" : "CAGR", f2(p.cagr), "ClientCode", client, "DivPaid", f2(p.paid),
                    "SchemeCode", p.s.getString("code"), "SOA", p.tx.isEmpty() ? "0" : "1",
                    "URL", d.getString("urlBase") + "/wservices4/AccStmt/" + p.f.getString("folio") + ".pdf");
            if (ctype != null) {
                row = upper(row).put("ARNTYPE", l.own(p.f) ? "OWN" : "OTHER");
                if (!schemeWise) row.put("CURRENTAMOUNT", row.remove("CURRAMT"));
            }
            t0.put(row);
            double[] c = perClient.get(r[1] + "|" + client);
            if (c == null) perClient.put(r[1] + "|" + client, c = new double[2]);
            c[0] += p.inv;
            c[1] += p.cur;
        }
        for (Map.Entry<String, double[]> c : perClient.entrySet()) {
            String[] k = c.getKey().split("\\|");
            t2.put(o("CLIENTCODE", k[1], "INVESTORNAME", k[0], "TOTAL_INVEST", f2(c.getValue()[0]), "TOTAL_CURRAMT", f2(c.getValue()[1])));
        }
        JSONObject t1 = o("AsOnDate", show(day), "TotalAmtInvest", f2(s.inv), "TotalCurrAmt", f2(s.cur),
                "TotalGLST", f2(s.st), "TotalGLLT", f2(s.lt), "WegCagr", f2(s.cagr()), "RetAbs", f2(s.ret()));
        return ctype == null ? a(t0, a(t1), t2) : a(t0, a(upper(t1)));
    }

    private static JSONObject upper(JSONObject o) throws Exception {
        JSONObject u = new JSONObject();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            u.put(key.toUpperCase(Locale.US), o.get(key));
        }
        return u;
    }

    private JSONArray aum() throws Exception {
        LocalDate day = l.jobDate(q("jobid"));
        boolean sub = q("mode").equals("1");
        Map<String, double[]> groups = new TreeMap<>();
        double total = 0;
        for (JSONObject f : l.folios(q("clientid"))) {
            Pos p = l.replay(f, day);
            if (p.units <= 0.0005) continue;
            String key = p.s.getString("nature") + "|" + (sub ? p.s.getString("subNature") : "");
            double[] v = groups.get(key);
            if (v == null) groups.put(key, v = new double[2]);
            v[0] += p.units;
            v[1] += p.cur;
            total += p.cur;
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, double[]> g : groups.entrySet()) {
            String[] k = g.getKey().split("\\|", -1);
            double v = g.getValue()[1];
            out.put(o("NATURE", k[0], "SUBNATURE", k[1], "TOTALAUM", f2(v), "PERC", f2(total == 0 ? 0 : v / total * 100),
                    "UNITS", f3(g.getValue()[0]), "AUM", f2(v), "AsOnDate", show(day)));
        }
        return out;
    }

    // ---- gain/loss, dividends, transactions ----

    private JSONArray gainLoss() throws Exception {
        LocalDate from = LocalDate.of(Math.max((int) num(q("yearid"), -1), 1900), 4, 1), to = from.plusYears(1).minusDays(1);
        List<JSONObject> rows = new ArrayList<>();
        Sum s = new Sum();
        Ev all = new Ev(to, "G", 0);
        for (JSONObject f : l.folios(q("clientid"))) {
            Pos p = l.replay(f, l.lastNav());
            Ev g = new Ev(to, "G", 0);
            boolean any = false;
            for (Ev e : p.gains) {
                if (!within(e.day, from, to)) continue;
                any = true;
                g.st += e.st;
                g.lt += e.lt;
            }
            if (!any) continue;
            s.add(p);
            all.st += g.st;
            all.lt += g.lt;
            rows.add(o("GLST", f2(g.st), "GLLT", f2(g.lt), "Schemecode", p.s.getString("code"),
                    "SchemeName", p.s.getString("name"), "Investorname", l.clientName(f.getString("client")), "FolioNo", Ledger.folioNo(f),
                    "AmtInvest", f2(p.inv), "CurrentAmount", f2(p.cur), "RET_ABS", f2(p.ret()),
                    "Weg.CAGR", f2(p.cagr), "ClientCode", f.getString("client"), "DivPaid", f2(p.paid), "Nature", nature(p)));
        }
        if (rows.isEmpty()) return new JSONArray();
        return a(new JSONArray(Ledger.sorted(Ledger.sorted(rows, "Nature"), "Investorname")), a(o("TotalAmtInvest", f2(s.inv),
                "TotalCurrAmt", f2(s.cur), "TotalGLST", f2(all.st), "TotalGLLT", f2(all.lt), "WegCagr", f2(s.cagr()), "RetAbs", f2(s.ret()),
                "TotalDivReinvest", f2(s.reinv), "TotalUnits", f3(s.units), "TotalDivAmt", f2(s.reinv + s.paid))));
    }

    private static String nature(Pos p) {
        return p.s.optString("nature").equals("Equity") ? "1" : "2";
    }

    private static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    /** A zero amount as "0.0", the text the dividend rows test for; others with two decimals. */
    private static String z(double x) {
        return Math.abs(x) < 0.005 ? "0.0" : f2(x);
    }

    private JSONArray dividends() throws Exception {
        LocalDate from = Ledger.date(q("fdate")), to = Ledger.date(q("tdate"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : l.folios(q("clientid"))) {
            Pos p = l.replay(f, l.lastNav());
            double re = 0, pay = 0, units = 0;
            boolean any = false;
            for (Ev e : p.divs) {
                if (!within(e.day, from, to)) continue;
                any = true;
                if (e.type.equals("REINVEST")) {
                    re += e.amount;
                    units += e.units;
                } else {
                    pay += e.amount;
                }
            }
            if (any) {
                rows.add(o("Investorname", l.clientName(f.getString("client")), "SchemeName", p.s.getString("name"),
                        "FolioNo", Ledger.folioNo(f), "TotalReinvest", z(re), "TotalPayout", z(pay), "ClientCode", f.getString("client"),
                        "Schemecode", p.s.getString("code"), "REINVESTUNIT", f3(units)));
            }
        }
        return new JSONArray(Ledger.sorted(rows, "Investorname"));
    }

    private JSONArray dividendHistory() throws Exception {
        JSONObject f = l.folio(q("foliono").split("/")[0]);
        JSONArray out = new JSONArray();
        if (f == null || !f.getString("scheme").equals(q("schemeCode"))) return out;
        LocalDate from = Ledger.date(q("fdate")), to = Ledger.date(q("tdate"));
        Pos p = l.replay(f, l.lastNav());
        for (Ev e : p.divs) {
            if (!e.type.equalsIgnoreCase(q("divType")) || !within(e.day, from, to)) continue;
            out.put(o("SchemeName", p.s.getString("name"), "FolioNo", Ledger.folioNo(f), "ClientName", l.clientName(f.getString("client")),
                    "DATE", show(e.day), "Amount", f2(e.amount), "UNITS", f3(e.units), "RATE", f4(e.rate)));
        }
        return out;
    }

    private JSONArray transactions() throws Exception {
        LocalDate to = l.today(), from = to.minusDays((long) num(q("days"), 0) - 1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : l.folios(q("clientid"))) {
            Pos p = l.replay(f, to);
            for (Ev e : p.tx) {
                if (!within(e.day, from, to)) continue;
                rows.add(o("Client", l.clientName(f.getString("client")), "SchemeName", p.s.getString("name"), "FolioNo", Ledger.folioNo(f),
                        "TranDate", show(e.day), "TranType", e.type, "Amount", f2(e.amount), "Units", f3(e.units),
                        "TrDate", e.day.format(Ledger.MDY), "ClientID", f.getString("client"), "SchCode", p.s.getString("code")));
            }
        }
        return new JSONArray(Ledger.sorted(Ledger.sorted(rows, "SchemeName"), "Client"));
    }

    // ---- SIP / SWP tracker ----

    private JSONArray funds() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject amc : Ledger.list(d.getJSONArray("amcs"))) {
            if (Ledger.find(d.getJSONArray("schemes"), "amc", amc.getString("id")) != null) {
                out.add(o("Text", amc.getString("name"), "ID", amc.getString("id")));
            }
        }
        return new JSONArray(Ledger.sorted(out, "Text"));
    }

    private JSONArray schemesByNature() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONObject natures = d.getJSONObject("natures");
        for (JSONObject s : Ledger.list(d.getJSONArray("schemes"))) {
            if (s.getString("amc").equals(q("fundid")) && natures.optString(s.getString("nature")).equals(q("natureid"))) {
                out.add(o("Text", s.getString("name"), "ID", s.getString("code")));
            }
        }
        return new JSONArray(Ledger.sorted(out, "Text"));
    }

    private JSONArray inception() throws Exception {
        JSONObject s = l.scheme(q("schemeid"));
        return s == null ? new JSONArray() : a(o("NDATE", show(l.firstNav(s))));
    }

    private YearMonth month(String m, String y) {
        return YearMonth.of((int) num(q(y), 1900), Math.min(12, Math.max(1, (int) num(q(m), 1))));
    }

    private JSONArray checkFromMonth() throws Exception {
        JSONObject s = l.scheme(q("schemeid"));
        boolean early = s == null || month("fmonth", "fyear").isBefore(YearMonth.from(l.firstNav(s)));
        return a(o("Result", early ? "1" : "0"));
    }

    /** SIP: a purchase of amount each month; SWP: one purchase of amount, then a withdrawal of with_amount each month. */
    private JSONArray tracker(boolean swp) throws Exception {
        JSONObject s = l.scheme(q("schemeid"));
        if (s == null) return new JSONArray();
        List<LocalDate> days = l.monthDays(s, month("fmonth", "fyear"), month("tmonth", "tyear"));
        if (days.isEmpty()) return new JSONArray();
        double amount = num(q("amount"), 0), with = num(q("with_amount"), 0), units = 0, withdrawn = 0;
        List<Ev> flows = new ArrayList<>();
        JSONArray t0 = new JSONArray();
        for (LocalDate day : days) {
            double nav = l.nav(s, day), cash, u;
            String type;
            if (!swp || flows.isEmpty()) {
                cash = -amount;
                u = amount / nav;
                units += u;
                type = "Purchase";
            } else {
                cash = Math.min(with, units * nav);
                if (cash <= 0.005) break;
                u = cash / nav;
                units = Math.max(0, units - u);
                withdrawn += cash;
                type = "Withdrawal";
            }
            flows.add(new Ev(day, "F", cash));
            JSONObject row = o(swp ? "VDate" : "Date", day.format(Ledger.DMY), "NAV_RS", f4(nav), "UNIT", f3(u),
                    "YEAR", String.valueOf(day.getYear()));
            if (swp) {
                row.put("TRANTYPE", type);
                row.put("CASHFLOW", f2(cash));
                row.put("CUNITS", f3(units));
                row.put("CAMOUNT", f2(units * nav));
            }
            t0.put(row);
        }
        LocalDate last = l.lastNav();
        double present = units * l.nav(s, last), invested = swp ? amount : amount * flows.size();
        flows.add(new Ev(last, "F", present));
        String cagr = f2(Ledger.xirr(flows));
        JSONObject t1;
        if (swp) {
            double profit = present + withdrawn - invested;
            t1 = o("amtinvested", f2(invested), "amtPresent", f2(present), "noofmonth", String.valueOf(t0.length()),
                    "retabs", f2(invested == 0 ? 0 : profit / invested * 100), "amtWithdrawn", f2(withdrawn),
                    "profitloss", f2(profit), "ason", show(last));
        } else {
            t1 = o("amtinvested", f2(invested), "amount", f2(amount), "curramt", f2(present),
                    "noofmonth", String.valueOf(t0.length()), "retabs", f2(invested == 0 ? 0 : (present - invested) / invested * 100),
                    "ason", show(last));
        }
        return a(t0, a(t1), a(o("wegcagr", cagr)));
    }

    // ---- insurance documents ----

    private JSONArray insDocs() throws Exception {
        List<String> ids = l.ids(q("brokercid"));
        LocalDate from = Ledger.date(q("fdate")), to = Ledger.date(q("tdate"));
        String dateKey = q("mode").equals("1") ? "TRANDATE" : "UPLOAD";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Ledger.list(d.getJSONArray("uploads"))) {
            LocalDate day = Ledger.date(u.optString(dateKey));
            if (!ids.contains(u.optString("clientid")) || day == null || !within(day, from, to)) continue;
            JSONObject[] at = l.path(u.getString("clientid"));
            rows.add(o("SubGroup", at[1].getString("name"), "Client", at[2].getString("name"), "REFID", u.getString("REFID"),
                    "TRANDATE", u.optString("TRANDATE"), "UPLOAD", u.optString("UPLOAD"), "QUOTATION1", u.optString("QUOTATION1"),
                    "QUOTATION2", u.optString("QUOTATION2"), "INSFILENAME", u.optString("INSFILENAME")));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> Integer.parseInt(r.optString("REFID"))).reversed());
        return new JSONArray(rows);
    }

    // ---- statement queries ----

    private JSONArray queryAmcs() throws Exception {
        Map<String, JSONObject> amcs = new TreeMap<>();
        for (JSONObject f : l.folios(q("clientid"))) {
            JSONObject amc = l.amc(l.scheme(f.getString("scheme")).getString("amc"));
            amcs.put(amc.getString("name"), o("Text", amc.getString("name"), "Id", amc.getString("id")));
        }
        return new JSONArray(amcs.values());
    }

    private JSONArray queryFolios() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : l.folios(q("clientid"))) {
            if (l.scheme(f.getString("scheme")).getString("amc").equals(q("amc"))) out.put(o("TEXT", f.getString("folio"), "ID", f.getString("folio")));
        }
        return out;
    }

    private JSONArray insertQuery() throws Exception {
        JSONArray qs = d.getJSONArray("queries");
        String[] keys = {"clientid", "amc", "foliono", "type", "fdate", "tdate"};
        int next = 1001;
        for (JSONObject old : Ledger.list(qs)) {
            next = Math.max(next, Integer.parseInt(old.getString("QueryId")) + 1);
            boolean same = !old.optString("QueryStatus").equalsIgnoreCase("Resolved");
            for (String k : keys) same &= old.optString(k).equals(q(k));
            if (same) return a(o("IsExists", "1", "QueryId", old.getString("QueryId")));
        }
        JSONObject f = l.folio(q("foliono"));
        JSONObject nq = o("QueryId", String.valueOf(next), "client", f != null ? f.getString("client") : q("clientid"));
        for (String k : keys) nq.put(k, q(k));
        nq.put("email", q("email"));
        nq.put("QueryStatus", "Pending");
        nq.put("QDate", LocalDate.now().toString());
        nq.put("QText", "");
        qs.put(nq);
        return a(o("IsExists", "0", "QueryId", String.valueOf(next)));
    }

    private JSONArray selectQueries() throws Exception {
        List<String> ids = l.ids(q("clientid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : Ledger.list(d.getJSONArray("queries"))) {
            if (!ids.contains(x.optString("client")) && !x.optString("client").equals(q("clientid"))) continue;
            if (x.optString("QueryStatus").equalsIgnoreCase("Resolved") && x.optString("QText").isEmpty()
                    && statement(x.optString("foliono"), "", "")) {
                x.put("QText", d.getString("urlBase") + "/wservices4/AccStmt/" + x.optString("foliono") + ".pdf");
            }
            LocalDate day = Ledger.date(x.optString("QDate"));
            rows.add(o("QueryId", x.getString("QueryId"), "QDate", day == null ? x.optString("QDate") : show(day),
                    "QueryStatus", x.optString("QueryStatus"), "QText", x.optString("QText")));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> Integer.parseInt(r.optString("QueryId"))).reversed());
        return new JSONArray(rows);
    }

    private JSONArray crashReport() throws Exception {
        d.getJSONArray("crashReports").put(o("clientid", q("clientid"), "report_name", q("report_name"),
                "message", p.containsKey("message") ? p.get("message") : "", "at", now("yyyy-MM-dd HH:mm:ss")));
        return a(o("Result", "1"));
    }

    // ---- statements ----

    /** Builds and stores AccStmt/<folio>.pdf when the folio is known (and matches the scheme or AMC given). */
    boolean statement(String folioNo, String schemeCode, String amcCode) throws Exception {
        String no = folioNo.split("/")[0].trim();
        JSONObject f = l.folio(no);
        if (f == null || (!schemeCode.isEmpty() && !schemeCode.equals(f.getString("scheme")))) return false;
        JSONObject s = l.scheme(f.getString("scheme"));
        if (l.amc(amcCode) != null && !amcCode.equals(s.getString("amc"))) return false;
        LocalDate day = l.lastNav();
        Pos p = l.replay(f, day);
        List<String> lines = new ArrayList<>();
        lines.add("Account Statement as on " + show(day));
        lines.add("Folio: " + Ledger.folioNo(f) + "    Investor: " + l.clientName(f.getString("client")));
        lines.add("Scheme: " + s.getString("name") + "    AMC: " + l.amc(s.getString("amc")).getString("name"));
        lines.add("");
        lines.add(String.format(Locale.US, "%-12s %-18s %14s %12s %10s %12s", "Date", "Type", "Amount", "Units", "NAV", "Balance"));
        for (Ev e : p.tx) {
            lines.add(String.format(Locale.US, "%-12s %-18s %14.2f %12.3f %10.4f %12.3f", show(e.day), e.type,
                    e.amount, e.units, e.nav, e.balance));
        }
        for (Ev e : p.divs) {
            if (e.type.equals("PAYOUT")) lines.add("Dividend payout " + show(e.day) + ": " + f2(e.amount));
        }
        lines.add("");
        lines.add("Closing units " + f3(p.units) + " x NAV " + f4(p.navNow) + " = " + f2(p.cur));
        files.put("AccStmt/" + no + ".pdf", StubWebService.pdf(lines));
        return true;
    }
}
