package app.routerlink.ui.tasks;

import java.util.Comparator;

/**
 * Orders "port - label" strings by their numeric port, not by text.
 */
public final class PortComparator implements Comparator<String> {
    public static final PortComparator INSTANCE = new PortComparator();

    @Override
    public final int compare(String lhsStr, String rhsStr) {
        // get lhs port value
        int lhsIndex = lhsStr.indexOf('-');
        // Keeps the text up to two characters before the dash, e.g. "443 - https" gives "443".
        lhsStr = lhsStr.substring(0, lhsIndex - 1);
        int lhsPort = Integer.parseInt(lhsStr);

        // get rhs port value
        int rhsIndex = rhsStr.indexOf('-');
        rhsStr = rhsStr.substring(0, rhsIndex - 1);
        int rhsPort = Integer.parseInt(rhsStr);

        // Plain subtraction stays within int for port-sized numbers.
        return lhsPort - rhsPort;
    }
}
