/*
 * Tags the kind of request handed to a timeout guard, such as initialization.
 */
package app.cyvodex;

public enum RequestType {
    INIT,
    GETTOKEN;
}
