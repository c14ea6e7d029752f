/*
 * Empty Serializable base type that the response and result-info models extend.
 */
package app.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
