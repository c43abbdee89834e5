/*
 * The HTTP verbs that ApiClient.request takes, as used by sign-in and tracking.
 */
package com.galvera.Galvera.communication.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
