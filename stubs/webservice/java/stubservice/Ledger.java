// Stand-in for the app's web service: the portfolio arithmetic over the stand-in's data file
// (client tree, schemes with NAVs from a rule, folios replayed into lots, gains and cash flows).
package stubservice;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class Ledger {
    static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    private static final DateTimeFormatter LOOSE_MDY = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);

    final JSONObject d;

    Ledger(JSONObject d) {
        this.d = d;
    }

    // ---- dates and numbers ----

    LocalDate today() {
        String s = d.optString("asOf");
        return s.isEmpty() ? LocalDate.now() : LocalDate.parse(s);
    }

    /** The last NAV date: the last weekday on or before today. */
    LocalDate lastNav() {
        return weekday(today(), -1);
    }

    static LocalDate weekday(LocalDate x, int step) {
        while (x.getDayOfWeek().getValue() > 5) x = x.plusDays(step);
        return x;
    }

    /** Reads yyyy-MM-dd, M/d/yyyy (also zero-padded) or dd MMM yyyy; null when blank or unreadable. */
    static LocalDate date(String s) {
        s = s == null ? "" : s.trim();
        DateTimeFormatter[] fs = {DateTimeFormatter.ISO_LOCAL_DATE, LOOSE_MDY, SHOW};
        for (DateTimeFormatter f : fs) {
            try {
                return LocalDate.parse(s, f);
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        return null;
    }

    static String show(LocalDate x) {
        return x.format(SHOW);
    }

    static String f2(double x) {
        return String.format(Locale.US, "%.2f", x);
    }

    static String f3(double x) {
        return String.format(Locale.US, "%.3f", x);
    }

    static String f4(double x) {
        return String.format(Locale.US, "%.4f", x);
    }

    static double num(String s, double dflt) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    // ---- lookups ----

    /** The objects of an array (none for null). */
    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (JSONObject o : list(a)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    JSONObject user(String id) throws Exception {
        return find(d.getJSONArray("users"), "userID", id);
    }

    JSONObject scheme(String code) throws Exception {
        return find(d.getJSONArray("schemes"), "code", code);
    }

    JSONObject amc(String id) throws Exception {
        return find(d.getJSONArray("amcs"), "id", id);
    }

    JSONObject folio(String no) throws Exception {
        return find(d.getJSONArray("folios"), "folio", no);
    }

    /** {group, sub-group or null, client or null} for a group id or code, sub-group id or client id; null if unknown. */
    JSONObject[] path(String id) throws Exception {
        for (JSONObject g : list(d.getJSONArray("groups"))) {
            if (id.equals(g.getString("id")) || id.equalsIgnoreCase(g.getString("code"))) return new JSONObject[]{g, null, null};
            for (JSONObject sg : list(g.getJSONArray("subgroups"))) {
                if (id.equals(sg.getString("id"))) return new JSONObject[]{g, sg, null};
                JSONObject c = find(sg.getJSONArray("clients"), "id", id);
                if (c != null) return new JSONObject[]{g, sg, c};
            }
        }
        return null;
    }

    /** Every client an id denotes (group: all; sub-group: its clients; client: itself), in tree order. */
    List<JSONObject> clients(String id) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONObject[] p = path(id == null ? "" : id.trim());
        if (p == null) return out;
        if (p[2] != null) {
            out.add(p[2]);
            return out;
        }
        for (JSONObject sg : list(p[0].getJSONArray("subgroups"))) {
            if (p[1] == null || sg == p[1]) out.addAll(list(sg.getJSONArray("clients")));
        }
        return out;
    }

    static List<JSONObject> sorted(List<JSONObject> l, String key) {
        l.sort(Comparator.comparing(o -> o.optString(key).toLowerCase(Locale.US)));
        return l;
    }

    /** The ids of the clients an id denotes. */
    List<String> ids(String id) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject c : clients(id)) ids.add(c.getString("id"));
        return ids;
    }

    /** The folios of the clients an id denotes. */
    List<JSONObject> folios(String id) throws Exception {
        List<String> ids = ids(id);
        List<JSONObject> out = list(d.getJSONArray("folios"));
        out.removeIf(f -> !ids.contains(f.optString("client")));
        return out;
    }

    String clientName(String id) throws Exception {
        JSONObject[] p = path(id);
        return p == null || p[2] == null ? "" : p[2].getString("name");
    }

    static String folioNo(JSONObject f) {
        String s = f.optString("suffix");
        return f.optString("folio") + (s.isEmpty() ? "" : "/" + s);
    }

    /** True when the folio is held under its group's own code. */
    boolean own(JSONObject f) throws Exception {
        String arn = path(f.getString("client"))[0].getString("arn");
        return f.optString("arn", arn).equals(arn);
    }

    /** The date of a valuation run; "0" or an unknown JobID is the latest NAV date. */
    LocalDate jobDate(String job) throws Exception {
        JSONObject v = find(d.getJSONArray("valuations"), "JobID", job);
        return v == null ? lastNav() : weekday(LocalDate.parse(v.getString("date")), -1);
    }

    // ---- NAV ----

    LocalDate firstNav(JSONObject s) throws Exception {
        return weekday(LocalDate.parse(s.getString("start")), 1);
    }

    /** NAV on a day (the last NAV date on or before it); NaN before the scheme starts. */
    double nav(JSONObject s, LocalDate day) throws Exception {
        LocalDate x = weekday(day.isAfter(today()) ? today() : day, -1);
        LocalDate st = firstNav(s);
        if (x.isBefore(st)) return Double.NaN;
        double t = ChronoUnit.DAYS.between(st, x) / 365.25;
        double v = s.getDouble("nav0") * Math.pow(1 + s.getDouble("g"), t)
                * (1 + s.optDouble("w", 0) * Math.sin(2 * Math.PI * t / 1.5));
        return Math.round(v * 10000) / 10000.0;
    }

    /** The first NAV date of each month from a to b, within the scheme's NAV history. */
    List<LocalDate> monthDays(JSONObject s, YearMonth a, YearMonth b) throws Exception {
        List<LocalDate> out = new ArrayList<>();
        LocalDate first = firstNav(s), last = lastNav();
        for (YearMonth m = a; !m.isAfter(b); m = m.plusMonths(1)) {
            LocalDate x = m.atDay(1).isBefore(first) ? first : weekday(m.atDay(1), 1);
            if (YearMonth.from(x).equals(m) && !x.isAfter(last)) out.add(x);
        }
        return out;
    }

    // ---- folio replay ----

    /** One entry of a folio: a transaction, a dividend, a realised gain or a cash flow. */
    static final class Ev {
        LocalDate day;
        String type;
        double amount, units, nav, balance, rate, st, lt;

        Ev(LocalDate day, String type, double amount) {
            this.day = day;
            this.type = type;
            this.amount = amount;
        }

        Ev with(double units, double nav) {
            this.units = units;
            this.nav = nav;
            return this;
        }
    }

    /** A folio replayed up to a day, valued at that day's NAV. */
    final class Pos {
        JSONObject f, s;
        final List<Ev> lots = new ArrayList<>(), tx = new ArrayList<>(), divs = new ArrayList<>(),
                gains = new ArrayList<>(), flows = new ArrayList<>();
        double units, inv, cur, st, lt, cagr, paid, reinv, navNow;

        double ret() {
            return inv == 0 ? 0 : (cur - inv) / inv * 100;
        }
    }

    Pos replay(JSONObject f, LocalDate upTo) throws Exception {
        Pos p = new Pos();
        p.f = f;
        p.s = scheme(f.getString("scheme"));
        boolean eq = p.s.getString("nature").equals("Equity");
        List<Ev> evs = new ArrayList<>();
        JSONArray t = f.optJSONArray("txns");
        for (int i = 0; t != null && i < t.length(); i++) {
            JSONArray a = t.getJSONArray(i);
            evs.add(new Ev(LocalDate.parse(a.getString(0)), a.getString(1), a.getDouble(2)));
        }
        JSONObject sip = f.optJSONObject("sip");
        if (sip != null) {
            LocalDate end = sip.optString("to").isEmpty() ? upTo : LocalDate.parse(sip.getString("to"));
            for (LocalDate x = LocalDate.parse(sip.getString("from")); !x.isAfter(end); x = x.plusMonths(1)) {
                evs.add(new Ev(weekday(x, 1), "SIP", sip.getDouble("amount")));
            }
        }
        JSONArray dv = f.optJSONArray("divs");
        for (int i = 0; dv != null && i < dv.length(); i++) {
            JSONArray a = dv.getJSONArray(i);
            Ev e = new Ev(LocalDate.parse(a.getString(0)), "D" + a.getString(1), 0);
            e.rate = a.getDouble(2);
            evs.add(e);
        }
        evs.sort(Comparator.comparing(e -> e.day));
        for (Ev e : evs) {
            double nav = e.day.isAfter(upTo) ? Double.NaN : nav(p.s, e.day);
            if (Double.isNaN(nav)) continue;
            double held = 0;
            for (Ev l : p.lots) held += l.units;
            e.nav = nav;
            if (e.type.equals("P") || e.type.equals("SIP")) {
                e.units = Math.round(e.amount / nav * 1000) / 1000.0;
                p.lots.add(new Ev(e.day, "L", 0).with(e.units, nav));
                p.flows.add(new Ev(e.day, "F", -e.amount));
                e.type = e.type.equals("P") ? "Purchase" : "SIP Purchase";
            } else if (e.type.equals("R")) {
                e.units = Math.round(e.amount / nav * 1000) / 1000.0;
                if (e.units > held) e.amount = Math.round((e.units = held) * nav * 100) / 100.0;
                if (e.units <= 0) continue;
                Ev g = new Ev(e.day, "G", 0);
                double left = e.units;
                while (left > 1e-9 && !p.lots.isEmpty()) {
                    Ev l = p.lots.get(0);
                    double u = Math.min(left, l.units);
                    double gain = u * (nav - l.nav);
                    if (ChronoUnit.DAYS.between(l.day, e.day) > (eq ? 365 : 1095)) g.lt += gain;
                    else g.st += gain;
                    l.units -= u;
                    left -= u;
                    if (l.units <= 1e-9) p.lots.remove(0);
                }
                p.gains.add(g);
                p.flows.add(new Ev(e.day, "F", e.amount));
                e.type = "Redemption";
            } else {
                if (held <= 0) continue;
                e.amount = Math.round(held * e.rate * 100) / 100.0;
                if (e.type.equals("DR")) {
                    e.units = Math.round(e.amount / nav * 1000) / 1000.0;
                    p.lots.add(new Ev(e.day, "L", 0).with(e.units, nav));
                    e.type = "REINVEST";
                    p.reinv += e.amount;
                } else {
                    p.flows.add(new Ev(e.day, "F", e.amount));
                    e.type = "PAYOUT";
                    p.paid += e.amount;
                }
                p.divs.add(e);
                if (e.units == 0) continue;
                e = new Ev(e.day, "Dividend Reinvest", e.amount).with(e.units, nav);
            }
            e.balance = held + (e.type.equals("Redemption") ? -e.units : e.units);
            p.tx.add(e);
        }
        p.navNow = nav(p.s, upTo);
        for (Ev l : p.lots) {
            p.units += l.units;
            p.inv += l.units * l.nav;
            double gain = l.units * (p.navNow - l.nav);
            if (ChronoUnit.DAYS.between(l.day, upTo) > (eq ? 365 : 1095)) p.lt += gain;
            else p.st += gain;
        }
        p.cur = Double.isNaN(p.navNow) ? 0 : p.units * p.navNow;
        List<Ev> all = new ArrayList<>(p.flows);
        all.add(new Ev(upTo, "F", p.cur));
        p.cagr = xirr(all);
        return p;
    }

    /** Annualised return (%) of dated cash flows (negative = paid in); 0 when it has no root. */
    static double xirr(List<Ev> flows) {
        if (flows.isEmpty()) return 0;
        LocalDate d0 = flows.get(0).day;
        for (Ev e : flows) if (e.day.isBefore(d0)) d0 = e.day;
        double lo = -0.99, hi = 10, flo = npv(flows, d0, lo);
        if (flo * npv(flows, d0, hi) > 0) return 0;
        for (int i = 0; i < 200; i++) {
            double mid = (lo + hi) / 2, fm = npv(flows, d0, mid);
            if (fm * flo > 0) {
                lo = mid;
                flo = fm;
            } else {
                hi = mid;
            }
        }
        return (lo + hi) / 2 * 100;
    }

    private static double npv(List<Ev> flows, LocalDate d0, double r) {
        double s = 0;
        for (Ev e : flows) s += e.amount / Math.pow(1 + r, ChronoUnit.DAYS.between(d0, e.day) / 365.0);
        return s;
    }

    /** Totals over positions: sums, invested-weighted CAGR and absolute return. */
    static final class Sum {
        double units, inv, cur, st, lt, paid, reinv, wcagr, liquid;

        void add(Pos p) {
            units += p.units;
            inv += p.inv;
            cur += p.cur;
            st += p.st;
            lt += p.lt;
            paid += p.paid;
            reinv += p.reinv;
            wcagr += p.cagr * p.inv;
            if (p.s.optString("nature").equals("Liquid")) liquid += p.cur;
        }

        double ret() {
            return inv == 0 ? 0 : (cur - inv) / inv * 100;
        }

        double cagr() {
            return inv == 0 ? 0 : wcagr / inv;
        }
    }
}
