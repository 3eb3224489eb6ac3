/*
 * Stand-in for a Facebook Graph response in this project: handed to the request callback next
 * to the JSON object the request answered with; it carries nothing itself.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
