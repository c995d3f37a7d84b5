/*
 * Base for summary records that carry a client code and a list of schemes, with filtering and
 * equality both done on that code, ignoring case.
 */
package pru.cd.model;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractSummary {

    abstract void setClientCode(String clientCode);

    public String getClientCode() {
        return clientCode;
    }

    String clientCode;

    public ArrayList<Scheme> schemes;

    public void setSchemes(ArrayList<Scheme> schemes) {
        this.schemes = schemes;
    }

    /**
     * Returns a new list of the schemes whose client code matches the given client's, ignoring
     * case; schemes must be set first or iterator() throws NullPointerException.
     */
    public ArrayList<Scheme> getFilteredScheme(Client client) {
        Iterator<Scheme> schemeIterator = schemes.iterator();
        ArrayList<Scheme> filteredScheme = new ArrayList<Scheme>();
        while (schemeIterator.hasNext()) {
            Scheme scheme = schemeIterator.next();
            if (client.getClientCode().equalsIgnoreCase(scheme.getClientCode()))
                filteredScheme.add(scheme);
        }
        return filteredScheme;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares through getClientCode(), so subclass overrides apply; an obj of another type
        // throws ClassCastException.
        return getClientCode().equalsIgnoreCase(((AbstractSummary) obj).getClientCode());
    }
}
