package pru.cd;

/**
 * A class to hold the mapping between the various layout file names and the
 * assigned integer identifiers for the variable names in those layouts.
 */
public class BR {
    /**
     * Only the catch-all id exists, so no layout variables are bound.
     */
    public static final int _all = 0;
}
