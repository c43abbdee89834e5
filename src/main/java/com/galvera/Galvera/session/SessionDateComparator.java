/*
 * Orders sessions by date, oldest first; equal dates compare as 0, so Collections.sort keeps their
 * existing order.
 */
package com.galvera.Galvera.session;

import java.util.Comparator;

final class SessionDateComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Session s1 = (Session) o1;
        Session s2 = (Session) o2;
        if (s1.getDate().before(s2.getDate())) {
            return -1;
        } else if (s2.getDate().before(s1.getDate())) {
            return 1;
        }
        return 0;
    }
}
