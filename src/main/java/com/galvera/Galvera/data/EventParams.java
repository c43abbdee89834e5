package com.galvera.Galvera.data;

import java.util.HashMap;

// The fields of a tracked event
public final class EventParams extends HashMap<String, Object> {
}
