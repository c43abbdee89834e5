package com.galvera.Galvera;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

public final class DateUtils {

    // ISO 8601 with an offset, as the API writes dates; null when unreadable
    public static Date parseDate(String date) {
        try {
            return Date.from(OffsetDateTime.parse(date).toInstant());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
